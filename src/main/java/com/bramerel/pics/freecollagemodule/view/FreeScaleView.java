/*
 * Panel that pairs a horizontal list of ratio tiles from FreeScaleAdapter with a confirm button
 * and forwards both to one IListener: tile taps become bgViewItem with the adapter's
 * height-to-width ratio, and confirm taps become ratioSure. Every constructor runs init, but only
 * the one taking initScale preselects a matching tile and scrolls to it. Until setListener is
 * called, taps are dropped, though tiles still change selection because the adapter's own listener
 * is always set.
 */
package com.bramerel.pics.freecollagemodule.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.R;

import util.DensityUtil;

public class FreeScaleView extends FrameLayout {

    private RecyclerView recyclerView;
    private View ratioSure;
    private IListener listener;
    private FreeScaleAdapter cropAdapter;
    private Context mContext;
    /**
     * -1 means no initial ratio, so init skips preselection.
     */
    private float initScale = -1;

    public FreeScaleView(@NonNull Context context, float initScale) {
        super(context);
        // Must be assigned before init runs, since init reads it to choose the preselected tile.
        this.initScale = initScale;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.boxfree_free_canvas_layout, this, true);
        ratioSure = this.findViewById(R.id.iv_ratio_sure);
        ratioSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.ratioSure();
                }
            }
        });

        recyclerView = findViewById(R.id.scale_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        cropAdapter = new FreeScaleAdapter();
        // Always set, so the adapter moves its selection on every tap even while this view's
        // listener is null.
        cropAdapter.setListener(new FreeScaleAdapter.Listener() {
            @Override
            public void onCropItem(float clipHWRatioSize) {
                if (null != listener) {
                    listener.bgViewItem(clipHWRatioSize);
                }
            }
        });
        recyclerView.setAdapter(cropAdapter);

        // Puts a 20dp gap left of each tile, widened to 30dp before the first tile and after the
        // last one.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int dpCommon = DensityUtil.dp2px(mContext, 20.0F);
                int dpEdge = DensityUtil.dp2px(mContext, 30.0F);
                // Uses the layout position so the first and last checks match what is currently
                // laid out.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = dpCommon;
                if (position == 0) {
                    outRect.left = dpEdge;
                }

                if (position == recyclerView.getLayoutManager().getItemCount() - 1) {
                    outRect.right = dpEdge;
                }
            }
        });

        // For example, an initScale of 1.0 selects index 1, per the adapter's last-match rule.
        if (initScale != -1) {
            final int index = cropAdapter.isFreeAndSetInitial(initScale);
            // The scroll is posted so it runs after the current message, once the list has been
            // attached and can lay out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(index);
                }
            });
        }
    }

    public FreeScaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeScaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public interface IListener {
        void ratioSure();

        void bgViewItem(float clipHWRatioSize);
    }
}
