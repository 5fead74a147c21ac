/*
 * Shows the filter group names as a row of tabs and gives the tab at selPos a dark background.
 * Tapping a tab moves the highlight and scrolls the filter list so that the group's first filter
 * sits at its start. FilterAdapter calls setSelectPos in the other direction, keeping the tab in
 * step when a filter is picked. Group names and sizes come from FilterGroupManager.
 */
package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;

public class FilterGroupAdapter extends RecyclerView.Adapter {
    private int lastPos = 0;
    /**
     * Starts at 0, so the first group is highlighted before any tap.
     */
    private int selPos = 0;
    private Context mContext;
    private LinearLayoutManager mFilterLayoutManager;
    private FilterGroupManager mGroupManager;

    public FilterGroupAdapter(
            @NonNull Context context,
            @NonNull FilterGroupManager filterGroupManager,
            @NonNull LinearLayoutManager filterLayoutManager) {
        mContext = context;
        mGroupManager = filterGroupManager;
        mFilterLayoutManager = filterLayoutManager;
    }

    @Override
    public int getItemCount() {
        return mGroupManager.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopViewHolder) {
            TopViewHolder viewHolder = (TopViewHolder) holder;
            if (position < getItemCount()) {
                viewHolder.mTextView.setText(mGroupManager.getRes(position).getName());
                if (selPos == position) {
                    viewHolder.mTextView.setBackgroundColor(0xff1b1b1b);
                } else {
                    viewHolder.mTextView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.collage_groupfilter_item_top,
                parent, false);
        return new TopViewHolder(v);
    }

    public class TopViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_top_title);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == -1) {
                        return;
                    }
                    // Tapping the tab that is already highlighted neither redraws nor scrolls.
                    if (selPos == pos) {
                        return;
                    }
                    lastPos = selPos;
                    selPos = pos;
                    notifyItemChanged(lastPos);
                    notifyItemChanged(selPos);
                    // Scroll the filter list to the first filter of the chosen group
                    int position = 0;
                    // The flat index of a group's first filter is the sum of the sizes of all
                    // groups before it; for tab 2, with Classic and Story holding six each, that
                    // is 12.
                    if (pos > 0)  {
                        for(int i = 0;i < pos;i++) {
                            position += mGroupManager.getRes(i).getContentList().size();
                        }
                    }
                    if (mFilterLayoutManager != null) {
                        // An offset of 0 puts that filter at the leading edge of the list. The
                        // filter selection in FilterAdapter is left unchanged.
                        mFilterLayoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            });
        }
    }

    /**
     * Called by FilterAdapter after a filter tap. It only redraws the two tabs and does not scroll
     * the filter list.
     */
    public void setSelectPos(int pos) {
        if (selPos != pos) {
            lastPos = selPos;
            selPos = pos;
            notifyItemChanged(lastPos);
            notifyItemChanged(selPos);
        }
    }
}
