/*
 * Shows a frame picker: a horizontal strip of frame groups above a paged strip of each group's
 * frames, plus a hidden panel of size, hue and alpha seek bars. Construction inflates the layout,
 * wires the buttons and seek bars, and registers this view as an Observer of an OnlineFrameManager
 * before asking it for data. Each update then reruns initData on the UI queue to rebuild both
 * adapters from the manager's list. The two strips stay in step through showPosition, which group
 * clicks and content snaps both write. The chosen frame's uniqid is kept in SharedPreferences
 * through FramePrefs, so the next build reopens on that group, and user actions go out through
 * OnFrameOnlineListener.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.widget.frame.view.CollageOnlineFrameContentAdapter;
import com.bramerel.pics.freecollagemodule.widget.frame.view.CollageOnlineFrameGroupAdapter;
import com.bramerel.pics.freecollagemodule.widget.frame.view.OnFrameOnlineListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import util.DensityUtil;

/**
 * Fields filled by initView hold the views. The adapters, layout managers, groupList and
 * snapHelper stay null until the manager's first update runs initData, so any method that touches
 * them needs that update to have happened.
 */
public class OnlineFrameView extends ConstraintLayout implements Observer {
    /**
     * Values the reset button writes back into the three seek bars; the snapshot fields below
     * start at them too. They are public static and not final, so any code can change what reset
     * restores.
     */
    public static int DEFAULT_ALPHA_PROGRESS = 100;
    public static int DEFAULT_HUE_PROGRESS = 50;
    public static int DEFAULT_SIZE_PROGRESS = 48;
    private ViewGroup adjust_parent;
    private View adjust_reset;
    private TextView alpha_progress_show;
    CollageOnlineFrameContentAdapter contentAdapter;
    private WrapContentLinearLayoutManager contentLayoutManager;
    /**
     * Loaded lazily by initData or onItemCLick and then reused across reruns.
     */
    private SharedPreferences frameSharedPrefs;
    CollageOnlineFrameGroupAdapter groupAdapter;
    private WrapContentLinearLayoutManager groupLayoutManager;
    List<OnlineGroupFrameRes> groupList;
    private TextView hue_progress_show;
    private View iv_adjust_cancel;
    private View iv_adjust_sure;
    private ImageView iv_none;
    private ImageView iv_sure;
    private Context mContext;
    private OnFrameOnlineListener mOnFrameOnlineListener;
    /** The frame groups shown: the free collage's, or the one an editor hands in. */
    private OnlineFrameManager manager;
    private RecyclerView ry_content;
    private RecyclerView ry_group;
    private SeekBar seek_alpha;
    private SeekBar seek_hue;
    private SeekBar seek_size;
    /**
     * Uniqid of the last picked frame, mirrored to prefs. initData fills it before installing the
     * click listener that calls equals on it.
     */
    private String selectUniqID;
    private TextView size_progress_show;
    private PagerSnapHelper snapHelper;
    /**
     * Kept so a rerun of initData can remove the previous listener before adding a new one;
     * without that, each update would stack another listener on ry_content.
     */
    private RecyclerView.OnScrollListener contentScrollListener;
    /**
     * Snapshot of the seek bars taken when the adjust panel opens. Cancel writes these back, and
     * sure compares against them to decide which change events to report.
     */
    private int tempSizeProgress = DEFAULT_SIZE_PROGRESS;
    private int tempHueProgress = DEFAULT_HUE_PROGRESS;
    private int tempAlphaProgress = DEFAULT_ALPHA_PROGRESS;
    /**
     * Index of the group currently shown in the content strip. The scroll listener compares
     * against it to skip work when a snap settles on the same page.
     */
    private int showPosition = 0;

    public OnlineFrameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public OnlineFrameView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    public OnlineFrameView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Sets manager before initView runs, so initView uses this one instead of falling back to the
     * shared instance.
     */
    public OnlineFrameView(@NonNull Context context, OnlineFrameManager manager) {
        super(context);
        this.manager = manager;
        initView(context);
    }

    /**
     * Detaches the content click listener and this observer, so later manager updates no longer
     * rebuild this view.
     */
    public void dispose() {
        CollageOnlineFrameContentAdapter collageOnlineFrameContentAdapter = this.contentAdapter;
        if (collageOnlineFrameContentAdapter != null) {
            collageOnlineFrameContentAdapter.setOnFrameContentClickListener(null);
        }
        this.manager.deleteObserver(this);
        if (this.snapHelper != null) {
            this.snapHelper = null;
        }
    }

    /**
     * Registers for updates before requesting data, so a result delivered during manager.getData
     * still reaches update.
     */
    public void getData() {
        this.manager.addObserver(this);
        this.manager.getData(this.mContext);
    }

    /**
     * Returns 0 both when the list is empty and when no group matches. uniqId must be non-null
     * because equals is called on it.
     */
    public int getPosFromUniqId(String uniqId) {
        List<OnlineGroupFrameRes> list = this.groupList;
        if (list == null || list.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < this.groupList.size(); i++) {
            if (uniqId.equals(this.groupList.get(i).getUniqid())) {
                return i;
            }
        }
        return 0;
    }

    void initData() {
        // groupList is whatever list getResList returns, and the padding below adds directly to
        // that list.
        this.groupList = this.manager.getResList();
        List<OnlineGroupFrameRes> list = this.groupList;
        // A single group is padded with three empty placeholder groups
        if (list != null && list.size() == 1) {
            for (int i = 0; i < 3; i++) {
                OnlineGroupFrameRes onlineGroupFrameRes = new OnlineGroupFrameRes();
                onlineGroupFrameRes.setSort_num(0);
                this.groupList.add(onlineGroupFrameRes);
            }
        }
        // Both adapters are built on the same groupList, so group index i and content page i name
        // the same group. Every sync step below relies on that.
        this.groupAdapter = new CollageOnlineFrameGroupAdapter(this.mContext, this.groupList);
        this.groupLayoutManager = new WrapContentLinearLayoutManager(this.mContext, RecyclerView.HORIZONTAL, false);
        this.ry_group.setLayoutManager(this.groupLayoutManager);
        this.ry_group.setAdapter(this.groupAdapter);
        this.contentLayoutManager = new WrapContentLinearLayoutManager(this.mContext, RecyclerView.HORIZONTAL, false);
        this.ry_content.setLayoutManager(this.contentLayoutManager);
        this.contentAdapter = new CollageOnlineFrameContentAdapter(this.mContext, this.groupList);
        this.ry_content.setAdapter(this.contentAdapter);
        if (this.frameSharedPrefs == null) {
            this.frameSharedPrefs = FramePrefs.getPref(this.mContext);
        }
        this.selectUniqID = FramePrefs.getSelectedFrame(this.frameSharedPrefs);
        // With no saved frame, content opens on page 0 and selectUniqID falls back to
        // LOCALGROUPID, giving the equals call in onItemCLick a value to compare against.
        if (TextUtils.isEmpty(this.selectUniqID)) {
            this.contentAdapter.setCurShowItem(0);
            this.selectUniqID = OnlineFrameManager.LOCALGROUPID;
        } else {
            int posFromUniqId = getPosFromUniqId(this.selectUniqID);
            // One group cell is taken as the screen width less 50dp, divided by 5.5. For example,
            // a 1080px screen at 3x density gives (1080 − 150) / 5.5 ≈ 169px, so the saved group
            // is placed about 338px (two cells) from the strip's left edge.
            float availableWidth = (float) (DensityUtil.getScreenWidth(this.mContext) - DensityUtil.dp2px(this.mContext, 50.0f));
            float f = availableWidth / 5.5f;
            this.groupAdapter.setSelectedPos(posFromUniqId);
            // showPosition must match the restored page; otherwise the first idle snap on that
            // same page would be treated as a change.
            this.showPosition = posFromUniqId;
            this.groupLayoutManager.scrollToPositionWithOffset(posFromUniqId, (int) (f * 2.0f));
            this.ry_content.scrollToPosition(posFromUniqId);
            this.contentAdapter.setCurShowItem(posFromUniqId);
        }
        // Created and attached only once, because initData can run again on later updates. It
        // makes ry_content stop one page at a time, and the scroll listener asks it which page it
        // settled on.
        if (this.snapHelper == null) {
            this.snapHelper = new PagerSnapHelper();
            this.snapHelper.attachToRecyclerView(this.ry_content);
        }
        this.contentAdapter.setOnFrameContentClickListener(new CollageOnlineFrameContentAdapter.OnFrameContentClickListener() {

            @Override
            public void downloadProgress(int i) {
            }

            // Download start, end and failure are each forwarded to the outer listener only when
            // one is set.
            @Override
            public void startDownloading() {
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    OnlineFrameView.this.mOnFrameOnlineListener.showFrameDownloading();
                }
            }

            @Override
            public void endDownloading() {
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    OnlineFrameView.this.mOnFrameOnlineListener.hideFrameDownloading();
                }
            }

            @Override
            public void failDownloading() {
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    OnlineFrameView.this.mOnFrameOnlineListener.failFrameDownloading();
                }
            }

            @Override
            public void onLoadFailClick() {
                // A failed load asks the manager to load again; any update it then sends reruns
                // initData through update.
                OnlineFrameView.this.manager.reLoadData(OnlineFrameView.this.mContext);
            }

            @Override
            public void onItemCLick(OnlineGroupFrameRes onlineGroupFrameRes, int i) {
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    OnlineFrameView.this.adjust_reset.performClick();
                    OnlineFrameView.this.mOnFrameOnlineListener.onFrameItemSelect(onlineGroupFrameRes, i);
                    if (!OnlineFrameView.this.iv_none.isSelected()) {
                        OnlineFrameView.this.iv_none.setSelected(true);
                    }
                    OnlineFrameView.this.iv_none.setClickable(true);
                    // The id is written to prefs only when it differs from the current one, so
                    // re-clicking the same frame causes no write.
                    if (!OnlineFrameView.this.selectUniqID.equals(onlineGroupFrameRes.getUniqid())) {
                        OnlineFrameView.this.selectUniqID = onlineGroupFrameRes.getUniqid();
                        if (OnlineFrameView.this.frameSharedPrefs == null) {
                            OnlineFrameView onlineFrameView = OnlineFrameView.this;
                            onlineFrameView.frameSharedPrefs = FramePrefs.getPref(onlineFrameView.mContext);
                        }
                        FramePrefs.setSelectedFrame(OnlineFrameView.this.frameSharedPrefs, OnlineFrameView.this.selectUniqID);
                    }
                }
            }

            @Override
            public void onAdjustShow() {
                // Snapshots the three bars before showing the panel, so cancel can restore them
                // and sure can tell which ones moved.
                FramePoint.flurryFrameViewBtn("frame_adjust_click");
                OnlineFrameView onlineFrameView = OnlineFrameView.this;
                onlineFrameView.tempSizeProgress = onlineFrameView.seek_size.getProgress();
                OnlineFrameView onlineFrameView2 = OnlineFrameView.this;
                onlineFrameView2.tempAlphaProgress = onlineFrameView2.seek_alpha.getProgress();
                OnlineFrameView onlineFrameView3 = OnlineFrameView.this;
                onlineFrameView3.tempHueProgress = onlineFrameView3.seek_hue.getProgress();
                OnlineFrameView.this.adjust_parent.setVisibility(View.VISIBLE);
            }
        });
        if (this.contentScrollListener != null) {
            this.ry_content.removeOnScrollListener(this.contentScrollListener);
        }
        this.contentScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
                View findByPosition;
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so syncing happens once after a drag
                // or fling settles rather than on every scroll frame.
                if (i == 0) {
                    // findSnapView returns the page the snap helper settled on. A position of -1
                    // means no adapter position, and that case is skipped along with an unchanged
                    // page.
                    int childAdapterPosition = recyclerView.getChildAdapterPosition(OnlineFrameView.this.snapHelper.findSnapView(OnlineFrameView.this.contentLayoutManager));
                    if (childAdapterPosition != -1 && OnlineFrameView.this.showPosition != childAdapterPosition) {
                        float itemWidth = ((float) (DensityUtil.getScreenWidth(OnlineFrameView.this.mContext) - DensityUtil.dp2px(OnlineFrameView.this.mContext, 50.0f))) / 5.5f;
                        // The group strip is scrolled and its selection moved only when the
                        // matching group cell is currently laid out in ry_group. Otherwise nothing
                        // changes, and showPosition keeps its old value.
                        if ((findByPosition = OnlineFrameView.this.groupLayoutManager.findViewByPosition(childAdapterPosition)) != null) {
                            // Scrolling by left minus two cells moves the group's left edge to two
                            // cell widths from the strip start. For example, left 700px with a
                            // 169px cell scrolls by 700 − 338 = 362px.
                            float left = ((float) findByPosition.getLeft()) - (itemWidth * 2.0f);
                            OnlineFrameView.this.ry_group.smoothScrollBy((int) left, 0);
                            OnlineFrameView.this.showPosition = childAdapterPosition;
                            OnlineFrameView.this.groupAdapter.setSelectedPos(childAdapterPosition);
                            OnlineFrameView.this.contentAdapter.setCurShowItemWithNotify(childAdapterPosition);
                        }
                    }
                }
            }
        };
        this.ry_content.addOnScrollListener(this.contentScrollListener);
        this.groupAdapter.setOnGroupItemClickListener(new CollageOnlineFrameGroupAdapter.onFrameGroupItemClickListener() {

            @Override
            public void onClick(int i) {
                if (OnlineFrameView.this.ry_content != null) {
                    // The content strip jumps to the page without animation, and showPosition is
                    // set so the next idle snap on this page is not treated as a change.
                    OnlineFrameView.this.ry_content.scrollToPosition(i);
                    OnlineFrameView.this.contentAdapter.setCurShowItemWithNotify(i);
                    OnlineFrameView.this.showPosition = i;
                    float itemWidth = ((float) (DensityUtil.getScreenWidth(OnlineFrameView.this.mContext) - DensityUtil.dp2px(OnlineFrameView.this.mContext, 50.0f))) / 5.5f;
                    // For indices below 2 the group strip is left where it is. From 2 up, the
                    // clicked cell is scrolled to two cell widths from the start, as in the snap
                    // handler.
                    if (i >= 2) {
                        float left = ((float) OnlineFrameView.this.groupLayoutManager.findViewByPosition(i).getLeft()) - (itemWidth * 2.0f);
                        OnlineFrameView.this.ry_group.smoothScrollBy((int) left, 0);
                    }
                }
            }
        });
    }

    void initView(Context context) {
        this.mContext = context;
        if (this.manager == null) {
            // Falls back to the shared instance when no manager was handed in.
            this.manager = OnlineFrameManager.getInstance(context);
        }
        // getData runs before the layout is inflated. Because update only posts initData, the
        // rebuild runs on a later turn of the UI queue, after this method has found every view.
        getData();
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.boxfree_view_online_frame, this, true);
        this.iv_none = (ImageView) findViewById(R.id.iv_none);
        // The no-frame button stays disabled until a frame item is picked in onItemCLick.
        this.iv_none.setClickable(false);
        this.iv_none.setSelected(false);
        this.iv_none.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Any exception from the listener or adapter is caught and ignored, and in that
                // case the clickable and selected resets below are skipped.
                try {
                    if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                        OnlineFrameView.this.mOnFrameOnlineListener.onNoFrameClick();
                    }
                    if (OnlineFrameView.this.contentAdapter != null) {
                        OnlineFrameView.this.contentAdapter.onNoneFrameSel();
                    }
                    OnlineFrameView.this.iv_none.setClickable(false);
                    OnlineFrameView.this.iv_none.setSelected(false);
                } catch (Exception unused) {
                }
            }
        });
        this.iv_sure = (ImageView) findViewById(R.id.iv_sure);
        this.iv_sure.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    OnlineFrameView.this.mOnFrameOnlineListener.onFrameSureClick();
                }
            }
        });
        this.ry_group = (RecyclerView) findViewById(R.id.ry_group);
        this.ry_content = (RecyclerView) findViewById(R.id.ry_content);
        this.adjust_parent = (ViewGroup) findViewById(R.id.adjust_parent);
        this.adjust_reset = findViewById(R.id.adjust_reset);
        // Reset starts disabled; any seek bar change enables and selects it, and sure, cancel and
        // reset itself disable it again.
        this.adjust_reset.setClickable(false);
        this.iv_adjust_sure = findViewById(R.id.iv_adjust_sure);
        this.iv_adjust_sure.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Closes the panel keeping the new values, and reports one event through
                // FramePoint for each bar whose value differs from the onAdjustShow snapshot.
                OnlineFrameView.this.adjust_reset.setClickable(false);
                if (OnlineFrameView.this.adjust_reset.isSelected()) {
                    OnlineFrameView.this.adjust_reset.setSelected(false);
                }
                OnlineFrameView.this.adjust_parent.setVisibility(View.GONE);
                if (OnlineFrameView.this.seek_size.getProgress() != OnlineFrameView.this.tempSizeProgress) {
                    FramePoint.flurryFrameViewBtn("frame_adjust_size_use");
                }
                if (OnlineFrameView.this.seek_hue.getProgress() != OnlineFrameView.this.tempHueProgress) {
                    FramePoint.flurryFrameViewBtn("frame_adjust_hue_use");
                }
                if (OnlineFrameView.this.seek_alpha.getProgress() != OnlineFrameView.this.tempAlphaProgress) {
                    FramePoint.flurryFrameViewBtn("frame_adjust_opacity_use");
                }
            }
        });
        this.iv_adjust_cancel = findViewById(R.id.iv_adjust_cancel);
        this.iv_adjust_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Writing back any changed value fires that bar's onProgressChanged, which
                // re-sends the old value to the listener and marks reset active. That is why reset
                // is cleared only after these calls.
                OnlineFrameView.this.seek_size.setProgress(OnlineFrameView.this.tempSizeProgress);
                OnlineFrameView.this.seek_hue.setProgress(OnlineFrameView.this.tempHueProgress);
                OnlineFrameView.this.seek_alpha.setProgress(OnlineFrameView.this.tempAlphaProgress);
                OnlineFrameView.this.adjust_reset.setClickable(false);
                if (OnlineFrameView.this.adjust_reset.isSelected()) {
                    OnlineFrameView.this.adjust_reset.setSelected(false);
                }
                OnlineFrameView.this.adjust_parent.setVisibility(View.GONE);
            }
        });
        this.seek_size = (SeekBar) findViewById(R.id.seek_size);
        this.size_progress_show = (TextView) findViewById(R.id.size_progress_show);
        this.size_progress_show.setVisibility(View.GONE);
        this.seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The listener gets progress + 40, so the default 48 is sent as 88 and progress 0 as
            // 40. fromUser is not checked, so setProgress from reset or cancel also reaches the
            // listener and re-enables reset.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    OnlineFrameView.this.mOnFrameOnlineListener.onFrameSizeChanged(progress + 40);
                }
                if (OnlineFrameView.this.size_progress_show.getVisibility() == View.VISIBLE) {
                    // Size bar spans 60 steps; shown as a percentage
                    OnlineFrameView.this.size_progress_show.setText("" + progress * 100 / 60);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) OnlineFrameView.this.size_progress_show.getLayoutParams();
                    // The label follows the thumb over 184dp. Progress 48 gives 48 × 184 / 60 =
                    // 147dp with integer division, and its text reads 48 × 100 / 60 = 80.
                    layoutParams.leftMargin = DensityUtil.dp2px(OnlineFrameView.this.mContext, (progress * 184) / 60);
                    OnlineFrameView.this.size_progress_show.setLayoutParams(layoutParams);
                }
                OnlineFrameView.this.adjust_reset.setClickable(true);
                if (!OnlineFrameView.this.adjust_reset.isSelected()) {
                    OnlineFrameView.this.adjust_reset.setSelected(true);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // The value label is shown only while a drag is in progress and hidden again when
                // it stops.
                if (OnlineFrameView.this.size_progress_show.getVisibility() == View.GONE) {
                    OnlineFrameView.this.size_progress_show.setVisibility(View.VISIBLE);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                OnlineFrameView.this.size_progress_show.setVisibility(View.GONE);
            }
        });
        this.seek_hue = (SeekBar) findViewById(R.id.seek_hue);
        this.hue_progress_show = (TextView) findViewById(R.id.hue_progress_show);
        this.hue_progress_show.setVisibility(View.GONE);
        this.seek_hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    // Hue progress is passed through unchanged.
                    OnlineFrameView.this.mOnFrameOnlineListener.onFrameHueChanged(progress);
                }
                if (OnlineFrameView.this.hue_progress_show.getVisibility() == View.VISIBLE) {
                    OnlineFrameView.this.hue_progress_show.setText("" + progress);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) OnlineFrameView.this.hue_progress_show.getLayoutParams();
                    // The hue label maps 100 steps onto 184dp, so the default 50 sits at 50 × 184
                    // / 100 = 92dp.
                    layoutParams.leftMargin = DensityUtil.dp2px(OnlineFrameView.this.mContext, (progress * 184) / 100);
                    OnlineFrameView.this.hue_progress_show.setLayoutParams(layoutParams);
                }
                OnlineFrameView.this.adjust_reset.setClickable(true);
                if (!OnlineFrameView.this.adjust_reset.isSelected()) {
                    OnlineFrameView.this.adjust_reset.setSelected(true);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (OnlineFrameView.this.hue_progress_show.getVisibility() == View.GONE) {
                    OnlineFrameView.this.hue_progress_show.setVisibility(View.VISIBLE);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                OnlineFrameView.this.hue_progress_show.setVisibility(View.GONE);
            }
        });
        this.seek_alpha = (SeekBar) findViewById(R.id.seek_alpha);
        this.alpha_progress_show = (TextView) findViewById(R.id.alpha_progress_show);
        this.alpha_progress_show.setVisibility(View.GONE);
        this.seek_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    // Alpha works like hue: raw progress goes to the listener, and the label sits
                    // at progress × 184 / 100 dp, so the default 100 is at 184dp.
                    OnlineFrameView.this.mOnFrameOnlineListener.onFrameAlphaChanged(progress);
                }
                if (OnlineFrameView.this.alpha_progress_show.getVisibility() == View.VISIBLE) {
                    OnlineFrameView.this.alpha_progress_show.setText("" + progress);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) OnlineFrameView.this.alpha_progress_show.getLayoutParams();
                    layoutParams.leftMargin = DensityUtil.dp2px(OnlineFrameView.this.mContext, (progress * 184) / 100);
                    OnlineFrameView.this.alpha_progress_show.setLayoutParams(layoutParams);
                }
                OnlineFrameView.this.adjust_reset.setClickable(true);
                if (!OnlineFrameView.this.adjust_reset.isSelected()) {
                    OnlineFrameView.this.adjust_reset.setSelected(true);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (OnlineFrameView.this.alpha_progress_show.getVisibility() == View.GONE) {
                    OnlineFrameView.this.alpha_progress_show.setVisibility(View.VISIBLE);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                OnlineFrameView.this.alpha_progress_show.setVisibility(View.GONE);
            }
        });
        this.adjust_reset.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                FramePoint.flurryFrameViewBtn("frame_reset");
                // Each setProgress that changes a value fires that bar's listener, which selects
                // reset again. Clearing selected and clickable must therefore come after these
                // three calls.
                OnlineFrameView.this.seek_size.setProgress(OnlineFrameView.DEFAULT_SIZE_PROGRESS);
                OnlineFrameView.this.seek_hue.setProgress(OnlineFrameView.DEFAULT_HUE_PROGRESS);
                OnlineFrameView.this.seek_alpha.setProgress(OnlineFrameView.DEFAULT_ALPHA_PROGRESS);
                OnlineFrameView.this.adjust_reset.setSelected(false);
                OnlineFrameView.this.adjust_reset.setClickable(false);
            }
        });
        // The adjust panel stays hidden until the content adapter calls onAdjustShow.
        this.adjust_parent.setVisibility(View.GONE);
    }

    /**
     * Selects group i and scrolls both strips to it using the same two-cell offset initData uses
     * for a saved frame, but leaves showPosition unchanged. groupAdapter and the layout managers
     * come from initData, so this needs the first update to have run.
     */
    public void setInitFramePos(int i) {
        float availableWidth = (float) (DensityUtil.getScreenWidth(this.mContext) - DensityUtil.dp2px(this.mContext, 50.0f));
        float f = availableWidth / 5.5f;
        this.groupAdapter.setSelectedPos(i);
        this.groupLayoutManager.scrollToPositionWithOffset(i, (int) (f * 2.0f));
        this.ry_content.scrollToPosition(i);
        this.contentAdapter.setCurShowItem(i);
    }

    public void setOnFrameOnlineListener(OnFrameOnlineListener onFrameOnlineListener) {
        this.mOnFrameOnlineListener = onFrameOnlineListener;
    }

    public OnFrameOnlineListener getOnFrameOnlineListener() {
        return this.mOnFrameOnlineListener;
    }

    @Override
    public void update(Observable observable, Object obj) {
        // post defers the rebuild to the view's UI queue. The listener hears onFrameUpdated only
        // after initData has rebuilt both strips and rewired their listeners.
        post(new Runnable() {

            public void run() {
                OnlineFrameView.this.initData();
                if (OnlineFrameView.this.mOnFrameOnlineListener != null) {
                    OnlineFrameView.this.mOnFrameOnlineListener.onFrameUpdated();
                }
            }
        });
    }
}
