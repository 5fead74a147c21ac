/*
 * Builds and exports a three-slot picture-in-picture collage on Android: a background slot, a
 * touchable picture slot clipped by a path, and a mask slot that can carry border and shadow
 * images. The slots sit in a frame container from the inflated layout, alongside a background
 * image view, a frame overlay and a sticker canvas. A CollageStyle's sticker rectangles, defined
 * on a 3060-unit-wide base, are scaled to the view size to place the slots, and scaled again to
 * the export width when outputImage paints the background, slots, frame and stickers into one
 * bitmap. Layout params and a style must be set through setCollageStyle before relayout, rotation,
 * shadow-padding or export calls, because those read the style's stickers directly. Sticker canvas
 * events arrive through the StickerCallback methods and are relayed to the registered listeners.
 */
package com.miribex.libpip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.lib.piplib.resource.collage.LibMaskImageViewTouch;
import com.miribex.lib.piplib.resource.collage.LibPIPMaskImageView;
import com.miribex.libpip.filter.LibCollageFilterBarView;
import com.miribex.libpip.frame.FramesViewProcess;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import collage.CollageStyle;
import puzzle.PipSticker;
import res.R;
import bitmaputil.BitmapUtil;
import filters.FilterBitmapProcessor;

import gradient.ui.ColorFilterUtils;
import util.DensityUtil;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instasticker.util.StickerCallback;
import org.obvivex.instasticker.util.StickerStateCallback;
import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.view.image.IgnoreRecycleImageView;

/**
 * initViews registers this view as the sticker canvas's callback, so canvas selection and edit
 * events land in the StickerCallback methods below before they are relayed.
 */
public class PIPView extends RelativeLayout implements
        AdapterView.OnItemClickListener, StickerCallback {

    /**
     * Layout source, with one PipSticker per slot by list position; layoutFrames and both
     * setShadow methods check it for null, while relayout, rotation, shadow padding, frame width
     * and export read it directly.
     */
    CollageStyle collageStyle;
    public int currentMode;
    /**
     * ARGB fill color, where -1 is opaque white; some background setters set it to 0 for drawables
     * and to -1 when an image takes over. createBackgroundBitmap paints with it only when neither
     * a drawable nor a live background bitmap is set.
     */
    public int backgroundColor;
    public boolean hasBackgroundImage;
    /**
     * Holds the bitmap being moved during a swap and is what setExchangeViewBitmap writes into
     * bitmapList; recycleAll recycles it.
     */
    public Bitmap currentBitmap;
    /**
     * True from a long press on a slot (setOriginalView) until the next slot selection, which
     * performs the exchange.
     */
    public Boolean swapMode;
    /**
     * Per-slot labels handed to the select and long-click listeners; initViews leaves every entry
     * null.
     */
    public String[] viewLabels;
    public LongClickCallback longClickListener;
    public ItemSelectListener clickListener;
    public FilterClickListener filterClickListener;
    /**
     * Source bitmaps indexed by slot number, stored as passed to setBitmapList, so swaps and
     * bitmap setters modify the caller's list in place. List.set does not grow a list, so it needs
     * an entry at every slot that gets written.
     */
    public List bitmapList;
    /**
     * Collage size in pixels as last given to setCollageStyle(style, height, width); their ratio
     * fixes the export height and the background bitmap height.
     */
    int collageHeight;
    int collageWidth;
    public interface StickerEventListener {

    }
    int defaultSize = 612;
    /**
     * The three slots built by initViews: 0 is the background layer, 1 the touchable picture and 2
     * the mask layer. Slots 0 and 2 are LibPIPMaskImageView, and some methods cast to that type.
     */
    LibMaskImageViewTouch[] imageViews;
    /**
     * Slot last selected by the user; getSelBitmap and setSelViewBitmap fall back to slot 0 while
     * it is null.
     */
    LibMaskImageViewTouch selectedView;
    /**
     * Slot that was long-pressed, which is the source side of a pending swap.
     */
    LibMaskImageViewTouch swapView;
    Sticker selectedSticker;
    List stickerList;
    FrameLayout frameContainer;
    ImageView topImageView;
    ImageView bottomImageView;
    Context context;
    /**
     * Set only for image backgrounds by setBackground; createTiledBitmap stretches rather than
     * tiles when its fit type is SCALE.
     */
    WBImageRes backgroundRes;
    StickerCanvasView stickerCanvasView;
    Bitmap overlayBitmap;
    Bitmap cachedBitmap;
    /**
     * Shows whichever background color, drawable or bitmap the background setters chose.
     */
    private IgnoreRecycleImageView backgroundView;
    /**
     * Current background drawable. When it is set, createBackgroundBitmap draws it, and
     * outputImage restores its bounds afterwards.
     */
    private Drawable backgroundDrawable;
    /**
     * Current background image, which this view owns: it is recycled when another background
     * replaces it and in recycleAll.
     */
    private Bitmap backgroundBitmap;
    private FramesViewProcess framesView;
    private FrameBorderRes currentFrameRes;
    private List collageImages = null;
    private float radius = 0.0f;
    /**
     * Slot count used by every loop over imageViews, so it must match the three views that
     * initViews builds.
     */
    private int imageCount = 3;
    /**
     * Scale passed to setImageBitmap when bitmaps are swapped between slots.
     */
    private float imageScale = 2.5f;
    private float scaleStep = 0.3f;
    private String viewTag = "ImageCollageView";
    /**
     * Unfiltered source of the selected slot, captured on a fresh tap. setFilter always starts
     * from it, so successive filters replace one another rather than stack.
     */
    private Bitmap selectedBitmap;
    /**
     * Maps a source bitmap to its latest filtered copy, so that copy can be recycled when a new
     * filter is applied; recycleAll empties it.
     */
    private HashMap filterCache = new HashMap();
    private FilterRes filterRes;
    private LibCollageFilterBarView filterBarView;
    /**
     * Receivers of relayed sticker events, created in initViews and emptied by clearListeners.
     */
    private List<StickerCallback> listeners;
    /**
     * Sticker bitmaps that editButtonClicked recycles when their sticker is removed.
     */
    private List stickerBitmaps = new ArrayList();
    private float hueValue = 0;
    /**
     * Border widths last applied: layoutFrames resets inner to 0 and reads outer from the first
     * sticker, and relayoutCollage overwrites each one unless it is passed -1.
     */
    int innerWidth = 0;
    int outerWidth = 0;
    int rotationDegree = 0;
    /**
     * Padding last given to setShadowValue; the default is 10.
     */
    int shadowValue = 10;

    /**
     * Each constructor sets the same defaults (mode 1, white background, no image, swap off) and
     * then calls initViews, which needs stickerList and backgroundColor to be set already.
     */
    public PIPView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.stickerList = new ArrayList();
        this.currentMode = 1;
        this.backgroundColor = -1;
        this.hasBackgroundImage = false;
        this.swapMode = false;
        this.initViews();
    }

    public PIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.stickerList = new ArrayList();
        this.currentMode = 1;
        this.backgroundColor = -1;
        this.hasBackgroundImage = false;
        this.swapMode = false;
        this.initViews();
    }

    public PIPView(Context context) {
        super(context);
        this.context = context;
        this.stickerList = new ArrayList();
        this.currentMode = 1;
        this.backgroundColor = -1;
        this.hasBackgroundImage = false;
        this.swapMode = false;
        this.initViews();
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable if it is still live; drawables of other types
     * are left alone.
     */
    private void recycleDrawable(Drawable backgroundDrawable) {
        if (backgroundDrawable instanceof BitmapDrawable) {
            BitmapDrawable bmpd = (BitmapDrawable) backgroundDrawable;
            Bitmap bmp = bmpd.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    private void setImageViewBackground(ImageView view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Finds the slot that matches view, shows the bitmap there and records it in bitmapList at the
     * same index. referenceWidth becomes half the bitmap width, so a 2880-wide image gives 1440. A
     * view that is not one of the slots changes nothing.
     */
    private void applyBitmapToView(View view, Bitmap bitmap, String path) {
        for (int i = 0; i < this.imageCount; ++i) {
            LibMaskImageViewTouch imageView = this.imageViews[i];
            if (view == imageView) {
                imageView.setImageBitmap(bitmap);
                this.bitmapList.set(i, bitmap);
                if (bitmap != null) this.referenceWidth = bitmap.getWidth() / 2;
                break;
            }
        }
    }

    /**
     * Completes a swap started by setOriginalView. swapMode is cleared first, so tapping the
     * long-pressed slot itself just ends the swap with nothing moved. Otherwise the long-pressed
     * slot's bitmap goes to the tapped slot, the tapped slot's bitmap goes back, and bitmapList is
     * updated at both indices.
     */
    private void swapWithExchangeView(View imageView) {
        if (this.swapMode) {
            this.swapMode = false;
            if (imageView != this.swapView) {
                LibMaskImageViewTouch imageViewTouch = (LibMaskImageViewTouch) imageView;
                this.getResources();
                this.currentBitmap = this.getViewBitmap(this.swapView);
                // The tapped slot's bitmap has to be read before setExchangeViewBitmap overwrites
                // its bitmapList entry; read afterwards, it would return the bitmap just moved in,
                // and both slots would end up with the same one.
                Bitmap imageViewBitmap = this.getViewBitmap(imageView);
                if (this.currentBitmap != null) {
                    imageViewTouch.setImageBitmap(this.currentBitmap, true, null, this.imageScale);
                }

                this.setExchangeViewBitmap(imageView);
                imageViewTouch.setlongclickEnable(Boolean.valueOf(false));

                if (imageViewBitmap != null) {
                    this.swapView.setImageBitmap(imageViewBitmap, true, null, this.imageScale);
                }

                // currentBitmap is repointed before the second setExchangeViewBitmap, because that
                // call writes whatever currentBitmap holds into the long-pressed slot's entry.
                this.currentBitmap = imageViewBitmap;
                this.setExchangeViewBitmap(this.swapView);
                this.swapMode = false;
            }

        }
    }

    /**
     * The touch slot starts invisible, and layoutFrames makes it visible once the style has given
     * it layout params.
     */
    private LibMaskImageViewTouch createTouchView() {
        LibMaskImageViewTouch imageView = new LibMaskImageViewTouch(this.context);
        imageView.setFitToScreen(true);
        imageView.setVisibility(View.INVISIBLE);
        return imageView;
    }

    /**
     * Renders the background at export width w, with the height taken from the collage aspect:
     * w=1080 on a 600x800 collage gives 1080*800/600 = 1440. A height that rounds to 0 falls back
     * to a square. A drawable takes precedence over a live bitmap, which takes precedence over the
     * plain color. Drawing the drawable changes its bounds to w by h.
     */
    private Bitmap createBackgroundBitmap(int w) {
        int h = (int) (((float) w * ((float) this.collageHeight / (float) this.collageWidth)) + 0.5F);
        if (h == 0) {
            h = w;
        }

        Bitmap bitmap;
        if (this.backgroundDrawable != null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect bounds = new Rect();
            bounds.left = 0;
            bounds.right = w;
            bounds.top = 0;
            bounds.bottom = h;
            this.backgroundDrawable.setBounds(bounds);
            this.backgroundDrawable.draw(canvas);
            return bitmap;
        } else if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            return this.createTiledBitmap(w);
        } else {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(this.backgroundColor);
            paint.setDither(false);
            Rect bounds = new Rect(0, 0, w, h);
            canvas.drawRect(bounds, paint);
            return bitmap;
        }
    }

    /**
     * Fills a w-wide bitmap of collage aspect with the background image, either stretched (SCALE
     * fit) or tiled from the top-left corner. wi and hi are ceiling divisions, so the last partial
     * tile still gets drawn: w=1080 with a 500-wide image gives (1080+499)/500 = 3 columns.
     */
    private Bitmap createTiledBitmap(int w) {
        int h = (int) (((float) w * ((float) this.collageHeight / (float) this.collageWidth)) + 0.5F);
        int bw = this.backgroundBitmap.getWidth();
        int bh = this.backgroundBitmap.getHeight();
        int wi = (w + bw - 1) / bw;
        int hi = (h + bh - 1) / bh;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int i;
        if (this.backgroundRes != null && this.backgroundRes.getFitType() == WBImageRes.FitType.SCALE) {
            Rect bounds = new Rect(0, 0, w, h);
            canvas.drawBitmap(this.backgroundBitmap, (Rect) null, bounds, (Paint) null);
        } else {
            for (i = 0; i < wi; ++i) {
                // Row 0 of each column is drawn here and rows 1 to hi-1 by the inner loop, so each
                // tile is drawn once.
                canvas.drawBitmap(this.backgroundBitmap, (float) (i * bw), 0.0F, (Paint) null);

                for (int j = 1; j < hi; ++j) {
                    canvas.drawBitmap(this.backgroundBitmap, (float) (i * bw), (float) (j * bh), (Paint) null);
                }
            }
        }

        return bitmap;
    }

    /**
     * Writes currentBitmap into bitmapList at the slot matching v; a view outside the slots
     * changes nothing.
     */
    private void setExchangeViewBitmap(View v) {
        for (int i = 0; i < this.imageCount; ++i) {
            if (v == this.imageViews[i]) {
                this.bitmapList.set(i, this.currentBitmap);
                break;
            }
        }

    }

    private void setMyViewBackgroud(Drawable drawable) {
        this.setViewBackground(this.backgroundView, drawable);
    }

    /**
     * Loads currentBitmap from bitmapList for the slot matching view, or sets it to null when the
     * list has no entry at that index. If the slots or the list are missing, nothing changes.
     */
    private void setOriginalBitmap(View view) {
        if (this.imageViews == null) {
            return;
        }

        if (this.bitmapList == null) {
            return;
        }

        for (int i = 0; i < this.imageCount; ++i) {
            if (view == this.imageViews[i]) {
                if (i < this.bitmapList.size()) {
                    this.currentBitmap = (Bitmap) this.bitmapList.get(i);
                } else {
                    this.currentBitmap = null;
                }
                break;
            }
        }

    }

    /**
     * Maps a rectangle from the 3060-wide design base to a target width. Width and height are
     * rounded on their own and then added to the rounded origin. For width 1080 the ratio is
     * 0.353, so a rect from 306 to 2754 becomes left 108 and width round(2448*0.353) = 864, giving
     * right 972.
     */
    private Rect scaleRect(int width, Rect r1) {

        // layout rects are defined on a 3060 wide base
        float ratio = width / 3060.0f;

        int left = (int) ((float) r1.left * ratio + 0.5f);
        int top = (int) ((float) r1.top * ratio + 0.5f);
        int rw = (int) ((float) (r1.right - r1.left) * ratio + 0.5f);
        int rh = (int) ((float) (r1.bottom - r1.top) * ratio + 0.5f);
        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = left + rw;
        rect.bottom = top + rh;
        return rect;
    }

    /**
     * Returns the bitmapList entry for the slot holding view. Only the first bitmapList.size()
     * positions are searched, and null comes back when either array is missing or nothing matches.
     */
    private Bitmap getViewBitmap(View view) {
        if (this.imageViews == null) {
            return null;
        }

        if (this.bitmapList == null) {
            return null;
        }

        for (int i = 0; i < this.bitmapList.size(); ++i) {
            if (view == this.imageViews[i]) {
                return (Bitmap) this.bitmapList.get(i);
            }
        }

        return null;
    }

    /**
     * Inflates the layout and then creates the three slots, inserting them into the frame
     * container at child indices 0, 1 and 2. That order makes the background slot draw first, the
     * picture over it and the mask slot on top, all ahead of any children the container already
     * had. Finally it wires the sticker canvas to call back into this view.
     */
    private void initViews() {

        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_collageed_picture2, this, true);
        backgroundView = (IgnoreRecycleImageView) findViewById(R.id.view_collageed_background_view);
        // backgroundColor is still -1 from the constructor here, so the background starts out
        // opaque white.
        backgroundView.setBackgroundColor(backgroundColor);
        this.viewLabels = new String[this.imageCount];
        frameContainer = (FrameLayout) findViewById(R.id.view_collageed_root2);
        bottomImageView = (ImageView) findViewById(R.id.view_collageed_mXImageView);

        this.stickerList.clear();
        int mid = 1;
        this.imageViews = new LibMaskImageViewTouch[this.imageCount];
        LibPIPMaskImageView ps = new LibPIPMaskImageView(context);
        ps.setTag(Integer.valueOf(0));
        ps.setIndex(0);
        this.imageViews[0] = ps;
        frameContainer.addView(ps, 0);
        {
            LibMaskImageViewTouch p = createTouchView();
            p.setTag(Integer.valueOf(mid));
            // Besides handling clicks, the IndexClickListener constructor stores 1 in
            // clickedIndex.
            p.setOnClickListener(new IndexClickListener(1));
            this.imageViews[mid] = p;
            p.setIndex(mid);
            // Selection callbacks for the picture slot; pos is the index given by setIndex, so it
            // addresses imageViews directly.
            p.onSelectListener = new LibMaskImageViewTouch.OnSelectListener() {
                @Override
                public void onReselect(int pos) {
                    // A repeat tap on a slot that already shows its selection rectangle, outside
                    // swap mode, closes any open filter bar and reports it to filterClickListener.
                    if (selectedView.getDrowRectangle()) {
                        if (!swapMode) {

                            if (filterBarView != null) {
                                filterBarView.releaseSelector();
                                filterClickListener.onFilterClicked(filterBarView);
                                filterBarView = null;
                            }

                            PIPView.this.initDimensions();

                        }
                    }

                }

                @Override
                public void onSelect(int pos) {
                    selectedView = imageViews[pos];
                    // Read before the loop clears every rectangle, so it records whether this tap
                    // reselected a slot that was already highlighted.
                    Boolean hasRectangle = selectedView.getDrowRectangle();
                    for (int i = 0; i < imageCount; i++) {
                        imageViews[i].setDrowRectangle(false);
                    }
                    swapWithExchangeView(selectedView);
                    // Only a fresh selection refreshes selectedBitmap. bitmapList keeps the
                    // unfiltered source, so filters keep starting from it across repeated taps.
                    if (!hasRectangle) {
                        selectedBitmap = PIPView.this.getSelBitmap();
                    }
                    if (clickListener != null) {
                        clickListener.onItemSelected(selectedView, viewLabels[pos]);
                    }
                }
            };

            p.setCustomeLongClickListener(new LibMaskImageViewTouch.CustomLongClickListener() {
                @Override
                public void onLongClick(int pos) {
                    if (longClickListener != null) {
                        selectedView = imageViews[pos];
                        setOriginalView();
                        longClickListener.onItemLongClick(imageViews[pos], 2, viewLabels[pos]);
                    }
                }
            });

            frameContainer.addView(p, 1);

        }

        // Mask slot: layoutFrames gives it the style's mask, border and shadow images, and
        // setShadowOpacity casts it to LibPIPMaskImageView.
        LibPIPMaskImageView mk = new LibPIPMaskImageView(context);
        mk.setTag(Integer.valueOf(2));
        this.imageViews[2] = mk;
        mk.setIndex(2);
        frameContainer.addView(mk, 2);
        framesView = (FramesViewProcess) findViewById(R.id.view_collageed_frameV2);
        stickerCanvasView = (StickerCanvasView) findViewById(R.id.view_collageed_sfcV_faces);

        stickerCanvasView.initSurface();
        stickerCanvasView.showStickers();
        stickerCanvasView.setStickerCallBack(this);
        this.listeners = new ArrayList();

    }

    /**
     * Places the slots from the style's stickers. ratio is height/width, and hp =
     * height/(ratio*3060) reduces to width/3060, so both axes use the same scale as wp. A
     * 1080x1440 view gives 0.353, which turns a rect 3060 units wide into 1080 px. The style needs
     * at least one sticker, because the outer border width is read from the first.
     */
    private void layoutFrames(int height, int width) {
        if (collageStyle == null) {
            return;
        }

        float ratio = (float) height / (float) width;
        float wp = (float) width / 3060.0F;
        float hp = (float) height / (ratio * 3060.0F);
        float mw = 1;

        innerWidth = 0;
        outerWidth = collageStyle.getStickers().get(0).getOuterWidth();

        List stickers = collageStyle.getStickers();
        for (int i = 0; i < stickers.size(); ++i) {
            if (stickers.size() >= 1) {
                PipSticker s = collageStyle.getStickers().get(i);
                Rect rect = s.getRect(ratio);
                int left = (int) ((float) rect.left * mw * wp + 0.5F);
                int top = (int) ((float) rect.top * mw * hp + 0.5F);
                int wi = (int) ((float) (rect.right - rect.left) * mw * wp + 0.5F);
                int he = (int) ((float) (rect.bottom - rect.top) * mw * hp + 0.5F);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wi, he);
                params.setMargins(left, top, 0, 0);
                params.gravity = Gravity.LEFT;
                // A background sticker is laid out in the slot at its own list index, so one at
                // index 0 lands in slot 0.
                if (s.isBackgroundLayer()) {
                    this.imageViews[i].setLayoutParams(params);
                    this.imageViews[i].setVisibility(View.VISIBLE);
                    this.imageViews[i].invalidate();
                } else {
                    if (s.isMaskLayer()) {
                        // Mask stickers always go to slot 2. Assigning i also moves the loop
                        // counter, so after a mask sticker the loop goes on at index 3.
                        i = 2;
                        ((LibPIPMaskImageView) imageViews[i]).resetMask();
                        if (s.getMaskPath() != null) {
                            imageViews[i].setMask(s.getMaskBitmap(this.getContext()));
                        } else {
                            imageViews[i].setMask(null);
                        }
                        if (s.getBorderPath() != null) {
                            ((LibPIPMaskImageView) imageViews[i]).setBorderImage(s.getBorderBitmap(this.getContext()));
                        }
                        if (s.getShadowPath() != null) {
                            ((LibPIPMaskImageView) imageViews[i]).setShadowImage(s.getShadowBitmap(this.getContext()));
                        }
                        imageViews[i].setLayoutParams(params);
                        imageViews[i].setVisibility(View.VISIBLE);
                        imageViews[i].invalidate();
                    } else {
                        // Any other sticker becomes picture slot 1, and the loop goes on at index
                        // 2. Its clip path is built in view pixels from the same wp and hp scales.
                        i = 1;
                        imageViews[i].resetMask();
                        Path path = s.createPath(wp, hp, rect.left, rect.top, ratio);
                        if (s.getMaskPath() != null) {
                            imageViews[i].setMask(s.getMaskBitmap(this.getContext()));
                        } else {
                            imageViews[i].setMask(null);
                        }
                        imageViews[i].setIsCanCorner(s.isCanCorner());
                        imageViews[i].setIsShowFrame(s.isShowFrame());

                        imageViews[i].setLayoutParams(params);
                        imageViews[i].setPath(path);
                        imageViews[i].updatePath();
                        // Applies the stored corner radius, which setCollageStyle took from the
                        // style, so the new path keeps the current rounding.
                        imageViews[i].setRadius((int) radius);
                        imageViews[i].setFitToScreen(true);
                        imageViews[i].setVisibility(View.VISIBLE);
                        imageViews[i].invalidate();
                    }
                }
            } else {
                this.imageViews[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Goes through the overridden setBackgroundColor, which releases any drawable and background
     * image before painting white (-1).
     */
    public void resetBackground() {
        this.setBackgroundColor(-1);
    }

    /**
     * Releases the bitmaps this view holds: slot contents, collage images, background image,
     * drawable bitmap, overlay, cache, swap bitmap, sticker canvas and cached filter results. It
     * then releases the frame and ends on a white background.
     */
    public void recycleAll() {
        LibMaskImageViewTouch imgTouch;
        int i;
        for (i = 0; i < this.imageCount; ++i) {
            imgTouch = this.imageViews[i];
            if (imgTouch != null) {
                imgTouch.release();
            }
        }

        if (this.collageImages != null) {
            Iterator it = this.collageImages.iterator();

            while (it.hasNext()) {
                Bitmap bmp = (Bitmap) it.next();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            this.collageImages.clear();
        }

        if (this.backgroundView != null) {
            // The image view is detached before the background bitmap is recycled, so it is not
            // left holding a recycled bitmap.
            this.backgroundView.setImageBitmap(null);
        }

        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
        }
        this.backgroundBitmap = null;

        if (this.overlayBitmap != null) {
            if (!this.overlayBitmap.isRecycled()) {
                this.overlayBitmap.recycle();
            }

            this.overlayBitmap = null;
        }

        if (this.backgroundDrawable instanceof BitmapDrawable) {
            this.setImageViewBackground(this.backgroundView, (Drawable) null);
            this.recycleDrawable(this.backgroundDrawable);
        }

        if (this.cachedBitmap != null) {
            if (!this.cachedBitmap.isRecycled()) {
                this.cachedBitmap.recycle();
            }

            this.cachedBitmap = null;
        }

        if (this.currentBitmap != null) {
            if (!this.currentBitmap.isRecycled()) {
                this.currentBitmap.recycle();
            }
            this.currentBitmap = null;
        }

        if (this.topImageView != null) {
            this.topImageView = null;
        }

        if (this.stickerCanvasView != null) {
            this.stickerCanvasView.release();
        }

        Bitmap bitmap;
        for (Iterator entries = this.filterCache.entrySet().iterator(); entries.hasNext(); ) {
            Map.Entry entry = (Map.Entry) entries.next();
            bitmap = (Bitmap) entry.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        this.filterCache.clear();
        this.framesView.releaseFrame();
        this.resetBackground();
    }

    /**
     * Shows the stored drawable as the background at the view's current size, switches
     * backgroundColor to transparent and releases any background image.
     */
    public void applyBackgroundDrawable() {
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            this.backgroundColor = 0;
            if (this.backgroundBitmap != null) {
                this.backgroundView.setImageBitmap(null);
                BitmapUtil.recycle(this.backgroundBitmap, false);
                this.backgroundBitmap = null;
            }

            this.setMyViewBackgroud(this.backgroundDrawable);

        }
    }

    /**
     * Shadow alpha is the inverse of opacity: 0 gives alpha 255 and 255 gives alpha 0.
     */
    public void setShadowOpacity(int opacity) {
        LibPIPMaskImageView libShadowImageView = (LibPIPMaskImageView) this.imageViews[2];
        libShadowImageView.setShadowAlpha(255 - opacity);
    }

    /**
     * Re-places the slots after a border or size change without reloading masks, borders or shadow
     * images. Inner and outer widths are written into every sticker unless passed as -1, which
     * keeps the current value. Sizes are rounded right edge minus rounded left edge, so edges at
     * 100.4 and 200.6 give 201 - 100 = 101 px. The style must already be set.
     */
    public void relayoutCollage(int height, int width, float patternAlpha, int innerBorderWidth, int outerBorderWidth) {

        float ratio = (float) height / (float) width;
        float wp = (float) width / 3060.0F;
        float hp = (float) height / (ratio * 3060.0F);
        float mw = 1;

        for (int i = 0; i < this.collageStyle.getStickers().size(); ++i) {
            if (this.collageStyle.getStickers().size() >= 1) {

                PipSticker s = this.collageStyle.getStickers().get(i);
                if (innerBorderWidth != -1) {
                    s.setInnerWidth(innerBorderWidth);
                    innerWidth = innerBorderWidth;
                }
                if (outerBorderWidth != -1) {
                    s.setOuterWidth(outerBorderWidth);
                    outerWidth = outerBorderWidth;
                }
                Rect rect = this.collageStyle.getStickers().get(i).getRect(ratio);
                Path path = this.collageStyle.getStickers().get(i).createPath(wp, hp, rect.left, rect.top, ratio);
                int left = (int) ((float) rect.left * wp * mw + 0.5F);
                int top = (int) ((float) rect.top * hp * mw + 0.5F);
                int wi = (int) ((float) rect.right * wp * mw + 0.5F) - left;
                int he = (int) ((float) rect.bottom * hp * mw + 0.5F) - top;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wi, he);
                params.setMargins(left, top, 0, 0);
                params.gravity = Gravity.LEFT;
                if (s.isBackgroundLayer()) {
                    this.imageViews[i].setLayoutParams(params);
                    this.imageViews[i].setVisibility(View.VISIBLE);
                    this.imageViews[i].invalidate();
                } else {
                    if (s.isMaskLayer()) {
                        // Slot routing matches layoutFrames: mask stickers go to slot 2 and move
                        // the loop on to 3, other stickers go to slot 1 and move it on to 2.
                        i = 2;
                        imageViews[i].setLayoutParams(params);
                        imageViews[i].setVisibility(View.VISIBLE);
                        imageViews[i].invalidate();
                    } else {
                        imageViews[1].setLayoutParams(params);
                        imageViews[1].setPath(path);
                        imageViews[1].setRadius((int) getRadius());
                        imageViews[1].invalidate();
                        imageViews[1].setVisibility(View.VISIBLE);
                        i = 1;
                    }
                }

            } else {
                this.imageViews[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Reuses the size stored by setCollageStyle; patternAlpha is widened to float.
     */
    public void relayoutCollageBorders(int patternAlpha, int innerBorderWidth, int outerBorderWidth) {
        relayoutCollage(collageHeight, collageWidth, patternAlpha, innerBorderWidth, outerBorderWidth);
    }

    /**
     * Called by the sticker canvas. It removes the selected sticker, and if that sticker's bitmap
     * is one tracked in stickerBitmaps, recycles it; then it relays the event to listeners.
     */
    public void editButtonClicked() {
        if (this.selectedSticker != null) {
            this.stickerCanvasView.removeSelectedSticker();
            Bitmap bm = this.selectedSticker.getBitmap();

            for (int i = 0; i < this.stickerBitmaps.size(); ++i) {
                if (bm == this.stickerBitmaps.get(i)) {
                    this.stickerBitmaps.remove(bm);
                    bm.recycle();
                    bm = null;
                }
            }
            this.selectedSticker = null;
        }

        if (this.listeners != null) {
            Iterator it = this.listeners.iterator();

            while (it.hasNext()) {
                StickerCallback l = (StickerCallback) it.next();
                l.editButtonClicked();
            }
        }

    }

    public int getFrameWidth() {
        return this.collageStyle.getFrameWidth();
    }

    /**
     * With nothing selected, slot 0 becomes the selected slot. Returns that slot's bitmapList
     * entry, which may be null.
     */
    public Bitmap getSelBitmap() {

        if (selectedView == null) {
            selectedView = imageViews[0];
        }
        return this.getViewBitmap(this.selectedView);
    }

    /**
     * Returns 0 when no sticker canvas is set.
     */
    public int getStickerCount() {
        return this.stickerCanvasView != null ? this.stickerCanvasView.getStickersCount() : 0;
    }

    /**
     * A null resource or one named "ori" clears the frame (width 0, no resource). Any other
     * resource is sized to this view's current size, which is 0 before the view has been laid out.
     * currentFrameRes is read back from the frames view.
     */
    public void setFrame(FrameBorderRes frameRes) {
        if (frameRes != null && frameRes.getName().compareTo("ori") != 0) {
            frameContainer.invalidate();

            this.framesView.frameWidth = this.getWidth();
            this.framesView.frameHeight = this.getHeight();
            this.framesView.setCurrentRes(frameRes);

        } else {
            this.framesView.frameWidth = 0;
            this.framesView.setCurrentRes(null);
        }
        this.currentFrameRes = this.framesView.getCurrentRes();
        this.framesView.invalidate();

    }

    /**
     * Works like setFrame, but uses the given size instead of the view's current size.
     */
    public void setFrameWithSize(FrameBorderRes frameRes, int collageWidth, int collageHeight) {
        if (frameRes != null && frameRes.getName().compareTo("ori") != 0) {
            frameContainer.invalidate();
            this.framesView.frameWidth = collageWidth;
            this.framesView.frameHeight = collageHeight;
            this.framesView.setCurrentRes(frameRes);

        } else {
            this.framesView.frameWidth = 0;
            this.framesView.setCurrentRes(null);
        }
        this.currentFrameRes = this.framesView.getCurrentRes();
        this.framesView.invalidate();
    }

    /**
     * listeners is created in initViews, which every constructor calls, so a registered listener
     * is kept.
     */
    public void addStickerCallback(StickerCallback listener) {
        if (this.listeners != null) {
            this.listeners.add(listener);
        }

    }

    /** Hands the canvas' sticker events on to a sticker view (the text view) as well. */
    public void addStickerView(final StickerStateCallback view) {
        addStickerCallback(new StickerCallback() {
            @Override
            public void onImageDown(Sticker sticker) {
                view.onImageDown(sticker);
            }

            @Override
            public void stickerSelected(Sticker sticker) {
                view.stickerSelected(sticker);
            }

            @Override
            public void noStickerSelected() {
                view.noStickerSelected();
            }

            @Override
            public void editButtonClicked() {
                view.editButtonClicked();
            }

            @Override
            public void onDoubleClicked() {
                view.onDoubleClicked();
            }

            @Override
            public void onStickerChanged() {
                view.onStickerChanged();
            }
        });
    }

    /**
     * Updates all three slots and stores the radius, which later layout and bitmap setters
     * reapply.
     */
    public void setCornerRadius(int r) {
        for (int i = 0; i < this.imageCount; ++i) {
            this.imageViews[i].updateRadius(r);
        }

        this.radius = (float) r;
    }

    /**
     * Clears the selected sticker, so a later edit press removes nothing, and relays the event.
     */
    public void noStickerSelected() {
        this.selectedSticker = null;
        if (this.listeners != null) {
            Iterator it = this.listeners.iterator();

            while (it.hasNext()) {
                StickerCallback l = (StickerCallback) it.next();
                l.noStickerSelected();
            }
        }

    }

    public void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }

    }

    public void onDoubleClicked() {
        if (this.listeners != null) {
            Iterator it = this.listeners.iterator();

            while (it.hasNext()) {
                StickerCallback l = (StickerCallback) it.next();
                l.onDoubleClicked();
            }
        }

    }

    /**
     * Only records the touched sticker for editButtonClicked; unlike the other canvas events, it
     * is not relayed to listeners.
     */
    public void onImageDown(Sticker sticker) {
        this.selectedSticker = sticker;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Returns a new bitmap the size of bitmap. b is drawn first at paint alpha 240, then bitmap is
     * drawn over it in XOR mode: where both are opaque the pixels cancel out, and where only one
     * has content, that content stays. Neither input is recycled.
     */
    public Bitmap applyMaskBitmap(Bitmap bitmap, Bitmap b) {
        Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap outerBitmap = maskBitmap;
        Paint paint = new Paint();
        paint.setColor(Color.argb(240, 255, 255, 255));
        paint.setDither(false);
        Canvas maskCanvas = new Canvas(maskBitmap);
        paint.setAntiAlias(true);
        maskCanvas.drawBitmap(b, 0.0F, 0.0F, paint);
        PorterDuffXfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        paint.setXfermode(maskMode);
        maskCanvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return outerBitmap;
    }

    /**
     * backType 2 means backRes is a ColorRes whose color becomes the background. Any other type
     * treats it as a WBImageRes whose local image becomes the background, tiled when its fit type
     * is TITLE. A null backRes only clears backgroundRes.
     */
    public void setBackground(int backType, WBRes backRes) {
        this.backgroundRes = null;
        if (backRes != null) {
            if (backType == 2) {
                this.setBackgroundColor(((ColorRes) backRes).getColor());
            } else {
                this.backgroundRes = (WBImageRes) backRes;
                if (this.backgroundRes.getFitType() == WBImageRes.FitType.TITLE) {
                    this.setBackgroundImageBitmap(this.backgroundRes.getLocalImageBitmap(), true);
                } else {
                    this.setBackgroundImageBitmap(this.backgroundRes.getLocalImageBitmap(), false);
                }
            }
        }

    }

    /**
     * The previous bitmap drawable is recycled only when it is a different object, because
     * recycling the incoming drawable would leave it without pixels.
     */
    public void setBackgroundBitmapDrawable(Drawable drawable, Bitmap backImage) {
        if (this.backgroundDrawable instanceof BitmapDrawable && this.backgroundDrawable != drawable) {
            this.recycleDrawable(this.backgroundDrawable);
        }

        this.backgroundView.setImageBitmap((Bitmap) null);
        if (this.backgroundBitmap != null) {
            this.backgroundView.setImageBitmap((Bitmap) null);
            BitmapUtil.recycle(this.backgroundBitmap, false);
            this.backgroundBitmap = null;
        }

        this.backgroundDrawable = drawable;
        this.setImageViewBackground(this.backgroundView, drawable);

    }

    /**
     * Overrides View.setBackgroundColor without calling super, so the color goes to the background
     * image view and not to this layout. Any drawable, with its bitmap, and any background image
     * are released first.
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = -1;
        if (this.backgroundDrawable != null) {
            this.recycleDrawable(this.backgroundDrawable);
            this.backgroundDrawable = null;
        }

        if (this.backgroundBitmap != null) {
            this.backgroundView.setImageBitmap((Bitmap) null);
            BitmapUtil.recycle(this.backgroundBitmap, false);
            this.backgroundBitmap = null;
        }

        this.backgroundColor = color;
        this.backgroundView.setBackgroundColor(color);
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /**
     * Takes ownership of b, which is recycled when a later background replaces it. In tiled mode
     * it is wrapped in a repeating BitmapDrawable bounded to 1280x1280; otherwise it is shown as
     * is. A null or recycled b leaves no image. A previous drawable is detached here, but its
     * bitmap is not recycled.
     */
    public void setBackgroundImageBitmap(Bitmap b, boolean tiledMode) {

        this.backgroundColor = -1;
        if (this.backgroundDrawable != null) {
            this.setImageViewBackground(this.backgroundView, (Drawable) null);
            this.backgroundDrawable = null;
        }

        if (this.backgroundBitmap != null) {
            this.backgroundView.setImageBitmap((Bitmap) null);
            BitmapUtil.recycle(this.backgroundBitmap, false);
            this.backgroundBitmap = null;
        }

        if (b != null && !b.isRecycled()) {
            this.hasBackgroundImage = true;
            this.backgroundBitmap = b;
            if (tiledMode) {
                BitmapDrawable drawable = new BitmapDrawable(this.backgroundBitmap);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
                drawable.setBounds(0, 0, 1280, 1280);
                this.backgroundView.setImageDrawable(drawable);
            } else {
                this.backgroundView.setImageBitmap(b);
            }
        } else {
            this.hasBackgroundImage = false;
            this.backgroundView.setImageBitmap((Bitmap) null);
        }

    }

    /**
     * Also takes ownership of b, but shows applyMaskBitmap of b against a 1024-wide tiling; a null
     * b falls back to a white color background.
     */
    public void setBackgroundImageBitmap(Bitmap b) {
        if (this.backgroundBitmap != null) {
            this.backgroundView.setImageBitmap((Bitmap) null);
            BitmapUtil.recycle(this.backgroundBitmap, false);
            this.backgroundBitmap = null;
        }

        if (this.backgroundDrawable instanceof BitmapDrawable) {
            this.setImageViewBackground(this.backgroundView, (Drawable) null);
            this.recycleDrawable(this.backgroundDrawable);
            this.backgroundDrawable = null;
        }

        if (b != null) {
            this.hasBackgroundImage = true;
            this.backgroundBitmap = b;
            // backgroundBitmap is assigned first because createTiledBitmap tiles that field, so
            // the tiling is made from b itself.
            this.backgroundView.setImageBitmap(this.applyMaskBitmap(b, this.createTiledBitmap(1024)));
        } else {
            this.hasBackgroundImage = false;
            this.setBackgroundColor(-1);
        }
    }

    /**
     * Shows the first image in all three slots at scale 4 and keeps the list, so recycleAll can
     * later recycle every entry. The list must not be empty.
     */
    public void setCollageImages(List<Bitmap> _collageImages, boolean status) {
        this.collageImages = _collageImages;
        this.imageViews[0].setImageBitmap(_collageImages.get(0), status, null, 4.0F);
        this.imageViews[1].setImageBitmap(_collageImages.get(0), status, null, 4.0F);
        this.imageViews[2].setImageBitmap(_collageImages.get(0), status, null, 4.0F);
    }

    /**
     * Stores the collage size, adopts a non-null style together with its corner radius, resizes
     * this view and the frame overlay to height by width, and places the slots. The view must
     * already have layout params. A null style keeps the previous one.
     */
    public void setCollageStyle(CollageStyle style, int height, int width) {
        this.collageHeight = height;
        this.collageWidth = width;

        if (style != null) {
            this.collageStyle = style;
            this.radius = style.getCornerRadius();
        }

        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = height;
        params.width = width;
        this.setLayoutParams(params);
        // layoutFrames takes the passed size directly rather than a measured one, so slots are
        // placed before the next layout pass.
        layoutFrames(height, width);
        params = framesView.getLayoutParams();
        params.height = height;
        params.width = width;
        framesView.setLayoutParams(params);
        this.framesView.invalidate();
        this.requestLayout();

    }

    /**
     * Only swaps the style reference and redraws; slots keep their positions until setCollageStyle
     * with a size or relayoutCollage runs.
     */
    public void setCollageStyle(CollageStyle style) {

        this.collageStyle = style;
        invalidate();
    }

    /**
     * Filters the selected slot's unfiltered source and shows the result in picture slot 1. The
     * slot is emptied first, so it is not drawing the earlier filtered copy while that copy is
     * recycled; the new copy then takes its place in filterCache. A null filter, source or
     * selection does nothing.
     */
    public void setFilter(FilterRes filterRes) {
        this.filterRes = filterRes;
        if (this.filterRes != null && this.selectedBitmap != null && this.selectedView != null) {
            this.selectedView.setImageBitmapWithStatKeep((Bitmap) null);
            if (this.filterCache.get(this.selectedBitmap) != null && !((Bitmap) this.filterCache.get(this.selectedBitmap)).isRecycled()) {
                ((Bitmap) this.filterCache.get(this.selectedBitmap)).recycle();
            }

            this.filterCache.remove(this.selectedBitmap);
            Bitmap temp = FilterBitmapProcessor.applyFilter(this.context, this.selectedBitmap, this.filterRes.getFilterType());
            this.filterCache.put(this.selectedBitmap, temp);
            this.setPictureImageBitmapNoReset(temp);
        }
    }

    /**
     * First half of a swap: marks the selected slot as the source, loads its bitmap into
     * currentBitmap and enters swap mode. The next onSelect completes the exchange.
     */
    public void setOriginalView() {

        View imageView = this.selectedView;
        this.swapView = this.selectedView;
        this.setOriginalBitmap(imageView);
        this.swapMode = true;
    }

    /**
     * Clears the picture slot while keeping its state, then sets the new bitmap. bitmapList is not
     * updated, so the list keeps the unfiltered source.
     */
    public void setPictureImageBitmapNoReset(Bitmap pictureBm) {

        this.imageViews[1].setImageBitmapWithStatKeep((Bitmap) null);

        this.imageViews[1].setImageBitmap(pictureBm, false);
        this.imageViews[1].invalidate();
    }

    /**
     * Stores the angle and rotates the slot at each sticker index; the style must already be set.
     */
    public void setRotationDegree(int degree) {
        for (int i = 0; i < this.collageStyle.getStickers().size(); ++i) {
            if (this.collageStyle.getStickers().size() >= 1) {
                rotationDegree = degree;
                imageViews[i].setRotationDegree(degree);
                imageViews[i].invalidate();
                imageViews[i].setVisibility(View.VISIBLE);
            } else {
                this.imageViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Half the width of the last bitmap set through applyBitmapToView, or 720 until one is set.
     */
    int referenceWidth = 720;

    /**
     * Works like setViewBitmap, but with nothing selected it falls back to slot 0. Afterwards it
     * reapplies the stored corner radius to all slots.
     */
    public void setSelViewBitmap(Bitmap bitmap, String str) {

        if (this.selectedView == null) {
            this.selectedView = this.imageViews[0];
        }

        if (this.selectedView != null) {
            if (bitmap == null) {
                str = "";
            }

            this.applyBitmapToView(this.selectedView, bitmap, str);
            this.setCornerRadius((int) this.radius);
        }

    }

    /**
     * Slots whose sticker has no shadow get shadows turned off. The others follow enable, and the
     * color is applied only when enabling. A null style does nothing.
     */
    public void setShadow(boolean enable, int color) {
        if (this.collageStyle == null) {
            return;
        }
        for (int i = 0; i < this.collageStyle.getStickers().size(); ++i) {
            if (this.collageStyle.getStickers().size() >= 1) {
                if (!this.collageStyle.getStickers().get(i).hasShadow()) {
                    this.imageViews[i].setIsUsingShadow(false);
                } else {
                    this.imageViews[i].setIsUsingShadow(enable);
                    if (enable) {
                        this.imageViews[i].setShadowColor(color);
                    }
                }
                this.imageViews[i].invalidate();
                this.imageViews[i].setVisibility(View.VISIBLE);
            } else {
                this.imageViews[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Same as the color variant, but each slot keeps its current shadow color.
     */
    public void setShadow(boolean enable) {
        if (this.collageStyle == null) {
            return;
        }
        for (int i = 0; i < this.collageStyle.getStickers().size(); ++i) {
            if (this.collageStyle.getStickers().size() >= 1) {
                if (!this.collageStyle.getStickers().get(i).hasShadow()) {
                    this.imageViews[i].setIsUsingShadow(false);
                } else {
                    this.imageViews[i].setIsUsingShadow(enable);
                }
                this.imageViews[i].invalidate();
                this.imageViews[i].setVisibility(View.VISIBLE);
            } else {
                this.imageViews[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Stores the value and applies it as padding to the slot at each sticker index; the style must
     * already be set.
     */
    public void setShadowValue(int value) {
        for (int i = 0; i < this.collageStyle.getStickers().size(); ++i) {
            if (this.collageStyle.getStickers().size() >= 1) {
                shadowValue = value;
                this.imageViews[i].setChangePadding(value);
                this.imageViews[i].invalidate();
                this.imageViews[i].setVisibility(View.VISIBLE);
            } else {
                this.imageViews[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Does nothing when no slot is selected. Otherwise it replaces that slot's bitmap and
     * bitmapList entry without recycling the old bitmap, then reapplies the corner radius.
     */
    public void setViewBitmap(Bitmap bitmap, String str) {
        if (this.selectedView != null) {
            if (bitmap == null) {
                str = "";
            }

            this.applyBitmapToView(this.selectedView, bitmap, str);
            this.setCornerRadius((int) this.radius);
        }

    }

    /**
     * Recycles the slot's previous bitmap from bitmapList after detaching it. The bitmapList entry,
     * when present, is replaced with the new bitmap, and index must be 0 to 2.
     */
    public void setViewBitmapWithKeepStat(int index, Bitmap bitmap) {
        LibMaskImageViewTouch imageView = this.imageViews[index];
        Bitmap bm = this.getViewBitmap(imageView);
        imageView.setImageBitmapWithStatKeep((Bitmap) null);
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }

        imageView.setImageBitmapWithStatKeep(bitmap);
        if (this.bitmapList != null && index < this.bitmapList.size()) {
            this.bitmapList.set(index, bitmap);
        }

    }

    /**
     * Adopts a gradient or other drawable at the view's current size, which is 0 by 0 before
     * layout; applyBackgroundDrawable can resize it later. The drawable must not be null.
     */
    public void setViewGradientBackground(Drawable drawable) {
        this.backgroundColor = -1;
        if (this.backgroundDrawable != null) {
            this.recycleDrawable(this.backgroundDrawable);
            this.backgroundDrawable = null;
        }

        if (this.backgroundBitmap != null) {
            this.backgroundView.setImageBitmap((Bitmap) null);
            BitmapUtil.recycle(this.backgroundBitmap, false);
            this.backgroundBitmap = null;
        }

        this.backgroundColor = 0;
        this.backgroundDrawable = drawable;
        this.backgroundDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
        this.setMyViewBackgroud(this.backgroundDrawable);

    }

    /**
     * Not relayed to listeners.
     */
    @Override
    public void onStickerChanged() {

    }

    /**
     * Records the selection for editButtonClicked and relays it.
     */
    public void stickerSelected(Sticker sticker) {
        this.selectedSticker = sticker;
        if (this.listeners != null) {
            Iterator it = this.listeners.iterator();

            while (it.hasNext()) {
                StickerCallback l = (StickerCallback) it.next();
                l.stickerSelected(sticker);
            }
        }

    }

    public int getCollageHeight() {
        return collageHeight;
    }

    public int getCollageWidth() {
        return collageWidth;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    public float getOuterWidth() {
        return outerWidth;
    }

    public float getRadius() {
        return this.radius;
    }

    public StickerCanvasView getSfcView_faces() {
        return this.stickerCanvasView;
    }

    public int getShadowValue() {
        return this.shadowValue;
    }

    /**
     * Stores the list itself, so swaps and bitmap setters write into the caller's list.
     */
    public void setBitmapList(List<Bitmap> framebmp) {
        this.bitmapList = framebmp;
    }

    public void setFilterOnClickListener(FilterClickListener clickListener) {
        this.filterClickListener = clickListener;
    }

    public void setItemOnClickListener(StickerEventListener listener) {

    }

    public void setSfcView_faces(StickerCanvasView sv) {
        this.stickerCanvasView = sv;
    }

    /**
     * Renders the whole collage at width _width and passes it to the callback before returning, or
     * passes null if no bitmap could be allocated. Layers are painted in order: background, each
     * sticker's slot in its scaled rect, frame overlay, then the sticker canvas. The height
     * follows the collage aspect, so _width 1080 on a 600x800 collage gives 1440.
     */
    public void outputImage(int _width, PIPView.OutputCallback mOutputCallback) {
        Paint paint = new Paint();
        float ratio = (float) this.collageHeight / (float) this.collageWidth;
        float width = (float) _width;
        int height = (int) (width * ratio + 0.5F);
        Bitmap backgroundBmp = null;
        Bitmap mCollageBitmap;
        int mScaleBitmapWidth;

        // on failure retry with a background that is 1.5 times smaller, up to three times
        try {
            backgroundBmp = this.createBackgroundBitmap(_width);
            mCollageBitmap = Bitmap.createBitmap(_width, height, Bitmap.Config.ARGB_8888);
            mScaleBitmapWidth = _width;
        } catch (Exception | OutOfMemoryError e) {
            // With _width 1080 the retries use backgrounds 720, 480 and 320 wide. mCollageBitmap
            // is always requested at full size, and if the last attempt fails it stays null.
            mScaleBitmapWidth = (int) (width / 1.5F + 0.5F);
            try {
                backgroundBmp = this.createBackgroundBitmap(mScaleBitmapWidth);
                mCollageBitmap = Bitmap.createBitmap(_width, height, Bitmap.Config.ARGB_8888);
            } catch (Exception | OutOfMemoryError e1) {
                mScaleBitmapWidth = (int) ((float) mScaleBitmapWidth / 1.5F + 0.5F);
                try {
                    backgroundBmp = this.createBackgroundBitmap(mScaleBitmapWidth);
                    mCollageBitmap = Bitmap.createBitmap(_width, height, Bitmap.Config.ARGB_8888);
                } catch (Exception | OutOfMemoryError e2) {
                    mScaleBitmapWidth = (int) ((float) mScaleBitmapWidth / 1.5F + 0.5F);
                    mCollageBitmap = null;
                    try {
                        backgroundBmp = this.createBackgroundBitmap(mScaleBitmapWidth);
                        mCollageBitmap = Bitmap.createBitmap(_width, height, Bitmap.Config.ARGB_8888);
                    } catch (Exception | OutOfMemoryError e3) {
                    }
                }
            }
        }

        if (mCollageBitmap != null && !mCollageBitmap.isRecycled()) {
            Canvas canvas = new Canvas(mCollageBitmap);
            if (backgroundBmp != null) {
                // The background is drawn at its own size from the origin.
                canvas.drawBitmap(backgroundBmp, 0.0F, 0.0F, paint);
                if (!backgroundBmp.isRecycled()) {
                    backgroundBmp.recycle();
                }
            }

            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            for (int i = 0; i < this.collageStyle.getStickers().size(); ++i) {
                // Each slot renders its own bitmap at the size of its sticker rect scaled to
                // _width; the result is drawn into that rect and recycled.
                Rect canvasRect = this.scaleRect(_width, this.collageStyle.getStickers().get(i).getRect(ratio));
                int r1Width = canvasRect.right - canvasRect.left;
                int r1Height = canvasRect.bottom - canvasRect.top;
                Bitmap puzzleBitmap = this.imageViews[i].getOutputBitmap(r1Width, r1Height);
                if (puzzleBitmap != null) {
                    canvas.drawBitmap(puzzleBitmap, (Rect) null, canvasRect, paint);
                    puzzleBitmap.recycle();
                }
            }

            if (this.framesView != null) {
                Bitmap bg = this.framesView.getBitmap();
                if (bg != null && !bg.isRecycled()) {
                    // Frame and sticker layers are stretched into mScaleBitmapWidth by height,
                    // which equals _width when the first allocation succeeded.
                    canvas.drawBitmap(bg, (Rect) null, new Rect(0, 0, mScaleBitmapWidth, height), new Paint());
                    if (!bg.isRecycled()) {
                        bg.recycle();
                    }
                }
            }

            Bitmap mTextBitmap = this.stickerCanvasView.getResultBitmap();
            Rect imageSRC = new Rect(0, 0, mTextBitmap.getWidth(), mTextBitmap.getHeight());
            Rect imageDST = new Rect(0, 0, mScaleBitmapWidth, height);
            canvas.drawBitmap(mTextBitmap, imageSRC, imageDST, (Paint) null);
            if (!mTextBitmap.isRecycled()) {
                mTextBitmap.recycle();
            }

            // createBackgroundBitmap set the shared drawable's bounds to the export size, so they
            // are reset to the view size and the drawable is shown again.
            if (this.backgroundDrawable != null) {
                this.backgroundDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
                this.setMyViewBackgroud(this.backgroundDrawable);
            }

            if (mOutputCallback != null) {
                // The callback receives the composite, and this method keeps no reference to it.
                mOutputCallback.onOutputImageFinish(mCollageBitmap);
            }

            return;
        }

        if (mOutputCallback != null) {
            mOutputCallback.onOutputImageFinish((Bitmap) null);
        }
    }

    public void setHueValue(float hueValue) {
        this.hueValue = hueValue;
    }

    /**
     * With no background image and a background drawable present (color, gradient or drawable),
     * the hue filter tints that drawable; otherwise it tints the image view's content.
     */
    public void applyHueFilter() {
        if (this.backgroundView != null && this.backgroundBitmap == null && this.backgroundView.getBackground() != null) {
            this.backgroundView.getBackground().setColorFilter(ColorFilterUtils.createHueFilter(this.hueValue));
            this.backgroundView.invalidate();
        } else {
            this.backgroundView.setColorFilter(ColorFilterUtils.createHueFilter(this.hueValue));
            this.backgroundView.invalidate();
        }

    }

    public void initDimensions() {

        LayoutInflater mInflater = (LayoutInflater)
                this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DensityUtil.dip2px(this.getContext(), 150.0F);
        DensityUtil.dip2px(this.getContext(), 70.0F);
    }

    /**
     * Receives the exported collage, or null when every allocation attempt failed.
     */
    public static interface OutputCallback {
        void onOutputImageFinish(Bitmap bitmap);
    }

    /**
     * Click listener for slot 1; its constructor also stores the index in clickedIndex.
     */
    class IndexClickListener implements OnClickListener {
        int index;

        public IndexClickListener(int index) {
            PIPView.this.clickedIndex = index;
            this.index = index;
        }

        public void onClick(View v) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            if (params != null) {
            }

        }
    }

    /**
     * initViews passes mode 2 for a long press on a slot.
     */
    public static interface LongClickCallback {
        void onItemLongClick(View view, int mode, String label);
    }

    /**
     * label is the viewLabels entry at the slot index.
     */
    public static interface ItemSelectListener {
        void onItemSelected(View view, String label);
    }

    /**
     * Called with the filter bar being closed on a reselect tap.
     */
    public static interface FilterClickListener {
        void onFilterClicked(RelativeLayout filterBar);
    }

    /**
     * Index recorded by the most recently created IndexClickListener.
     */
    private int clickedIndex;
}
