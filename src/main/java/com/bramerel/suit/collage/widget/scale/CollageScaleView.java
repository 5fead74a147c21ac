/*
 * Frame layout that inflates a horizontal RecyclerView of aspect-ratio presets and forwards a
 * tapped preset's height/width ratio to a BgViewItemListener. Every constructor calls
 * initRecycler, which sets up the layout manager, the adapter and item spacing. When an initial
 * ratio was given, initRecycler also preselects the matching preset and scrolls to it. Only the
 * (context, ratio) constructor sets a ratio; the attribute-set constructors leave it at -1, so
 * nothing is preselected.
 */
package com.bramerel.suit.collage.widget.scale;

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

import com.bramerel.suit.collage.R;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import org.obvivex.sysutillib.util.ScreenUtil;

public class CollageScaleView extends FrameLayout {

    private RecyclerView recyclerView;
    private CollageScaleAdapter adapter;
    /**
     * -1 stands for no initial ratio; initRecycler skips the preselection then.
     */
    private float initialRatio = -1f;
    private BgViewItemListener listener;
    private Context context;

    public CollageScaleView(@NonNull Context context, float initialRatio) {
        super(context);
        // Has to be assigned before initRecycler, which reads it to choose the preselected preset.
        this.initialRatio = initialRatio;
        initRecycler(context);

    }

    private void initRecycler(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.collage_canvas_layout, this, true);

        recyclerView = findViewById(R.id.scale_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        adapter = new CollageScaleAdapter(context);
        // The listener field is read at tap time, so setListener can be called after construction
        // and still receive taps.
        adapter.setCropListener(new CollageScaleAdapter.CropListener() {
            @Override
            public void onCropItem(float height_div_width) {
                if (listener != null) {
                    listener.bgViewItem(height_div_width);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {

                // Every item gets a 20dp gap on its left, except the first, which gets 30dp; the
                // last item also gets 30dp on its right, padding both ends of the row.
                int divide = ScreenUtil.dip2px(context, 20);
                int containerPadding = ScreenUtil.dip2px(context, 30);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int itemPosition = layoutParams.getViewLayoutPosition();

                outRect.left = divide;
                if (itemPosition == 0) {
                    outRect.left = containerPadding;
                }
                // The layout manager's item count equals the adapter's preset count, so this
                // matches only the last preset.
                if (itemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    outRect.right = containerPadding;
                }
            }
        });

        if (initialRatio != -1) {
            int i = adapter.isFreeAndSetInitial(initialRatio);
            // Posting defers the scroll until the list is attached and laid out; scrolling during
            // construction would have no layout to act on.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(i);
                }
            });
        }

    }

    public void setListener(BgViewItemListener listener) {
        this.listener = listener;
    }

    public CollageScaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRecycler(context);

    }

    public CollageScaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecycler(context);

    }

    public interface BgViewItemListener {
        void bgViewItem(float height_div_width);
    }

}
