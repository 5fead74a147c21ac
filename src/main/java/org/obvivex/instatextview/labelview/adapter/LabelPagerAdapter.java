/*
 * Builds three horizontal RecyclerView pages lazily and caches them in pages, so each is created
 * once and reused across instantiate and destroy. Page 0 lists FontList typefaces as "Aa" samples.
 * Pages 1 and 2 list SolidColorRes colours through SolidColorAdapter. Every click reads the label
 * from listLabelView at click time, so the same pages serve whichever label the panel holds.
 * onShow rebinds the visible data and onHide clears the colour selections.
 */
package org.obvivex.instatextview.labelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.text.TextDrawer;
import org.obvivex.systext.adapters.SolidColorAdapter;
import org.obvivex.systext.data.bean.SolidColorRes;
import org.obvivex.systext.font.FontList;

import java.util.List;

/**
 * The label style panel's three pages, each acting on the panel's label: fonts, text colours,
 * outline colours.
 */
public class LabelPagerAdapter extends PagerAdapter {
    private final ListLabelView listLabelView;
    /**
     * Page cache indexed by position; its length is also the page count that getCount reports.
     */
    private final RecyclerView[] pages = new RecyclerView[3];

    public LabelPagerAdapter(ListLabelView listLabelView) {
        this.listLabelView = listLabelView;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing by identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is built only the first time; later calls reattach the same RecyclerView and
        // adapter.
        if (pages[position] == null) {
            pages[position] = createPage(container.getContext(), position);
        }
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is only detached; its pages entry stays so it can be reused.
        container.removeView((View) object);
    }

    /** The panel opened: the pages show the current label's state again. */
    public void onShow() {
        // Pages never shown are still null and are skipped; they get current data when they are
        // first created.
        for (RecyclerView page : pages) {
            if (page != null && page.getAdapter() != null) {
                page.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /** The panel closed: no list keeps a selection for the next label. */
    public void onHide() {
        // Starts at 1 because page 0 uses an anonymous adapter, not a SolidColorAdapter, and has
        // no selection to clear.
        for (int i = 1; i < pages.length; i++) {
            if (pages[i] != null) {
                ((SolidColorAdapter) pages[i].getAdapter()).setSelectedPosition(-1);
            }
        }
    }

    private RecyclerView createPage(Context context, final int position) {
        RecyclerView page = new RecyclerView(context);
        // Horizontal and not reversed, so item 0 is at the start edge.
        page.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (position == 0) {
            // The list is captured when page 0 is built; its indices are the ones stored through
            // setTypefaceIndex.
            final List<Typeface> fonts = FontList.getTfList();
            page.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    android.widget.TextView sample = new android.widget.TextView(parent.getContext());
                    // Every item shows the same sample text, so only the typeface tells the items
                    // apart.
                    sample.setText("Aa");
                    sample.setTextSize(22);
                    sample.setTextColor(0xFFFFFFFF);
                    sample.setPadding(24, 16, 24, 16);
                    return new RecyclerView.ViewHolder(sample) {
                    };
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
                    ((android.widget.TextView) holder.itemView).setTypeface(fonts.get(i));
                    // The click reads getAdapterPosition at click time rather than the bound i,
                    // which can be stale; NO_POSITION while the holder is being removed makes the
                    // click do nothing.
                    holder.itemView.setOnClickListener(v -> {
                        TextDrawer drawer = listLabelView.getTextDrawer();
                        int pos = holder.getAdapterPosition();
                        if (drawer != null && pos != RecyclerView.NO_POSITION) {
                            drawer.setTypeface(fonts.get(pos));
                            // The index is stored together with the typeface, as the position in
                            // fonts.
                            drawer.setTypefaceIndex(pos);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return fonts.size();
                }
            });
        } else {
            // Each colour page gets its own adapter over its own SolidColorRes data, so the two
            // selections are independent.
            SolidColorAdapter colors = new SolidColorAdapter(new SolidColorRes().getData());
            // position is the captured page number and decides which property the picked colour
            // sets.
            colors.setItemClickListener((color, index) -> {
                TextDrawer drawer = listLabelView.getTextDrawer();
                // With no label bound to the panel yet, the click is ignored.
                if (drawer == null) {
                    return;
                }
                // Page 1 sets the text colour; page 2 sets the outline.
                if (position == 1) {
                    drawer.setColor(color);
                } else {
                    drawer.borderDrawer.setShowSideTraces(true);
                    // The outline width follows the text size but never goes below 2: size 108
                    // gives 5.4, while size 30 gives 1.5, which becomes 2.
                    drawer.borderDrawer.setWidth(Math.max(2f, drawer.getTextSize() / 20f), 10);
                    drawer.borderDrawer.setColor(color);
                }
            });
            page.setAdapter(colors);
        }
        return page;
    }
}
