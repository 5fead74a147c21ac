/*
 * Hosts a horizontal list of crop ratios with a close button, and passes the adapter's ratio
 * choices on to a ScaleListener. init inflates the layout and installs a ScaleAdapter with this
 * view as its listener. When an initial ratio was given, init also preselects and scrolls to the
 * matching entry. dismiss removes the view from its parent and reports onDismissed.
 */
package com.miribex.libsquare.widget.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applib.square.base.Ids;
import applib.square.base.Layouts;

public class ScaleView extends FrameLayout implements ScaleAdapter.OnScaleChangedListener{
    public interface ScaleListener{
        void onRatioChanged(float ratio);
        void onDismissed();
    }
    /**
     * -1 means no preselection. Only the constructor taking a Context and a float sets another
     * value.
     */
    private float initialRatio = -1;
    private RecyclerView recyclerView;
    private ScaleAdapter adapter;
    private ScaleListener listener;
    public ScaleView(Context context, float initialRatio) {
        super(context);
        // Assigned before init because init reads it to choose the preselected entry.
        this.initialRatio = initialRatio;
        init(context);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(Layouts.view_scale, this, true);
        recyclerView = (RecyclerView)findViewById(Ids.scale_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new ScaleAdapter().setScaleListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(Ids.scale_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A FREE choice is reported as -1, so feeding that value back as the initial ratio skips
        // preselection.
        if (initialRatio != -1) {
            final int position = adapter.selectByRatio(initialRatio);
            // The scroll is posted to the view's message queue so it runs after the current setup
            // instead of during construction.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });

        }
    }


    @Override
    public void onScaleChanged(float ratio) {
        if (listener != null) {
            listener.onRatioChanged(ratio);
        }
    }

    /**
     * The view is removed only when its parent is a ViewGroup, but onDismissed is called either
     * way.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup)getParent()).removeView(this);
        }
        if (listener != null)
            listener.onDismissed();
    }

    public void setListener(ScaleListener listener) {
        this.listener = listener;
    }
}
