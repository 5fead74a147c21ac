/*
 * Base RecyclerView adapter that holds a list and one selected position, leaving subclasses to
 * bind rows and draw the selection mark. onBindViewHolder binds each row, then passes
 * updateSelection whether that position is the selected one.
 */
package ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 可选中的Adapter列表
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter {
    /**
     * 列表对象
     */
    protected List items;
    //点击listener
    private OnItemClickListener listener;
    /**
     * 默认选中位置
     */
    private int selectedPosition = -1;
    /**
     * Keeps the list reference as given; subclasses pass their own copies.
     */
    public SelectableAdapter(List items) {
        this.items = items;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 获取列表对象item
     */
    public Object getItem(int pos) {
        return items.get(pos);
    }

    /**
     * 更新列表
     */
    protected abstract void bindData(RecyclerView.ViewHolder holder, Object item);

    protected abstract void updateSelection(View view, boolean isSelected);

    public interface OnItemClickListener<T> {
        void onItemClick(T object, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions past the list, such as a trailing extra row, are bound with a null item.
        if (items != null && items.size() > position) {
            bindData(holder, items.get(position));
        } else {
            bindData(holder, null);
        }
        updateSelection(holder.itemView, position == selectedPosition);
    }

    /**
     * Out-of-range positions are ignored. Otherwise the previous and new rows are both rebound so
     * the mark moves (selecting 3 after 1 rebinds rows 1 and 3), and the listener is told on every
     * valid call, even when the position was already selected.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= items.size()) {return;}
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }

        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
            if (listener != null)
                listener.onItemClick(this.getItem(selectedPosition), selectedPosition);
        }
    }
}
