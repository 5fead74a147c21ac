/*
 * A horizontal strip of template thumbnails. setManager() takes a TemplateManager and rebuilds the
 * list adapter from its resources. A tap marks that item as selected and passes the template's
 * icon bitmap and resource to the registered listener. The adapter only exists once setManager()
 * has run with a non-null manager, so setBorderColor() needs that call first, while
 * selectDefault() swallows the failure instead.
 */
package com.bramerel.suit.collage.widget.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.bramerel.suit.collage.R;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.widget.WBResAdapter;

public class CollageViewTemplateBar extends FrameLayout implements AdapterView.OnItemClickListener {

    private WBHorizontalListView listView;
    private TemplateManager manager;
    WBResAdapter adapter;

    public interface TemplateChangedListener {
        void onTemplateChanged(Bitmap bmp, WBRes res);
    }

    public TemplateChangedListener listener2;

    String tag = "CollageTemplateBarView";

    public CollageViewTemplateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.collage_bottom_list_style_items, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.lv_items_style_);

    }

    private void refreshAdapter() {
        // Copies every resource into an array by index. Adapter positions then match
        // manager.getRes(position) in onItemClick() as long as the manager's contents do not
        // change.
        int count = manager.getCount();
        WBRes[] ress = new WBRes[count];
        for (int i = 0; i < count; i++) {
            ress[i] = manager.getRes(i);
        }
        if (adapter != null) {
            // The old adapter is disposed before it is replaced, so nothing is still bound to it
            // when the new one is set.
            adapter.dispose();
        }
        adapter = null;

        adapter = new WBResAdapter(getContext(), ress);
        adapter.setItemSize(60, 55, 55);
        // Must come after the new adapter is built, because setBorderColor() writes to the adapter
        // field directly.
        setBorderColor(getContext().getResources().getColor(R.color.collage_template_border));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    public void release() {
        if (manager != null) {
            manager = null;
        }
        if (listView != null) {
            // Detaching the adapter before dropping the list reference unbinds the items. After
            // this, listView is null, so a later setManager() call would fail inside
            // refreshAdapter().
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

    }

    public void selectDefault() {
        try {
            adapter.setSelectedPosition(0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            adapter.setSelectedPosition(position);
        } catch (Exception e) {
        }
        WBRes res = manager.getRes(position);
        if (listener2 != null) {
            listener2.onTemplateChanged(res.getIconBitmap(), res);
        }

    }

    public void setBorderColor(int c) {
        adapter.setBorderColor(c);
    }

    public void setManager(TemplateManager manager) {
        if (manager == null) {
            // A null manager is ignored, and the previous manager and adapter stay in use.
            return;
        }
        this.manager = manager;
        refreshAdapter();

    }

    public void setOnTemplateChangedListener(TemplateChangedListener l) {
        this.listener2 = l;
    }
}
