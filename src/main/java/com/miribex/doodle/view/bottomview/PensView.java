/*
 * Builds the pen picker panel. It registers as an observer of DoodleDataManager and asks it to
 * reload, and each update posts onDataUpdated to the UI queue. That method merges local and online
 * paint groups, makes one PaintWithColorsView page and one custom tab per group, and links tab and
 * pager selection. Picking a tab, paint or color rewrites the shared pen, shape, color and size
 * fields and reports them through PenListener.onPaintChanged, and the saved fields keep the
 * previous trio so the eraser toggle and failed bitmap loads can restore it. Seek bar progress is
 * kept per group in tabItems and turned into a pen size through minSize and sizeStep, and dispose
 * unregisters the observer.
 */
package com.miribex.doodle.view.bottomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.doodle.data.DoodleDataManager;
import com.miribex.doodle.data.DoodleMaterial;
import com.miribex.doodle.data.PaintGroupRes;
import com.miribex.doodle.doodleitem.color.DoodleColor;
import com.miribex.doodle.doodleitem.pen.DoodlePen;
import com.miribex.doodle.doodleitem.shape.DoodleShape;
import com.miribex.doodle.view.bottomview.adapters.TabLayoutPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.warkiz.widget.IndicatorSeekBar;

import bitmaputil.BitmapUtil;
import toast.ToastUtil;

import model.TabItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.obvivex.sysresource.resource.WBRes;

import resources.ColorIds;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * Pen settings panel.
 * Shows the pen groups as tabs with their paints and colors, plus the size controls of the tools box.
 * The groups come from DoodleDataManager.
 *
 * @see DoodleDataManager
 * @see PaintGroupRes
 */
public class PensView extends ConstraintLayout implements Observer {

    /**
     * Callback for pen panel user actions.
     */
    public interface PenListener {
        /** Pen configuration changed (pen type, shape, color, or size). */
        void onPaintChanged(DoodlePen pen, DoodleShape shape, DoodleColor color, float penSize);
        void onCancel();
        void onConfirm();
        void onReset();
        /**
         * Receives true when a size drag starts or the size changes, and false when the size drag
         * ends.
         */
        void onDirtyChanged(boolean dirty);
        /**
         * Sent when the tools box expands; onEditEnd is sent when it collapses.
         */
        void onEditStart();
        void onEditEnd();
    }

    protected View contentView;
    /**
     * One TabItem per built group, holding the group id and the last seek bar progress for it (-1
     * until set); recreated on each data update.
     */
    protected List tabItems;
    /**
     * Page views in group order; a tab's position indexes this list.
     */
    protected List pageViews = new ArrayList();
    /**
     * Merged PaintGroupRes list, replaced on each data update.
     */
    protected List paintGroups = new ArrayList();
    private PenListener listener;
    private ToolsBoxView toolsBox;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private TabLayoutPagerAdapter pagerAdapter;

    // Pen state
    private int minSize = 0;
    private int defaultSize = 0;
    private int maxSize = 0;
    /**
     * Pen size per seek bar unit, set by applyPaintItem; while it is -1 or 0 the progress value is
     * used as the size directly.
     */
    private float sizeStep = -1.0f;
    /**
     * Group id of the last applied paint, the key under which seek bar progress is stored.
     */
    private int selectedResId = -1;
    /**
     * The saved fields hold the state before the last paint, color or eraser change so it can be
     * put back.
     */
    private DoodlePen pen, savedPen;
    private DoodleShape shape, savedShape;
    private DoodleColor color, savedColor;
    private float penSize;
    /**
     * Sub-pen index into the chosen paint's sub-pen list, read by findPaintItem.
     */
    int selectedIndex = 0;
    /**
     * Keeps the tab and pager listeners from being added again when the data reloads.
     */
    private boolean tabListenersAdded = false;


    private void notifyPenChanged() {
        if (listener != null) {
            listener.onPaintChanged(pen, shape, color, penSize);
        }
    }

    private void clearToolsSelection() {
        if (toolsBox != null) {
            toolsBox.clearSelection();
        }
    }

    /**
     * Returns the stored progress for the group id, or -1 when no entry matches; entries start at
     * -1, so an untouched group also gives -1.
     */
    private int findSizeValue(int resId) {
        if (tabItems != null && tabItems.size() > 0) {
            for (int i = 0; i < tabItems.size(); i++) {
                TabItem item = (TabItem) tabItems.get(i);
                if (item.getId() == resId) {
                    return item.getIndex();
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Replaces target with source and shows a network error toast; used when online groups are
     * missing or the reload did not succeed.
     */
    private void fillWithFallback(List target, List source) {
        target.clear();
        target.addAll(source);
        if (getContext() != null) {
            ToastUtil.show(getContext(), "Network error: please check your connection and try again.");
        }
    }

    /**
     * Starts with the given pen size; construction also registers with the data manager and
     * triggers a reload.
     */
    public PensView(Context context, float size, PenListener listener) {
        super(context);
        this.penSize = size;
        this.listener = listener;
        initViews(context, null);
    }

    private void initViews(Context ctx, AttributeSet attrs) {
        if (ctx == null) {
            return;
        }
        View root = LayoutInflater.from(ctx).inflate(LayoutIds.pensView, this);
        contentView = root.findViewById(ViewIds.content);
        toolsBox = root.findViewById(ViewIds.toolsBox);
        tabLayout = root.findViewById(ViewIds.tabLayout);
        viewPager = root.findViewById(ViewIds.viewPager);
        toolsBox.setOnToolsBoxListener(new ToolsBoxView.OnToolsBoxListener() {
            @Override
            public void onCancelClick() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onConfirmClick() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onResetClick() {
                if (listener != null) {
                    listener.onReset();
                }
            }

            @Override
            public void onSizeChanged(IndicatorSeekBar seekBar, int progress) {
                // Stores progress first so coming back to this group restores the bar. Example:
                // minSize 4, sizeStep 0.5, progress 10 gives penSize 4 + 10 × 0.5 = 9.
                updateSizeFor(selectedResId, progress);
                if (sizeStep <= 0.0f) {
                    penSize = (float) progress;
                } else {
                    penSize = ((float) minSize) + (((float) progress) * sizeStep);
                }
                notifyPenChanged();
                if (listener != null) {
                    listener.onDirtyChanged(true);
                }
            }

            @Override
            public void onCollapse() {
                onToolsClosed();
                if (listener != null) {
                    listener.onEditEnd();
                }
            }

            @Override
            public void onEraserSelected() {
                // Saves the current pen, shape and color so onEraserUnselected can put them back.
                savedPen = pen;
                savedShape = shape;
                savedColor = color;
                pen = DoodlePen.ERASER;
                shape = DoodleShape.HAND_WRITE;
                notifyPenChanged();
            }

            @Override
            public void onExpand() {
                onToolsOpened();
                if (listener != null) {
                    listener.onEditStart();
                }
            }

            @Override
            public void onSizeTouchStart() {
                if (listener != null) {
                    listener.onDirtyChanged(true);
                }
            }

            @Override
            public void onEraserUnselected() {
                // Restores only while the eraser is still active; if a paint was picked in
                // between, that choice stays.
                if (pen == DoodlePen.ERASER && shape == DoodleShape.HAND_WRITE) {
                    pen = savedPen;
                    shape = savedShape;
                    color = savedColor;
                    notifyPenChanged();
                }
            }

            @Override
            public void onSizeTouchEnd() {
                if (listener != null) {
                    listener.onDirtyChanged(false);
                }
            }
        });
        // Registers before reload so this view is already an observer when the manager notifies.
        DoodleDataManager.getInstance(ctx.getApplicationContext()).addObserver(this);
        DoodleDataManager.getInstance(ctx.getApplicationContext()).reload();
    }

    /**
     * Rebuilds the pages and appends a TabItem with progress -1 for each non-null group. tabItems
     * must be a fresh list, as onDataUpdated makes it, or entries from earlier builds remain.
     */
    private void buildPages(boolean hasLocalOnly) {
        pageViews.clear();
        tabLayout.removeAllTabs();
        if (paintGroups != null && paintGroups.size() > 0) {
            for (int i = 0; i < paintGroups.size(); i++) {
                PaintGroupRes group = (PaintGroupRes) paintGroups.get(i);
                if (group != null) {
                    addPage(i, group, hasLocalOnly);
                    TabItem tabItem = new TabItem();
                    tabItem.setIndex(-1);
                    tabItem.setId(group.getId());
                    tabItems.add(tabItem);
                }
            }
            if (viewPager != null) {
                // A new adapter is made over the rebuilt page list each time.
                pagerAdapter = new TabLayoutPagerAdapter(pageViews);
                viewPager.setAdapter(pagerAdapter);
            }
        }
    }

    /**
     * Adds one custom tab per non-null group, in the same order as the pages from buildPages.
     */
    private void addTabs() {
        tabLayout.removeAllTabs();
        if (paintGroups != null && paintGroups.size() > 0) {
            for (int i = 0; i < paintGroups.size(); i++) {
                PaintGroupRes group = (PaintGroupRes) paintGroups.get(i);
                if (group != null) {
                    addTab(group);
                }
            }
        }
    }

    /**
     * Page for WITH_COLOR groups: a color pick saves the previous color and makes the picked one
     * the pen color.
     */
    private PaintWithColorsView createColorPage(int position, PaintGroupRes group, boolean defaultSelected) {
        PaintWithColorsView page = new PaintWithColorsView(getContext(), group.getItems(), true, defaultSelected,
                new PaintWithColorsView.PaintSelectionListener() {
                    @Override
                    public void onPaintSelected(DoodleMaterial paint, int subIndex) {
                        applyPaintItem(paint, subIndex);
                    }

                    @Override
                    public void onColorSelected(DoodleColor doodleColor) {
                        if (doodleColor != null) {
                            clearToolsSelection();
                            savedColor = color;
                            color = doodleColor;
                            notifyPenChanged();
                        }
                    }
                });
        if (position == 0) {
            page.setSetlectDefault();
        }
        return page;
    }

    /**
     * Page for other groups: a color pick only clears the tools box selection and leaves the pen
     * color unchanged.
     */
    private PaintWithColorsView createPlainPage(int position, PaintGroupRes group, boolean defaultSelected) {
        PaintWithColorsView page = new PaintWithColorsView(getContext(), group.getItems(), false, defaultSelected,
                new PaintWithColorsView.PaintSelectionListener() {
                    @Override
                    public void onPaintSelected(DoodleMaterial paint, int subIndex) {
                        applyPaintItem(paint, subIndex);
                    }

                    @Override
                    public void onColorSelected(DoodleColor doodleColor) {
                        if (doodleColor != null) {
                            clearToolsSelection();
                        }
                    }
                });
        if (position == 0) {
            page.setSetlectDefault();
        }
        return page;
    }

    /**
     * Returns the sub-pen at selectedIndex, or a new empty SubPen when the list is missing, too
     * short or holds null there; null only for a null paint.
     */
    private DoodleMaterial.SubPen findPaintItem(DoodleMaterial paint) {
        if (paint == null) {
            return null;
        }
        DoodleMaterial.SubPen fallback = paint.new SubPen();
        if (paint.getSubPens() != null && paint.getSubPens().size() > selectedIndex && paint.getSubPens().get(selectedIndex) != null) {
            return paint.getSubPens().get(selectedIndex);
        }
        return fallback;
    }

    /**
     * Fills target and returns whether online groups were used. With no online groups it keeps the
     * local groups, shows the toast and returns false. If there is not exactly one local group, or
     * its name differs from the first online group's, it gives local groups then online groups. If
     * the names match it gives the online groups only, with the first one's items set to the local
     * items followed by its own. Example: local [A] and online [A, B] give [A with both item
     * lists, B].
     */
    private boolean mergeWithDefaults(List target, List localGroups) {
        List defaults = DoodleDataManager.getInstance(getContext()).getOnlineGroups();
        if (defaults == null || defaults.size() <= 0 || defaults.get(0) == null) {
            fillWithFallback(target, localGroups);
            return false;
        }
        if (localGroups == null || localGroups.size() != 1 || localGroups.get(0) == null) {
            target.clear();
            if (localGroups != null) {
                target.addAll(localGroups);
            }
            target.addAll(defaults);
            return true;
        }
        if (((PaintGroupRes) localGroups.get(0)).getName() == null
                || !((PaintGroupRes) localGroups.get(0)).getName().equals(((PaintGroupRes) defaults.get(0)).getName())) {
            target.clear();
            target.addAll(localGroups);
            target.addAll(defaults);
            return true;
        }
        target.clear();
        target.addAll(defaults);
        ArrayList merged = new ArrayList();
        merged.addAll(((PaintGroupRes) localGroups.get(0)).getItems());
        merged.addAll(((PaintGroupRes) defaults.get(0)).getItems());
        ((PaintGroupRes) target.get(0)).setItems(merged);
        return true;
    }

    private void applyPenChange() {
        notifyPenChanged();
    }

    /**
     * Saves the current pen, shape and color, loads the chosen sub-pen's pen, shape, color and
     * size range, and derives sizeStep and the pen size. It then applies by color type: a plain
     * color brush is reported at once, while a single-bitmap hand-write brush and a multi-bitmap
     * pattern load their images first. Other combinations change the fields without a report.
     */
    private void applyPaintItem(DoodleMaterial group, int itemIndex) {
        if (group == null) {
            return;
        }
        clearToolsSelection();
        savedPen = pen;
        savedShape = shape;
        savedColor = color;
        minSize = minSize;
        defaultSize = defaultSize;
        maxSize = maxSize;
        selectedIndex = itemIndex;
        DoodleMaterial.SubPen item = findPaintItem(group);
        if (item == null) {
            return;
        }
        this.pen = item.getPen();
        this.shape = item.getShape();
        this.color = item.getCurrentColor();
        this.minSize = item.getMin();
        this.maxSize = item.getMax();
        this.defaultSize = item.getDefaultNumber();
        this.selectedResId = group.getGroupId();
        // Example: min 4, max 54 gives sizeStep (54 − 4) / 100 = 0.5, so progress 100 maps to max.
        // A zero default size sets the step to 0, and progress then becomes the size itself.
        if (defaultSize != 0) {
            sizeStep = ((float) (maxSize - minSize)) / 100.0f;
        } else {
            sizeStep = 0.0f;
        }
        int savedSize = findSizeValue(group.getGroupId());
        // With no stored progress the bar goes to the default: min 4, default 20 and step 0.5 give
        // position (20 − 4) / 0.5 = 32 and penSize 4 + 32 × 0.5 = 20. When sizeStep is 0, neither
        // the bar nor the size changes.
        if (savedSize < 0) {
            if (sizeStep > 0.0f) {
                float position = (defaultSize - minSize) / sizeStep;
                toolsBox.setSelectedResDefaultSize(position);
                penSize = ((float) minSize) + (position * sizeStep);
            }
        } else {
            // Stored progress for this group restores the bar and recomputes the size from it.
            toolsBox.setSelectedResDefaultSize((float) savedSize);
            if (sizeStep <= 0.0f) {
                penSize = (float) savedSize;
            } else {
                penSize = ((float) minSize) + (((float) savedSize) * sizeStep);
            }
        }
        // The sub-pen's current color must be non-null here; its type together with pen and shape
        // picks the apply path.
        if (color.getType() == DoodleColor.Type.COLOR && pen == DoodlePen.BRUSH) {
            applyPenChange();
        } else if (color.getType() == DoodleColor.Type.BITMAP && pen == DoodlePen.BRUSH && shape == DoodleShape.HAND_WRITE) {
            applySingleBitmap(item);
        } else if (color.getType() == DoodleColor.Type.BITMAPS && pen == DoodlePen.LITTLE_PATTERN) {
            applyBitmapColors(item);
        }
    }

    /**
     * Loads the pattern bitmaps for the sub-pen's path, count and location into the current color,
     * then reports the pen.
     */
    private void applyBitmapColors(DoodleMaterial.SubPen item) {
        if (item == null) {
            return;
        }
        Bitmap[] bitmaps = color.loadBitmaps(getContext(), item.getBitmapPath(), item.getDataNumber(), item.getLocation());
        color.setBitmaps(bitmaps);
        notifyPenChanged();
    }

    /**
     * Loads the hand-write texture from assets, or from the cached thumbs-01.png, which is deleted
     * when it cannot be read. On failure the saved pen, shape and color are put back without
     * notifying the listener.
     */
    private void applySingleBitmap(DoodleMaterial.SubPen item) {
        if (item == null) {
            return;
        }
        Bitmap src = null;
        if (item.getLocation() == WBRes.LocationType.ASSERT) {
            src = BitmapUtil.loadFromAsset(getContext(), item.getResourcePath(), 2);
            if (src != null && !src.isRecycled()) {
            }
        } else if (item.getLocation() == WBRes.LocationType.CACHE) {
            src = BitmapUtil.loadFromFile(getContext(), item.getResourcePath() + File.separator + "thumbs-01.png", 1);
            if (src == null || src.isRecycled()) {
                new File(item.getResourcePath() + File.separator + "thumbs-01.png").delete();
            }
        }
        if (src != null && !src.isRecycled()) {
            color.setBitmap(src);
            notifyPenChanged();
        } else {
            pen = savedPen;
            shape = savedShape;
            color = savedColor;
        }
    }

    /** Stores the seek bar progress for the paint group with the given id. */
    private void updateSizeFor(int resId, int value) {
        if (tabItems != null && tabItems.size() > 0) {
            for (int i = 0; i < tabItems.size(); i++) {
                TabItem item = (TabItem) tabItems.get(i);
                if (item.getId() == resId) {
                    item.setIndex(value);
                    return;
                }
            }
        }
    }

    /**
     * A SUCCESS status merges local and online groups; any other status uses only local groups.
     * hasLocalOnly is true when online groups were not used, which lets addPage select the first
     * page by default. Building stops when the views are missing or no groups remain.
     */
    private void onDataUpdated(Object responseStatus) {
        List merged = new ArrayList();
        List groups = DoodleDataManager.getInstance(getContext()).getLocalGroups();
        boolean hasLocalOnly;
        if (responseStatus == DoodleDataManager.ResponseStatus.SUCCESS) {
            hasLocalOnly = !mergeWithDefaults(merged, groups);
        } else {
            fillWithFallback(merged, groups);
            hasLocalOnly = true;
        }
        paintGroups = merged;
        if (tabItems != null) {
            tabItems = null;
        }
        // A fresh list so the TabItems from buildPages match the new groups; progress stored for
        // the previous data is dropped.
        tabItems = new ArrayList();
        if (tabLayout == null || viewPager == null || paintGroups == null || paintGroups.size() <= 0) {
            return;
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setCurrentItem(0);
        if (!tabListenersAdded) {
        tabListenersAdded = true;
        // These two listeners keep tab and pager positions in step both ways; the third applies
        // the paint of a newly selected tab.
        TabLayout.TabLayoutOnPageChangeListener dragListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(dragListener);
        TabLayout.ViewPagerOnTabSelectedListener pageListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(pageListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                PensView.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                PensView.this.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        }
        // Pages and adapter come first, then addTabs clears the tabs and adds the custom ones in
        // group order.
        buildPages(hasLocalOnly);
        addTabs();
    }

    /**
     * Hook for subclasses, called when the tools box expands; does nothing here.
     */
    protected void onToolsOpened() {
    }

    /**
     * Hook called on collapse, before onEditEnd reaches the listener.
     */
    protected void onToolsClosed() {
    }

    /**
     * Inflates the tab item layout and labels it with the group name.
     */
    protected void addTab(PaintGroupRes res) {
        TabLayout.Tab tab = tabLayout.newTab();
        View customView = LayoutInflater.from(tabLayout.getContext()).inflate(LayoutIds.tabItem, null);
        TextView label = customView.findViewById(ViewIds.tabText);
        if (getContext() == null) {
            return;
        }
        label.setText(res.getName());
        tab.setCustomView(customView);
        tabLayout.addTab(tab);
    }

    /**
     * Picks the page type from the group's UI type; defaultSelected is true only for the first
     * page when online groups were not merged.
     */
    protected void addPage(int index, PaintGroupRes res, boolean hasLocal) {
        if (res == null) {
            return;
        }
        boolean defaultSelected = index == 0 && hasLocal;
        if (PaintGroupRes.GroupUIType.WITH_COLOR == res.getUiType()) {
            PaintWithColorsView page = createColorPage(index, res, defaultSelected);
            pageViews.add(page);
        } else {
            PaintWithColorsView page = createPlainPage(index, res, defaultSelected);
            pageViews.add(page);
        }
    }

    /**
     * Styles the tab as selected and applies its page's current paint with sub-pen index 0, so
     * switching tabs also switches the pen.
     */
    protected void onTabSelected(TabLayout.Tab tab) {
        if (getContext() == null || tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView label = tab.getCustomView().findViewById(ViewIds.tabText);
        label.setTextColor(getContext().getColor(ColorIds.tabTextSelected));
        label.setTypeface(null, Typeface.BOLD);
        tab.getCustomView().findViewById(ViewIds.tabIndicator).setVisibility(View.VISIBLE);
        int idx = tab.getPosition();
        if (pageViews != null && pageViews.size() > idx) {
            View page = (View) pageViews.get(idx);
            if (page instanceof PaintWithColorsView) {
                applyPaintItem(((PaintWithColorsView) page).getCurSelectedPaintItem(), 0);
            }
        }
    }

    /**
     * Restores the normal text color and weight and hides the indicator.
     */
    protected void onTabUnselected(TabLayout.Tab tab) {
        if (getContext() == null) {
            return;
        }
        TextView label = tab.getCustomView().findViewById(ViewIds.tabText);
        label.setTextColor(getContext().getColor(ColorIds.tabTextNormal));
        label.setTypeface(null, Typeface.NORMAL);
        tab.getCustomView().findViewById(ViewIds.tabIndicator).setVisibility(View.INVISIBLE);
    }

    /**
     * Unregisters from the data manager; until then the manager holds this view as an observer and
     * keeps posting updates to it.
     */
    public void dispose() {
        DoodleDataManager.getInstance(getContext()).deleteObserver(this);
    }

    public void setToolsEnabled(boolean enabled) {
        if (toolsBox != null) {
            toolsBox.setToolsEnabled(enabled);
        }
    }

    public void setToolsFocusable(boolean focusable) {
        if (toolsBox != null) {
            toolsBox.setToolsFocusable(focusable);
        }
    }

    /**
     * Observer callback; View.post runs onDataUpdated on the UI thread, so the views are changed
     * only there. The status object is compared with DoodleDataManager.ResponseStatus.SUCCESS
     * there.
     */
    @Override
    public void update(Observable observable, final Object responseStatus) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                onDataUpdated(responseStatus);
            }
        });
    }
}
