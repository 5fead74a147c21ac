/*
 * Hosts a two-row horizontal grid of template icons, backed by CollageStyleAdapter and
 * TemplateCenterLayoutManager, and forwards template taps to an outer listener. Whenever scrolling
 * stops, it saves the adapter position of the first laid-out child in private SharedPreferences.
 * selectedLastItem highlights an item, centers it with a smooth scroll, and reads that saved
 * position back. Call setTemplateData before selectedLastItem, since loading data clears the
 * adapter's selection.
 */
package com.bramerel.suit.collage.template;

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

import java.util.List;

import util.DensityUtil;

public class CollageStyleView extends FrameLayout {
    private TemplateCenterLayoutManager mLayoutManager;
    private CollageStyleAdapter mTemplateAdapter;
    private CollageStyleAdapter.OnTemplateChangedListener mListener;
    private RecyclerView recyclerView;
    private Context mContext;
    private int mImageCount = 0;

    public CollageStyleView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CollageStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollageStyleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the view tree, adapter, spacing and layout manager are
     * set up the same way on every inflation path.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_template_list_layout, this, true);
        recyclerView = findViewById(R.id.template_list);
        mTemplateAdapter = new CollageStyleAdapter(mContext);
        // The inner listener reads mListener at tap time, so a listener set after construction
        // still receives taps.
        mTemplateAdapter.setTemplateChangedListener(new CollageStyleAdapter.OnTemplateChangedListener() {
            @Override
            public void onTemplateChanged(int position, String fileName) {
                if (mListener != null) {
                    mListener.onTemplateChanged(position, fileName);
                }
            }
        });
        // 15dp converted to pixels for the current screen density.
        int spacing = DensityUtil.dip2px(mContext, 15.0F);
        recyclerView.setAdapter(mTemplateAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                boolean isSecondRow = position % 2 == 1;
                // Every item gets right and top spacing. With two rows laid out horizontally,
                // positions 0 and 1 form the first column, so they alone also get left spacing,
                // which makes the leading edge match the gaps between columns.
                outRect.right = spacing;
                outRect.top = spacing;
                if (position == 0 || position == 1) outRect.left = spacing;
            }
        });
        mLayoutManager = new TemplateCenterLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new OnScrollListener());
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("sp_template_position", Context.MODE_PRIVATE);
    }

    /**
     * Returns the same "position" key for any image count.
     */
    private String getPositionKey(int imageCount) {
        return "position";
    }

    private void setLastPosition(int position) {
        getSharedPreferences().edit().putInt(getPositionKey(mImageCount), position).apply();
    }

    /**
     * Returns 0 when nothing has been saved yet.
     */
    private int getLastPosition() {
        return getSharedPreferences().getInt(getPositionKey(mImageCount), 0);
    }

    class OnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            /*
             * SCROLL_STATE_IDLE = 0; 停止滚动
             * SCROLL_STATE_DRAGGING = 1; 正在被外部拖拽,一般为用户正在用手指滚动
             * SCROLL_STATE_SETTLING = 2; 自动滚向某个位置
             */
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager != null) {
                // Child 0 is the first attached view and may be partly scrolled out of sight; its
                // adapter position is the value that gets saved.
                View view = recyclerView.getChildAt(0);
                if (view == null) return;
                int firstVisibleItemPosition = mLayoutManager.getPosition(view);
                setLastPosition(firstVisibleItemPosition);
            }
        }
    }

    public void destroyView(){
        recyclerView.setAdapter(null);
    }

    /**
     * Highlights lastPosition and, when it is in range, smooth-scrolls it to the center. Then, if
     * the saved position is not negative, it starts a second centered scroll to lastPosition
     * through the four-argument method, which also records the saved position and the target in
     * the layout manager's static fields.
     */
    public void selectedLastItem(int lastPosition) {
        mTemplateAdapter.selectedItem(lastPosition);
        if (recyclerView != null && mTemplateAdapter != null && (lastPosition >= 0 && lastPosition < mTemplateAdapter.getItemCount())) {
            recyclerView.smoothScrollToPosition(lastPosition);
        }
        if (recyclerView != null && mLayoutManager != null) {
            int lastStorePosition = getLastPosition();
            if (lastStorePosition < 0) return;
            mLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), lastStorePosition, lastPosition);
        }
    }

    /**
     * updateData resets the selection to -1, so any highlight must be set again afterwards.
     */
    public void setTemplateData(@NonNull List<String> list, int imgCount) {
        this.mImageCount = imgCount;
        mTemplateAdapter.updateData(list);
    }

    public void setTemplateChangedListener(CollageStyleAdapter.OnTemplateChangedListener listener) {
        mListener = listener;
    }
}
