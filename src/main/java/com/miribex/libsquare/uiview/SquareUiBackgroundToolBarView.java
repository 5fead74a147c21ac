/*
 * Shows the background resources from BackgroundList in a horizontal list and reports taps to a
 * ToolBarListener. The constructor stores the initially highlighted index, inflates the layout and
 * then builds the list, so selectedIndex is set before setupList reads it. On a tap the listener
 * receives the resource and its position, the list scrolls so that item is centred, and the
 * highlight moves to it.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import app.square.res.R;

import app.pip.background.BackgroundList;

import org.obvivex.sysutillib.util.ScreenInfoUtil;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.widget.ResListAdapter;

public class SquareUiBackgroundToolBarView extends FrameLayout {

    private Context context;
    private WBHorizontalListView listView;
    protected ResListAdapter adapter;
    private BackgroundList resourceManager;
    private ToolBarListener listener;
    /**
     * Highlighted position used only when the adapter is first built; later taps update the
     * adapter directly and leave this field unchanged.
     */
    private int selectedIndex = 0;

    public interface ToolBarListener {
        public void onItemSelected(WBRes resource, int index);
    }

    public SquareUiBackgroundToolBarView(Context context, AttributeSet attrs, int index) {
        super(context, attrs);
        this.context = context;
        selectedIndex = index;
        inflateLayout(context);
    }

    /**
     * Needs the inflated layout, because uBackgroundListView is looked up here; inflateLayout
     * calls it only after inflating.
     */
    private void setupList() {

        listView = (WBHorizontalListView) findViewById(R.id.uBackgroundListView);
        resourceManager = new BackgroundList(getContext(), 1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WBRes resource = resourceManager.getRes(position);
                // With no listener set a tap does nothing at all: no scroll and no highlight
                // change.
                if (listener != null) {
                    listener.onItemSelected(resource, position);
                    if (listView != null) {
                        // Center the clicked item on screen
                        int itemWidth = ScreenInfoUtil.dip2px(context, 75.0F);
                        // position * itemWidth is the item's left edge; adding half an item and
                        // subtracting half the screen puts its centre at the screen's centre.
                        // Example: with a 150 px item and a 1080 px screen, position 4 gives 600 +
                        // (150 - 1080) / 2 = 600 - 465 = 135.
                        int moveLeft = position * itemWidth + (itemWidth - ScreenInfoUtil.screenWidth(context)) / 2;
                        listView.scrollToX(moveLeft);
                    }
                    adapter.setSelectPosition(position);
                }
            }
        });

        // Every resource is copied into an array because the adapter is built from a fixed array.
        int count = resourceManager.getCount();
        WBRes[] resources = new WBRes[count];

        for (int i = 0; i < count; i++) {
            resources[i] = resourceManager.getRes(i);
        }

        adapter = null;
        adapter = new ResListAdapter(getContext(), resources);
        adapter.setItemWidth(75);
        adapter.setItemSize(90, 67, 67);
        adapter.setImageWidth(75);
        adapter.setTextSize(15);
        adapter.setTextColor(Color.WHITE);
        adapter.setTextBackgroundColor(Color.GRAY);
        adapter.setShowName(true);
        adapter.setBorderWidth(3);
        adapter.setSelectPosition(selectedIndex);

        listView.setAdapter(adapter);

    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.background_tool_bar_view, this, true);
        setupList();
    }

    public void setOnSquareUiBackgroundToolBarViewListener(ToolBarListener listener) {
        this.listener = listener;
    }

}
