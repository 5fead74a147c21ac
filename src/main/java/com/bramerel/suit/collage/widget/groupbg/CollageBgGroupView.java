/*
 * Shows the collage background picker: a horizontal group list, an expandable content list and a
 * seekbar that drives either blur or hue, reporting each choice to an OnViewBgItemChangeListener.
 * Construction runs init, which registers with the CollageOnlineBgManager singleton and asks it
 * for data before inflating the layout. The manager's update then posts refreshData, which wires
 * both RecyclerViews and builds a new group adapter. The text of seekbar_func is shared state:
 * "Blur" makes seekbar moves blur changes, and any other text makes them hue shifts. The back key
 * and the sure button first collapse an open content list and only otherwise call onSureClick;
 * keyDown only collapses and reports whether it did.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBRes;

import util.DensityUtil;

public class CollageBgGroupView extends ConstraintLayout implements Observer {
    RecyclerView mGroupRecyclerView;
    CollageBgGroupAdapter adapter;
    /**
     * Holds the children of one group; its VISIBLE state is what the sure button and both key
     * handlers test to choose between collapsing it and confirming.
     */
    RecyclerView ry_content;

    SeekBar seekBar;
    /**
     * Its text selects what seekbar changes mean: "Blur" sends onBgBlur, and anything else sends
     * onBgHue.
     */
    TextView seekbar_func;
    private Context mContext;

    private View p_seekbar;
    private OnViewBgItemChangeListener mChangeListener;
    private ImageView icon_reset;

    private View sureView;

    // 选中状态
    private int mPos = 0;

    public CollageBgGroupView(Context context) {
        super(context);
        init(context);
    }

    public CollageBgGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollageBgGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnViewBgItemChangeListener(OnViewBgItemChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * Callbacks the host implements; every call site checks for a null listener, so events before
     * setOnViewBgItemChangeListener are dropped.
     */
    public interface OnViewBgItemChangeListener {
        void onBgBlur(int progress);

        void onBgHue(float hue);

        void onBgItemChange(WBRes res, String type);

        void onSureClick();

        void showProgress();

        void hideProgress();

        void onBgSelect();

        void onBlurSelect(int radius);

    }

    /**
     * Unregisters from the manager singleton, which otherwise keeps this view as an observer and
     * keeps calling update; it undoes the registration made by getData during init.
     */
    public void dispose() {
        CollageOnlineBgManager.getInstance().deleteObserver(this);
    }

    public void getData() {
        // Registers before requesting, so an update fired by the request already reaches this
        // view.
        CollageOnlineBgManager.getInstance().addObserver(this);
        CollageOnlineBgManager.getInstance().getData(mContext);
    }

    void init(Context context) {
        mContext = context;
        // Runs before inflation; update only posts refreshData, so its view lookups still happen
        // after the layout below exists.
        getData();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.collage_view_group_bg, this, true);
        seekbar_func = rootView.findViewById(R.id.seekbar_func);

        sureView = rootView.findViewById(R.id.bg_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An open content list is hidden and its adapter dropped; only a press with no
                    // list open confirms the choice.
                    if (ry_content != null && ry_content.getVisibility() == View.VISIBLE) {
                        ry_content.setVisibility(GONE);
                        ry_content.setAdapter(null);
                    } else {
                        if (mChangeListener != null) {
                            mChangeListener.onSureClick();
                        }

                    }
                } catch (Exception ignore) {
                }

            }
        });
        p_seekbar = rootView.findViewById(R.id.p_seekbar);
        icon_reset = rootView.findViewById(R.id.icon_reset);
        icon_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both modes return to 50, the midpoint: blur progress 50, or in hue mode 50 *
                    // 360 / 100 - 180 = 0 degrees of shift.
                    if ("Blur".equals(seekbar_func.getText().toString())) {
                        seekBar.setProgress(50);
                    } else {
                        seekBar.setProgress(50);
                    }
                    // The reset icon greys out and stops taking clicks until the user touches the
                    // bar or picks blur or a content item again.
                    icon_reset.setColorFilter(Color.GRAY);
                    icon_reset.setClickable(false);

                } catch (Exception ignore) {
                }

            }
        });
        seekBar = rootView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ("Blur".equals(seekbar_func.getText().toString())) {
                    if (mChangeListener != null) {
                        mChangeListener.onBgBlur(progress);
                    }

                } else {
                    // Maps progress p to p * 3.6 - 180 degrees: 75 gives 270 - 180 = 90, 0 gives
                    // -180, and 50 gives 0.
                    float hue = progress * 360.f / 100;
                    if (mChangeListener != null) {
                        mChangeListener.onBgHue(hue - 180);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar makes a reset meaningful again, so the icon turns white and
                // clickable.
                icon_reset.setColorFilter(Color.WHITE);
                icon_reset.setClickable(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Runs on each manager update: it looks the lists up again, builds a new group adapter and
     * reselects mPos, so a selection made before the data arrived is shown once it does.
     */
    private void refreshData() {
        mGroupRecyclerView = findViewById(R.id.ry_group);
        mGroupRecyclerView.setLayoutManager(
                new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        ry_content = findViewById(R.id.ry_content);
        ry_content.setLayoutManager(
                new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // refreshData can run many times; the count check keeps margin decorations from stacking
        // on the same list.
        if (ry_content.getItemDecorationCount() == 0)
        ry_content.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int dp5 = DensityUtil.dip2px(mContext, 5);
                // Adds 5dp before the first item and after the last: with 6 items position 0 gets
                // the left margin and 5 the right, and a lone item gets both.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) { //这里控制第1个位置，左边距和其他不一样
                    outRect.left = dp5;
                }

                if (position == (ry_content.getLayoutManager().getItemCount() - 1)) { //这里控制最后1个位置，右边距和其他不一样
                    outRect.right = dp5;
                }
            }
        });
        adapter = new CollageBgGroupAdapter(mContext);
        mGroupRecyclerView.setAdapter(adapter);
        // Same guard and margins for the group list, measured against the group adapter's count.
        if (mGroupRecyclerView.getItemDecorationCount() == 0)
        mGroupRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int dp5 = DensityUtil.dip2px(mContext, 5);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) { //这里控制第1个位置，左边距和其他不一样
                    outRect.left = dp5;
                }

                if (position == (adapter.getItemCount() - 1)) { //这里控制最后1个位置，右边距和其他不一样
                    outRect.right = dp5;
                }
            }
        });
        adapter.setOnViewGroupClickListener(new CollageBgGroupAdapter.ViewGroupBgItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Slots 0 to 3 are fixed entries (blur, the background option, white, black);
                // later slots are CollageBGGroupRes groups read from the adapter.
                if (position == 0) {
                    if (mChangeListener != null) {
                        // Blur starts at radius 20 and switches the seekbar into blur mode.
                        mChangeListener.onBlurSelect(20);
                    }
                    p_seekbar.setVisibility(View.VISIBLE);
                    seekbar_func.setText("Blur");
                    icon_reset.setColorFilter(Color.WHITE);
                    icon_reset.setClickable(true);
                } else if (position == 1) {
                    if (mChangeListener != null) {
                        mChangeListener.onBgSelect();
                    }
                    // Shows the bar without touching seekbar_func, so it keeps whichever mode was
                    // set last.
                    p_seekbar.setVisibility(View.VISIBLE);

                } else if (position == 2) {
                    ColorRes colorRes = new ColorRes();
                    colorRes.setColor(Color.WHITE);
                    if (mChangeListener != null) {
                        mChangeListener.onBgItemChange(colorRes, "white");
                    }
                    // INVISIBLE hides the bar but keeps its space in the layout.
                    p_seekbar.setVisibility(View.INVISIBLE);
                } else if (position == 3) {
                    ColorRes colorRes = new ColorRes();
                    colorRes.setColor(Color.BLACK);
                    if (mChangeListener != null) {
                        mChangeListener.onBgItemChange(colorRes, "black");
                    }
                    p_seekbar.setVisibility(View.INVISIBLE);
                } else {
                    CollageBGGroupRes res = adapter.getItem(position);
                    p_seekbar.setVisibility(View.VISIBLE);
                    // Only groups with children open the content list; a group without them just
                    // shows the bar.
                    if (res.hasChild) {
                        ry_content.setVisibility(View.VISIBLE);
                        List<WBRes> children = res.childList;
                        initContent(children, res.name);
                    }
                }
            }

            @Override
            public void showProgress() {
                // Progress events from the group adapter are passed straight on to the host
                // listener.
                if (mChangeListener != null) {
                    mChangeListener.showProgress();
                }
            }

            @Override
            public void hideProgress() {
                if (mChangeListener != null) {
                    mChangeListener.hideProgress();
                }
            }
        });
        // Reapplies the stored selection to the adapter just built.
        adapter.selectedItem(mPos);
    }

    /**
     * Fills ry_content with one group's children; the group name travels with each pick as the
     * type argument of onBgItemChange.
     */
    private void initContent(List<WBRes> list, String name) {
        CollageBgContentAdapter adapter = new CollageBgContentAdapter(mContext, list);
        adapter.setOnViewContentClickListener(new CollageBgContentAdapter.ViewContentBgItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (mChangeListener != null) {

                    icon_reset.setColorFilter(Color.WHITE);
                    icon_reset.setClickable(true);
                    // Mode becomes Hue before the progress reset, so any onProgressChanged that
                    // setProgress(50) fires goes to onBgHue(0) and not to blur.
                    seekbar_func.setText("Hue");
                    mChangeListener.onBgItemChange(list.get(position), name);
                    seekBar.setProgress(50);
                }
            }
        });
        ry_content.setAdapter(adapter);
    }

    @Override
    public void update(Observable o, Object arg) {
        // post runs refreshData on the UI thread and after the layout inflated in init, whatever
        // thread sent the notification.
        post(new Runnable() {
            @Override
            public void run() {
                refreshData();

            }
        });
    }

    /**
     * Returns true only when it closed the content list, so a caller can fall back to its own back
     * handling; unlike onKeyDown it never calls onSureClick.
     */
    public boolean keyDown() {
        if (ry_content != null && ry_content.getVisibility() == View.VISIBLE) {
            ry_content.setVisibility(GONE);
            ry_content.setAdapter(null);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open content list and consumes the event; with none open it confirms
        // through onSureClick and returns false, leaving the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (ry_content != null && ry_content.getVisibility() == View.VISIBLE) {
                ry_content.setVisibility(GONE);
                ry_content.setAdapter(null);
                return true;
            } else {

                if (mChangeListener != null) {
                    mChangeListener.onSureClick();
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Stores the index for the next refreshData and, if an adapter already exists, selects it now;
     * no item callbacks fire as they do on a click.
     */
    public void selectedPos(int position) {
        mPos = position;
        // Slots 2 and 3 are white and black, which hide the seekbar just as a click on them does.
        if (position == 2 || position == 3) {
            p_seekbar.setVisibility(View.INVISIBLE);
        }
        if (adapter != null) {
            adapter.selectedItem(position);
        }
    }

    public int getSeekbarProgress() {
        return seekBar.getProgress();
    }

    public void setSeekBarProgress(int progress) {
        // Goes through the seekbar listener, so a changed value is reported as blur or hue
        // according to the current seekbar_func text.
        seekBar.setProgress(progress);
    }
}
