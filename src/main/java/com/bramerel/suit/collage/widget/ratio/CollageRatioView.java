/*
 * Frame view hosting a horizontal RecyclerView of the ratio options from CollageRatioManager. It
 * forwards the adapter's ratio choices to the listener given to setListener. When scrolling stops,
 * it remembers the first laid-out position in SharedPreferences, and selectedItem later uses that
 * stored value when scrolling.
 */
package com.bramerel.suit.collage.widget.ratio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.CenterLayoutManager;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import java.util.List;

import util.DensityUtil;

public class CollageRatioView extends FrameLayout {
    private Context mContext;
    private RecyclerView recyclerView;
    private CollageRatioAdapter cropAdapter;
    private CenterLayoutManager mLayoutManager;

    private CollageRatioAdapter.CanvasRatioChangeListener mListener;

    public CollageRatioView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CollageRatioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollageRatioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns -1 when no position has been stored yet.
     */
    private int getPosition() {
        return getSharedPreferences().getInt("position", -1);
    }

    private SharedPreferences getSharedPreferences() {
        // Mode 0 is the private preferences mode.
        return this.mContext.getSharedPreferences("sp_canvas_position", 0);
    }

    private void init(Context context) {
        this.mContext = context;
        ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.collage_canvas_layout, this, true);
        List<CollageRatioManager.RatioBean> scaleSizeList = CollageRatioManager.getInstance().getScaleSizeList();
        this.recyclerView = (RecyclerView) findViewById(R.id.scale_list);
        // Replaced below by the CenterLayoutManager, which is the one the list ends up using.
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        this.cropAdapter = new CollageRatioAdapter(context, scaleSizeList);
        // The wrapper reads mListener at click time, so setListener may be called after
        // construction.
        this.cropAdapter.setListener(new CollageRatioAdapter.CanvasRatioChangeListener() {
            @Override
            public void onRatioChanged(int pos, CollageRatioManager.RatioBean bean) {
                if (mListener != null) {
                    mListener.onRatioChanged(pos, bean);
                }
            }
        });
        this.recyclerView.setAdapter(this.cropAdapter);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Puts 20dp before each item, 30dp before the first and 30dp after the last; at
                // density 2 that is 40 px gaps and 60 px ends.
                int pad = DensityUtil.dpToPx(CollageRatioView.this.mContext, 20.0f);
                int padWidth = DensityUtil.dpToPx(CollageRatioView.this.mContext, 30.0f);
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = pad;
                if (pos == 0) {
                    outRect.left = padWidth;
                }
                if (pos == CollageRatioView.this.recyclerView.getLayoutManager().getItemCount() - 1) {
                    outRect.right = padWidth;
                }
            }
        });
        // Orientation 0 is horizontal, matching the earlier manager.
        this.mLayoutManager = new CenterLayoutManager(this.mContext, 0, false);
        this.recyclerView.setLayoutManager(this.mLayoutManager);
        this.recyclerView.addOnScrollListener(new MOnScrollListener());
    }

    private void setPosition(int position) {
        getSharedPreferences().edit().putInt("position", position).apply();
    }

    /**
     * Highlights the row, scrolls to it when it is in range, then, if a first-visible position was
     * stored, passes that position and the requested one to the layout manager's four-argument
     * scroll. An out-of-range position clears the highlight without scrolling to it.
     */
    public void selectedItem(int position) {
        this.cropAdapter.selectedItem(position);
        List<CollageRatioManager.RatioBean> list = CollageRatioManager.getInstance().getScaleSizeList();
        if (position >= 0 && position < list.size()) {
            this.recyclerView.smoothScrollToPosition(position);
        }
        if (this.recyclerView != null && this.mLayoutManager != null) {
            int pos = getPosition();
            if (pos >= 0) {
                this.mLayoutManager.smoothScrollToPosition(this.recyclerView, new RecyclerView.State(), pos, position);
            }
        }
    }

    public void setListener(CollageRatioAdapter.CanvasRatioChangeListener listener) {
        this.mListener = listener;
    }

    class MOnScrollListener extends RecyclerView.OnScrollListener {
        MOnScrollListener() {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is idle. Child 0 is the first laid-out view, which may be partly off screen,
            // and its adapter position is what gets stored.
            if (newState == 0 && CollageRatioView.this.mLayoutManager != null) {
                View view = recyclerView.getChildAt(0);
                if (view == null) {
                    return;
                }
                int pos = CollageRatioView.this.mLayoutManager.getPosition(view);
                CollageRatioView.this.setPosition(pos);
            }
        }
    }
}
