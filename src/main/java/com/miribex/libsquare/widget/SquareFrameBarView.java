/*
 * Shows a horizontal strip of frame resources from a FrameBorderManager of the BASIC collage type,
 * and reports the tapped one to a listener. init inflates the layout, wires the hide and blank
 * areas, and calls populateAdapter. populateAdapter copies every resource into an array for a
 * ResImageAdapter, and onItemClick maps the tapped position back to the same manager index. The
 * hide button acts only once a listener is set. release drops the manager, the list and the
 * adapter, so it belongs at the end of the bar's life.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import applib.square.base.Ids;
import applib.square.base.Layouts;

import com.miribex.libcollage.frame.res.FrameBorderManager;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.ResImageAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class SquareFrameBarView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * Source of the frame list. Its index order is the list's position order, and onItemClick
     * relies on that.
     */
    private FrameBorderManager resManager;
    private WBHorizontalListView listView;
    private View bottomView;
    private View hideButton;
    private ResImageAdapter adapter;

    private Context context;
    private View blankView;
    final String TAG = "SquareFrameBarView";
    private OnSquareFrameChangedListener listener;

    public interface OnSquareFrameChangedListener {
        void onResSelected(WBRes res);
    }

    public SquareFrameBarView(Context context) {
        super(context);
        init(context);
    }

    public SquareFrameBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(Layouts.view_square_frame_bar, this, true);
        resManager = new FrameBorderManager(getContext(), FrameBorderManager.CollageType.BASIC);
        this.listView = (WBHorizontalListView) findViewById(Ids.frame_list);
        bottomView = findViewById(Ids.frame_bottom);
        hideButton = findViewById(Ids.frame_hide);
        // Hiding uses INVISIBLE, so the bar keeps its space in the parent layout. With no listener
        // registered, the tap does nothing.
        hideButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    SquareFrameBarView.this.setVisibility(View.INVISIBLE);
                }
            }
        });
        blankView = findViewById(Ids.frame_blank);
        // The empty listener still makes the view clickable, so taps on the blank area are
        // consumed here instead of reaching views behind the bar.
        blankView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        populateAdapter();
    }


    private void populateAdapter() {
        final int count = resManager.getCount();
        WBRes[] res = new WBRes[count];
        for (int i = 0; i < count; i++) {
            res[i] = resManager.getRes(i);
        }

        // Disposes any earlier adapter before replacing it. On the first call, from init, the
        // adapter is still null.
        if (adapter != null)
            adapter.dispose();
        adapter = null;

        listView.setVisibility(VISIBLE);

        adapter = new ResImageAdapter(getContext(), res);
        adapter.setImageSize(50, 50);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setOnSquareFrameChangedListener(OnSquareFrameChangedListener listener) {
        this.listener = listener;

    }


    /**
     * The list is detached from the adapter before the adapter is disposed. Afterwards
     * populateAdapter and onItemClick have no manager or list to read, so call this last.
     */
    public void release() {
        if (resManager != null)
            resManager = null;
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null)
            adapter.dispose();
        adapter = null;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i equals the manager index because populateAdapter filled the adapter array as
        // res[i] = getRes(i).
        if (listener != null) {
            WBRes res = resManager.getRes(i);
            listener.onResSelected(res);
        }
    }
}
