/*
 * Filter picker made of a group row, a filter row, a confirm button, a restore-original button and
 * an initially hidden strength SeekBar. All filters from every group are concatenated into one
 * flat list, so a filter index is a position in that list and the group manager maps it back to a
 * group. The two row adapters are built with each other's layout managers so they can drive each
 * other. Button, seekbar and adapter events all go to the single listener set through
 * setOnFilterChangeListener.
 */
package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;
import org.obvivex.systext.view.CenterLayoutManager;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

public class CollageViewFiltersBar extends RelativeLayout {

  /**
   * Flat list of every filter, group after group, in FilterGroupManager order; indices used by the
   * public methods refer to positions here.
   */
  List<AdjustableFilterRes> mFilterList = null;
  LinearLayoutManager mGroupLayoutManager = null;
  FilterAdapter mFilterAdapter;
  FilterGroupAdapter mGroupAdapter;
  private View mBtnFilterOk;
  private FilterGroupManager mGroupManager;
  private FilterAdapter.OnFilterChangeListener mChangeListener;
  private Context mContext;
  private RecyclerView mFilterRecyclerView;
  private CenterLayoutManager mFilterLayoutManager;
  private View mBtnRestoreOrigin;
  private RecyclerView mGroupRecyclerView;
  private SeekBar mFilterSeekbar;

  public CollageViewFiltersBar(Context context) {
    super(context);
    mContext = context;
    initView();
  }

  private void initView() {

    LayoutInflater inflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.collage_filters_bar, this, true);

    mGroupManager = new FilterGroupManager(mContext);
    mFilterList = new ArrayList<>();
    // Groups are appended in index order, so the filters of group 0 come first, then group 1, and
    // so on.
    for (int i = 0; i < mGroupManager.getCount(); i++) {
      mFilterList.addAll(mGroupManager.getRes(i).getContentList());
    }

    mBtnFilterOk = findViewById(R.id.filter_sure);
    mBtnFilterOk.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mChangeListener != null) {
          mChangeListener.onFilterConfirmClick();
        }
      }
    });

    mGroupRecyclerView = findViewById(R.id.recyclerview_1);
    mFilterRecyclerView = findViewById(R.id.filters_content);
    mBtnRestoreOrigin = findViewById(R.id.restore_origin);

    mFilterLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    WrapContentLinearLayoutManager mManager = new WrapContentLinearLayoutManager(mContext,
        LinearLayoutManager.HORIZONTAL, false);
    mGroupLayoutManager = mManager;
    mGroupRecyclerView.setLayoutManager(mManager);

    // The group adapter receives the filter row's layout manager, and the filter adapter below
    // receives the group row's layout manager and adapter, so both must exist before either row is
    // used.
    mGroupAdapter = new FilterGroupAdapter(mContext, mGroupManager, mFilterLayoutManager);
    mGroupRecyclerView.setAdapter(mGroupAdapter);

    mFilterRecyclerView.setLayoutManager(mFilterLayoutManager);
    // Removing the item animator disables RecyclerView's default change animations for the filter
    // row.
    mFilterRecyclerView.setItemAnimator(null);
    mFilterAdapter = new FilterAdapter(mContext, mFilterList, mGroupManager, mGroupLayoutManager,
        mGroupAdapter);
    mFilterRecyclerView.setAdapter(mFilterAdapter);


    mFilterRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {

        // Each filter item gets 2dp on both sides, doubled to 4dp on the outer edge of the first
        // and the last item.
        int padding = DensityUtil.dpToPx(mContext, 2.0F);

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.left = padding;
        outRect.right = padding;
        if (position == 0) {
          outRect.left = padding * 2;
        }
        // mFilterAdapter is read when layout runs, after it has been assigned above.
        if (position == mFilterAdapter.getItemCount() - 1) {
          outRect.right = padding * 2;
        }

      }
    });


    mBtnRestoreOrigin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (mChangeListener != null) {
          mChangeListener.onRestoreOrigin();


          // The selection is cleared only when a listener is set, since this code sits inside the
          // listener check.
          if (mFilterAdapter != null) {
            mFilterAdapter.setNoneSelect();
          }
        }
      }
    });

    FrameLayout mFiltersSeekbarContainer = findViewById(R.id.p_filter_seekbar);
    mFilterSeekbar = findViewById(R.id.filter_seekbar);
    // Hidden until setSeekBarVisible is called.
    mFilterSeekbar.setVisibility(View.GONE);
    mFilterSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        if (mChangeListener != null) {
          // The value is reported once per drag when the touch ends, not on each progress step, so
          // setProgress from setFilterMix does not trigger this callback.
          mChangeListener.onMixValueChanged(seekBar.getProgress());
        }
      }
    });

    // Gives the adapter the same SeekBar, which therefore must be looked up before this call.
    mFilterAdapter.setFilterSeekbar(mFilterSeekbar);
  }

  public AdjustableFilterRes getFilterByIndex(int justify) {
    // The index is a position in the flat list; List.get throws for a value out of range.
    return mFilterList.get(justify);
  }

  public String getFilterGroupName(int index) {

    // Converts a flat filter index to its group, then reads that group's name.
    int groupIdx = mGroupManager.getGroupIndexByFilterIndex(index);
    return mGroupManager.getRes(groupIdx).getName();
  }

  public int getIndexOfGroup(int index) {
    return mGroupManager.getIndexOfGroup(index);
  }

  public void setFilterMix(float value) {
    // The cast truncates, so 37.9 sets progress 37.
    int progress = (int) value;
    mFilterSeekbar.setProgress(progress);
  }

  public void setFilterSelectedPos(int selectedPos) {
    // A negative position clears the selection and uses position 0 for the group row and the
    // scroll.
    if (selectedPos >= 0) {
      mFilterAdapter.selectedItem(selectedPos);
    } else {
      selectedPos = 0;
      mFilterAdapter.setNoneSelect();
    }
    mFilterAdapter.setGroupPosition(selectedPos);
    if (mFilterLayoutManager != null && mFilterRecyclerView != null) {
      // Both the smooth scroll and the direct scroll target the same position.
      mFilterRecyclerView.smoothScrollToPosition(selectedPos);
      mFilterLayoutManager.scrollToPosition(selectedPos);
    }
  }

  public void setOnFilterChangeListener(FilterAdapter.OnFilterChangeListener listener) {
    mChangeListener = listener;
    // Stored here for the buttons and the seekbar, and handed to the adapter for its own events,
    // so all of them reach this one listener.
    mFilterAdapter.setOnFilterChangeListener(listener);
  }

  public void setSeekBarVisible(int visible) {
    mFilterSeekbar.setVisibility(visible);
  }


  public CollageViewFiltersBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // mContext must be set before initView, which uses it to inflate the layout and build the
    // managers.
    mContext = context;
    initView();
  }

  public CollageViewFiltersBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initView();
  }
}
