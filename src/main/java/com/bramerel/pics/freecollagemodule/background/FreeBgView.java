/*
 * Builds a background picker: a horizontal strip of group icons above a ViewPager that holds one
 * five-column grid page per background group, all built in the constructor from the groups
 * BgGroupManager reports. Tapping a group icon moves the pager, and each page change moves the
 * strip's highlight and re-marks that page's selected cell. Tapping a grid cell reports the chosen
 * resource through OnBgChangedListener. An online image whose file is absent is first fetched and
 * unpacked through CutMultipleTaskUtil, with loading show and hide calls around the task. The
 * shared curGroupName field lets a page show its selection mark only while its group name matches
 * the group last tapped.
 */
package com.bramerel.pics.freecollagemodule.background;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.multi.CutMultipleTaskUtil;
import com.bramerel.pics.freecollagemodule.multi.CutTaskCallback;
import com.miribex.doodle.view.bottomview.RoundRectImageView;
import com.bramerel.pics.freecollagemodule.resource.background.BgRes;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.activity.BaseActivity;

import util.DensityUtil;

/**
 * The only constructor is the one taking attributes, so all setup runs there, whether the view
 * comes from XML inflation or is created in code with an AttributeSet.
 */
public class FreeBgView extends FrameLayout {
    /**
     * Receives back, selection and loading events; every call site checks it for null, so with no
     * listener set, back and grid taps do nothing.
     */
    private OnBgChangedListener mListener;
    private Context mContext;

    private RecyclerView toolView;
    ViewPager mPager;
    View vBack;

    private FreeBgTitleAdapter titleNewAdapter;
    private AdapterViewpager adapterViewpager;
    /**
     * These two lists are parallel: index i holds the page view and grid adapter for group i,
     * which is also pager page i and title row i.
     */
    List<View> viewList = new ArrayList<View>();
    List<FreeBgContentAdapter> adapteList = new ArrayList<FreeBgContentAdapter>();

    BgGroupManager bgGroupManager;

    /**
     * Starting value for the group whose cells may show a selection mark; before any tap, only a
     * group named "color" can show one, at its adapter's starting selPos.
     */
    public String curGroupName = "color";

    public FreeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with attachToRoot true adds the layout to this view, so the findViewById calls
        // that follow can find its children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boxfree_view_free_bg, this, true);
        mPager = (ViewPager) findViewById(R.id.bg_pager);
        // Must be created before setBgAdapter runs at the end of the constructor, because that
        // method reads every group from it.
        bgGroupManager = new BgGroupManager(context);
        toolView = (RecyclerView) findViewById(R.id.horizontalListView1);
        vBack = findViewById(R.id.vBack);
        // Both vBack and image_back forward to the same backOnClick callback.
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.backOnClick();
            }
        });
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.backOnClick();
                }
            }
        });
        setBgAdapter();
    }

    private BaseActivity getMyContext() {
        return (BaseActivity) getContext();
    }

    /**
     * Copies each group from the manager into one list that both the title strip and the per-group
     * pages use, so title index, page index and adapteList index always refer to the same group.
     */
    private void setBgAdapter() {
        List<BgGroupRes.GroupRes> list = new ArrayList<BgGroupRes.GroupRes>();
        int bgCount= bgGroupManager.getCount();
        for (int i = 0; i < bgCount; i++)
            list.add(bgGroupManager.getRes(i));

        titleNewAdapter = new FreeBgTitleAdapter(mContext, list);
        LinearLayoutManager ms = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        toolView.setLayoutManager(ms);
        toolView.setAdapter(titleNewAdapter);
        // With no item animator, the notifyItemChanged calls from setCurSelIndex redraw a row in
        // place rather than running a change animation.
        toolView.setItemAnimator(null);

        titleNewAdapter.setFreeTitleAdapterListener(new FreeTitleAdapterListener() {
            @Override
            public void onRecyclerItemClicked(int pos) {
                // The pager adapter is created later in this method, so taps are ignored until it
                // exists, and positions past the page count are dropped; with 4 pages, pos 4
                // returns here.
                if (adapterViewpager == null)
                    return;
                int count = adapterViewpager.getCount();
                if (count <= 0)
                    return;
                if (pos >= count)
                    return;
                try {
                    mPager.setCurrentItem(pos);
                } catch (Exception e) {

                }
            }
        });

        viewList.clear();
        adapteList.clear();
        int groupCount=list.size();
        for (int i = 0; i < groupCount; i++) {
            View view = View.inflate(mContext, R.layout.boxfree_free_ui_recyclerview, null);
            // This local grid shadows the toolView field; it exists only inside the loop, so the
            // page listener below still refers to the title strip.
            RecyclerView toolView = (RecyclerView) view.findViewById(R.id.recyclerview);

            // Five columns match the cell height of screen width / 5 set in SquareViewHolder, so
            // cells come out about square when the grid spans the screen.
            GridLayoutManager toolLayout = new GridLayoutManager(mContext, 5);
            toolView.setLayoutManager(toolLayout);
            FreeBgContentAdapter adaptert = new FreeBgContentAdapter(mContext,list.get(i));
            toolView.setAdapter(adaptert);

            viewList.add(view);
            adapteList.add(adaptert);
        }
        adapterViewpager = new AdapterViewpager(viewList);
        mPager.setAdapter(adapterViewpager);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // groups does not rebuild their grids.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Moves the strip highlight and scrolls it so the row for the new page is
                    // visible. Then the page's marked cells are rebound, because curGroupName may
                    // have changed while another page was showing.
                    titleNewAdapter.setCurSelIndex(position);
                    toolView.scrollToPosition(position);
                } catch (Exception e) {

                }
                try {
                    // Relies on adapteList holding one adapter per page, in page order.
                    FreeBgContentAdapter curAdapter = adapteList.get(position);
                    curAdapter.notifySelItemChange();
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }



    /* 释放资源 */
    public void dispose() {
        // Only the manager reference is cleared; the group list already handed to the adapters
        // stays in use.
        bgGroupManager=null;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setBgOnClickListener(OnBgChangedListener listener) {
        mListener = listener;
    }

    /**
     * The title strip reports the index of a tapped group through this, and FreeBgView turns it
     * into a pager move.
     */
    public interface FreeTitleAdapterListener {
        void onRecyclerItemClicked(int position);
    }

    /**
     * Shows one icon per group; selPos is the highlighted row and lastPos the row it replaced.
     */
    public class FreeBgTitleAdapter extends RecyclerView.Adapter {
        private int lastPos = 0;
        private int selPos = 0;
        List<BgGroupRes.GroupRes> mResList;
        Context mContext;

        FreeTitleAdapterListener mListener;

        /**
         * Rebinds the old row and then the new one. Moving from 0 to 2 sets lastPos to 0 and
         * rebinds row 0, whose tag is now hidden, then sets selPos to 2 and rebinds row 2, whose
         * tag is now shown.
         */
        public void setCurSelIndex(int curPos) {
            try {
                lastPos = selPos;
                notifyItemChanged(lastPos);
                selPos = curPos;
                notifyItemChanged(selPos);
            } catch (Exception e) {

            }
        }

        public FreeBgTitleAdapter(Context context, List<BgGroupRes.GroupRes> resList) {
            mResList = resList;
            mContext = context;
        }

        public void setFreeTitleAdapterListener(FreeTitleAdapterListener listener) {
            mListener = listener;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.boxfree_view_bg_frame_item, parent, false);
            return new SquareGroupTitleHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SquareGroupTitleHolder) {
                ((SquareGroupTitleHolder) holder).setData(getItemRes(position), position);
            }
        }

        @Override
        public int getItemCount() {
            if (mResList != null)
                return mResList.size();
            return 0;
        }

        /**
         * Returns null for an out-of-range position, and setData then leaves the row unchanged.
         */
        public BgGroupRes.GroupRes getItemRes(int position) {
            try {
                if (position >= 0 && position < getItemCount())
                    return mResList.get(position);
            } catch (Exception e) {

            }
            return null;
        }

        class SquareGroupTitleHolder extends RecyclerView.ViewHolder {
            ImageView img_main;
            ImageView view_tag_select_bottom;

            public SquareGroupTitleHolder(@NonNull View itemView) {
                super(itemView);
                img_main = (ImageView) itemView.findViewById(R.id.img_main);
                view_tag_select_bottom = (ImageView) itemView.findViewById(R.id.view_tag_select_bottom);
            }

            public void setData(BgGroupRes.GroupRes itemRes, final int position) {
                if (itemRes == null)
                    return;
                RequestBuilder request = (RequestBuilder) Glide.with(mContext).load(itemRes.getIconFileName()).centerCrop();
                request.into(img_main);
                // INVISIBLE rather than GONE keeps the tag's space, so rows keep the same height
                // whether or not they are selected.
                if (selPos == position) {
                    view_tag_select_bottom.setVisibility(View.VISIBLE);
                } else {
                    view_tag_select_bottom.setVisibility(View.INVISIBLE);
                }

                try {
                    // Rebound on every bind so the listener captures the current position.
                    // setCurSelIndex runs here as well as from onPageSelected, so the row is still
                    // highlighted when the pager is already on that page and reports no page
                    // change.
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onRecyclerItemClicked(position);
                                setCurSelIndex(position);
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Grid adapter for one group's items. selPos starts at 3 and lastPos at -1, and both change
     * only when a cell in this grid is tapped.
     */
    public class FreeBgContentAdapter extends RecyclerView.Adapter {
        private int lastPos = -1;
        private int selPos = 3;
        BgGroupRes.GroupRes mResList;
        Context mContext;

        public FreeBgContentAdapter(Context context, BgGroupRes.GroupRes resList) {
            mResList = resList;
            mContext = context;
        }

        /**
         * Rebinds the previous and current selected cells so their marks are checked again against
         * curGroupName.
         */
        public void notifySelItemChange()
        {
            notifyItemChanged(lastPos);
            notifyItemChanged(selPos);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.boxfree_view_bg_icon_item, parent, false);
            return new SquareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SquareViewHolder) {
                ((SquareViewHolder) holder).setData(mResList, position);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the group's resource list, and gives 0 when the group or its list is null.
            if (mResList != null && mResList.getList_res() != null)
                return mResList.getList_res().size();
            return 0;
        }

        class SquareViewHolder extends RecyclerView.ViewHolder {
            RoundRectImageView iv_bg_icon;
            ImageView iv_bg_icon_sel;
            /**
             * mGroupRes and itemRes are overwritten on every bind, so a click handler reads them
             * through SquareViewHolder.this to get the item currently shown.
             */
            private BgGroupRes.GroupRes mGroupRes;
            private WBRes itemRes;
            /**
             * Kept apart from itemRes, which each rebind overwrites, so the download result still
             * refers to the tapped item if this holder shows another cell in the meantime.
             */
            private WBRes downloadItemRes;

            public SquareViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_bg_icon = (RoundRectImageView) itemView.findViewById(R.id.iv_bg_icon);
                iv_bg_icon_sel = (ImageView) itemView.findViewById(R.id.iv_bg_icon_sel);
                try {
                    ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
                    // Cell height is one fifth of the screen width; on a 1080-pixel-wide screen
                    // each row is 216 pixels tall.
                    itemParams.height = DensityUtil.getScreenWidth(mContext) / 5;
                } catch (Exception e) {

                }
            }

            /**
             * One callback per holder is passed to the zip task. Start, finish and failure each
             * rebind the adapter's selected cell.
             */
            private CutTaskCallback callback = new CutTaskCallback() {
                @Override
                public void start() {
                    notifyItemChanged(selPos);
                }

                @Override
                public void progress(int current, int total) {

                }

                // On success, the loading indicator is hidden first, and then the item saved at
                // tap time is reported with an empty extra string.
                @Override
                public void down() {
                    notifyItemChanged(selPos);
                    if (mListener != null) {
                        mListener.isHiddLoading();
                    }

                    if (mListener != null) {
                        // downloadItemRes is the item that was tapped to start the download.
                        mListener.resourceChanged(downloadItemRes, "");
                    }

                }

                // On failure, only the loading indicator is hidden; no resource is reported.
                @Override
                public void failed() {
                    if (mListener != null) {
                        mListener.isHiddLoading();
                    }
                    notifyItemChanged(selPos);
                }
            };

            /**
             * Fetches the archive for the whole group, not for one item. For a uniqid of a1, the
             * task is given bg/a1.tmp, bg/a1.zip and bg/a1_data/ under the app's external files
             * folder.
             */
            public void downloadRes(BgGroupRes.GroupRes itemRes) {
                String path = mContext.getExternalFilesDir(null).getAbsolutePath() + "/bg/";
                File pathFile = new File(path);
                // Creates the bg folder before the task is given paths inside it.
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }

                String tempPath =mContext.getExternalFilesDir(null).getAbsolutePath() +  "/bg/"
                        + itemRes.getUniqid() + ".tmp";
                String zipPath = mContext.getExternalFilesDir(null).getAbsolutePath() +  "/bg/"
                        + itemRes.getUniqid() + ".zip";
                String unZipPath = mContext.getExternalFilesDir(null).getAbsolutePath() +  "/bg/"
                        + itemRes.getUniqid() + "_data/";
                CutMultipleTaskUtil.getInstance()
                        .startZipTask(true, mContext, itemRes.getSticker_zip(), tempPath, zipPath, unZipPath, callback);
                // Loading is shown after the task starts; the callback's down or failed method
                // hides it again.
                if (mListener != null) {
                    mListener.isShowLoading();
                }
            }

            /**
             * Picks the item at this position from the group and draws it by its type. After that
             * it decides whether to show the selection mark, and it sets the click handler.
             */
            public void setData(BgGroupRes.GroupRes itemRes, final int position) {
                if (itemRes == null)
                    return;
                mGroupRes = itemRes;
                this.itemRes = itemRes.getList_res().get(position);
                if (this.itemRes instanceof BgRes) {

                    BgRes setRes = (BgRes) this.itemRes;
                    try {
                        // Items whose location type is CACHE load their icon from the icon URL;
                        // all other BgRes items load it from the icon file name.
                        if (setRes.getImageType() == WBRes.LocationType.CACHE) {
                            Glide.with(mContext).load(setRes.getIconUrl()).into(iv_bg_icon);
                        } else {
                            Glide.with(mContext).load(setRes.getIconFileName()).into(iv_bg_icon);
                        }
                    } catch (Exception e) {

                    }


                } else if (this.itemRes instanceof ColorRes) {
                    // A solid color is drawn as a plain ColorDrawable in the icon view.
                    ColorRes colorRes = (ColorRes) this.itemRes;
                    ColorDrawable colorDrawable = new ColorDrawable(colorRes.getColor());
                    iv_bg_icon.setImageDrawable(colorDrawable);
                } else if (this.itemRes instanceof CollageGradientRes) {
                    // A gradient is set as the view's background with a corner radius of 20, sized
                    // to the icon view's current width and height.
                    CollageGradientRes gradientRes = (CollageGradientRes) this.itemRes;
                    GradientDrawable drawable = gradientRes.getGradientDrawable();
                    drawable.setBounds(0, 0, iv_bg_icon.getWidth(), iv_bg_icon.getHeight());
                    drawable.setCornerRadius(20);
                    iv_bg_icon.setBackground(drawable);
                }
                // The mark shows only when this grid's group is the last tapped group and this
                // cell is the adapter's selPos. For example, with curGroupName "color", a group
                // named "color" and selPos 3, only cell 3 is marked.
                if (!TextUtils.isEmpty(curGroupName) && curGroupName.equals(mGroupRes.getGroup_name()) && selPos == position) {
                    iv_bg_icon_sel.setVisibility(View.VISIBLE);
                } else {
                    iv_bg_icon_sel.setVisibility(View.GONE);
                }

                iv_bg_icon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // In an online group, a BgRes with a file path is reported at once if
                            // the file exists. Otherwise it is saved and its group archive is
                            // downloaded, and the report comes from the callback. Other item types
                            // are reported at once.
                            if (mGroupRes.getGroupType() == BgGroupRes.GroupRes.GroupType.ONLINE) {
                                if (SquareViewHolder.this.itemRes != null && SquareViewHolder.this.itemRes instanceof BgRes) {
                                    BgRes bgRes = (BgRes) SquareViewHolder.this.itemRes;
                                    // A BgRes with no file path reports nothing, but the selection
                                    // below still moves to it.
                                    if (bgRes.getBgFile() != null) {
                                        File file = new File(bgRes.getBgFile());
                                        if (!file.exists()) {
                                            downloadItemRes = SquareViewHolder.this.itemRes;
                                            downloadRes(mGroupRes);
                                        } else {
                                            if (mListener != null) {
                                                mListener.resourceChanged(SquareViewHolder.this.itemRes, "");
                                            }
                                        }
                                    }
                                } else {
                                    // In an online group, an item that is not a BgRes is reported
                                    // directly, with no download.
                                    if (SquareViewHolder.this.itemRes != null) {
                                        if (mListener != null) {
                                            mListener.resourceChanged(SquareViewHolder.this.itemRes, "");
                                        }
                                    }
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.resourceChanged(SquareViewHolder.this.itemRes, "");
                                }
                            }
                            // These updates run on every tap while a listener is set, even when a
                            // download has only started or nothing was reported, so the mark moves
                            // at once.
                            curGroupName = mGroupRes.getGroup_name();

                            lastPos = selPos;
                            selPos = position;
                            // Only this grid rebinds its cells here; other pages hide their marks
                            // when notifySelItemChange runs as they become selected, because
                            // curGroupName no longer matches their group.
                            notifyItemChanged(lastPos);
                            notifyItemChanged(selPos);
                        }
                    }
                });


            }

        }
    }

    /**
     * Every resourceChanged call in this view passes an empty string as extra. isShowLoading and
     * isHiddLoading surround each archive download.
     */
    public interface OnBgChangedListener {
        void resourceChanged(WBRes res, String extra);

        void moreOnClick();

        void backOnClick();

        void isShowLoading();

        void isHiddLoading();

    }
}
