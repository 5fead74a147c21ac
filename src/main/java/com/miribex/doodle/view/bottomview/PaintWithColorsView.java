/*
 * Shows a bottom panel with a four-column grid of pens and, below it, an optional horizontal strip
 * of colors for the chosen pen. A pen click goes through handlePaintClick, which sets
 * selectedPaint and, for color-type sub-pens, rebuilds the color strip through updateColorList.
 * Both click paths then report to the PaintSelectionListener. The sub-pen is always looked up by
 * selectedColorIndex and the default pen by selectedPaintIndex, and this class never changes
 * either field from 0. Until a pen is clicked, selectedPaint is null and the color strip has no
 * adapter.
 */
package com.miribex.doodle.view.bottomview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.doodle.data.DoodleMaterial;
import com.miribex.doodle.doodleitem.color.DoodleColor;

import java.util.List;

import ui.adapter.ColorAdapter;
import ui.adapter.ResourceAdapter;
import ui.adapter.SelectableAdapter;
import res.LayoutIds;
import res.ViewIds;
import util.DensityUtil;

public class PaintWithColorsView extends ConstraintLayout {
    private List paintList;
    private Context context;
    private RecyclerView paintRecycler;
    private RecyclerView colorRecycler;
    private ResourceAdapter paintAdapter;
    private int selectedPaintIndex = 0;
    private int selectedColorIndex = 0;
    DoodleMaterial selectedPaint;
    private ColorAdapter colorAdapter;
    private PaintSelectionListener listener;

    public PaintWithColorsView(Context context, List paintList, boolean mColorlist, boolean needNone, PaintSelectionListener listener) {
        super(context);
        this.context = context;
        this.paintList = paintList;
        this.listener = listener;
        init(mColorlist, needNone);
    }

    /**
     * 获取当前类型的颜色集合
     */
    private DoodleMaterial.SubPen getColorGroup(DoodleMaterial material, int index) {
        if (material == null) {
            return null;
        }
        if (material.getSubPens() != null && material.getSubPens().size() > index && material.getSubPens().size() > 0) {
            if (material.getSubPens().get(index) == null) {
                return null;
            }
            return material.getSubPens().get(index);
        }
        return null;
    }

    private void init(boolean mColorlist, boolean needNone) {

        // Attaching to this view (third argument true) makes the inflated layout the panel's own
        // children, so both recyclers are found under rootView.
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.paintWithColorsView, this, true);
        setupPaintList(rootView, needNone);
        // The color recycler is looked up in both branches, so colorRecycler is set even when the
        // strip is hidden and later rebuilds still attach an adapter to it.
        if (mColorlist) {
            setupColorList(rootView);
        } else {
            // No color list: hide it
            colorRecycler = rootView.findViewById(ViewIds.colorRecycler);
            colorRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Init ColorListView
     */
    private void setupColorList(View rootView) {
        colorRecycler = rootView.findViewById(ViewIds.colorRecycler);
        setOrientation(colorRecycler, LinearLayoutManager.HORIZONTAL);
        // The 10 dp gap is turned into pixels and applied only before the first and after the last
        // color, not between colors.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(0, DensityUtil.dp2px(getContext(), 10.0F), 0);
        colorRecycler.addItemDecoration(itemDecoration);
        // During construction selectedPaint is still null, so this returns at once and the strip
        // stays empty until a pen is selected.
        updateColorList();
    }

    private void setupPaintList(View rootView, boolean needNone) {
        paintRecycler = rootView.findViewById(ViewIds.paintRecycler);
        paintRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        // With no list, no adapter is attached and paintAdapter stays null.
        if (paintList == null) {
            return;
        }
        paintAdapter = new ResourceAdapter(paintList, needNone);
        paintAdapter.setListener(new SelectableAdapter.OnItemClickListener<DoodleMaterial>() {
            @Override
            public void onItemClick(DoodleMaterial doodleMaterial, int position) {
                handlePaintClick(doodleMaterial);
            }
        });
        paintRecycler.setAdapter(paintAdapter);
    }

    /**
     * Ignores a pen that has no sub-pen at selectedColorIndex, leaving the previous selection in
     * place and notifying no one.
     */
    private void handlePaintClick(DoodleMaterial item) {

        if (item == null) {
            return;
        }
        DoodleMaterial.SubPen colorGroup = getColorGroup(item, selectedColorIndex);
        if (colorGroup == null) {
            return;
        }
        // Assigned before updateColorList because that method reads the pen from this field.
        selectedPaint = item;
        // For a sub-pen of any other color type, the strip keeps the adapter of the previously
        // chosen pen.
        if (colorGroup.getColorType() == DoodleColor.Type.COLOR) {
            updateColorList();
        }
        if (listener != null) {
            listener.onPaintSelected(selectedPaint, selectedColorIndex);
        }
    }

    /**
     * Rebuilds the color list for the selected pen.
     */
    private void updateColorList() {
        if (selectedPaint == null) {
            return;
        }
        DoodleMaterial.SubPen colorGroup = getColorGroup(selectedPaint, selectedColorIndex);
        if (colorGroup == null) return;
        List<DoodleColor> mColorlist = colorGroup.getColors();
        if (mColorlist == null || mColorlist.isEmpty() || mColorlist.size() <= 0) {
            return;
        }

        colorAdapter = new ColorAdapter(mColorlist);
        colorAdapter.setListener(new SelectableAdapter.OnItemClickListener<DoodleColor>() {
            @Override
            public void onItemClick(DoodleColor item, int position) {
                // The sub-pen is looked up again at click time, so a click acts on whichever pen
                // is selected then, not the one that built this adapter.
                DoodleMaterial.SubPen colorGroup = getColorGroup(selectedPaint, selectedColorIndex);
                if (colorGroup == null || colorGroup.getColorType() != DoodleColor.Type.COLOR) {
                    return;
                }
                // The chosen index is stored on the sub-pen itself, so choosing this pen again
                // restores the same color through getSelectedIndex below.
                colorGroup.setSelectedIndex(position);
                if (listener != null) {
                    listener.onColorSelected(colorGroup.getCurrentColor());
                }
                scrollToColor(position);
            }
        });
        if (colorRecycler != null) {
            colorRecycler.setAdapter(colorAdapter);
        }
        // The adapter is stored in colorAdapter before this scroll, so scrollToColor's item-count
        // check uses the list just built.
        colorAdapter.setSelectedPosition(colorGroup.getSelectedIndex());
        scrollToColor(colorGroup.getSelectedIndex());
    }

    /**
     * Smoothly scrolls the color list to the given position.
     */
    private void scrollToColor(int position) {
        if (colorRecycler == null) {
            return;
        }
        if (colorAdapter == null) {
            return;
        }
        // Positions at or past the end are dropped; for example, with 8 colors, position 8 does
        // nothing.
        if (position >= colorAdapter.getItemCount()) {
            return;
        }
        colorRecycler.smoothScrollToPosition(position);
    }

    public void setOrientation(RecyclerView recycler, int orientation) {
        if (recycler == null) return;
        // An existing GridLayoutManager passes this cast too, since it extends
        // LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
        if (layoutManager == null) {
            // A manager made here discards any exception thrown while laying out children, leaving
            // that layout pass unfinished.
            layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception e) {
                        // ignored
                    }
                }
            };
            recycler.setLayoutManager(layoutManager);
        }
        layoutManager.setOrientation(orientation);
    }

    /**
     * Replaces the entries of the list given to the constructor in place and then refreshes the
     * pen grid. It needs the view to have been built with a non-null list, since paintList and
     * paintAdapter are otherwise null.
     */
    public void setPaintResList(List<DoodleMaterial> PaintResList) {
        paintList.clear();
        paintList.addAll(PaintResList);
        paintAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the pen at selectedPaintIndex and that sub-pen's default color as selected. It does
     * not rebuild the color strip or call the listener. The color highlight is set only if a strip
     * has already been built.
     */
    public void setSetlectDefault() {
        if (paintList == null || paintList.size() < 1) {
            return;
        }
        // The raw list is cast per element, so every entry must be a DoodleMaterial.
        selectedPaint = (DoodleMaterial) paintList.get(selectedPaintIndex);
        if (selectedPaint == null) {
            return;
        }
        DoodleMaterial.SubPen defaultGroup = getColorGroup(selectedPaint, selectedColorIndex);
        if (colorAdapter != null && defaultGroup != null) {
            // Skipped when the pen has no sub-pen at selectedColorIndex.
            colorAdapter.setSelectedPosition(defaultGroup.getDefaultColorIndex());
        }
        if (paintAdapter != null) {
            paintAdapter.setSelectedPosition(selectedPaintIndex);
        }
    }

    public DoodleMaterial getCurSelectedPaintItem() {
        return selectedPaint;
    }

    interface PaintSelectionListener {
        void onPaintSelected(DoodleMaterial item, int colorIndex);

        void onColorSelected(DoodleColor item);
    }

    /**
     * Spacing for the color items.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpacing;
        private final int horizontalSpacing;
        private final int edgeSpacing;

        SpacingItemDecoration(int verticalSpacing, int horizontalSpacing, int edgeSpacing) {
            this.verticalSpacing = verticalSpacing;
            this.horizontalSpacing = horizontalSpacing;
            this.edgeSpacing = edgeSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Vertical and edge gaps are set on every item; horizontalSpacing is added only at the
            // two ends.
            outRect.top = outRect.bottom = verticalSpacing;
            outRect.left = outRect.right = edgeSpacing;
            // Extra spacing before the first and after the last item
            int itemPosition = parent.getChildAdapterPosition(view);
           // A single item gets both the left and the right gap.
           if (itemPosition==0){
               outRect.left += horizontalSpacing;
           }
           // With 3 items and horizontalSpacing 30 px, item 0 gets left 30, item 2 gets right 30,
           // and item 1 gets neither.
           if (itemPosition == state.getItemCount() - 1) {
               outRect.right += horizontalSpacing;
           }
        }
    }
}
