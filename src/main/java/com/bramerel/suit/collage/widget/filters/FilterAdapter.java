/*
 * Shows every filter of all groups as one flat list of thumbnails with titles, and keeps one of
 * them marked as selected. A tap on a thumbnail moves the selection and redraws the old and new
 * rows. It then maps the flat index to its group through FilterGroupManager, so the group bar
 * scrolls to and highlights that group, tells the listener, and sets the seekbar to the filter's
 * mix. currentPos is the shared selection state that setData reads, and -1 means nothing is
 * selected. setFilterSeekbar must be called before the first tap, because the click handler uses
 * the seekbar without a null check.
 */
package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;

import java.util.List;

import org.obvivex.sysresource.resource.AsyncIconListener;

public class FilterAdapter extends RecyclerView.Adapter {

    private Context mContext;
    List<AdjustableFilterRes> mFilterList;

    /**
     * Flat index of the selected filter, or -1 for none; setData compares each bound row against
     * it to decide whether to show the overlay.
     */
    private int currentPos = -1;
    private int lastPos = -1;

    private FilterGroupManager mGroupManager;
    LinearLayoutManager mGroupLayoutManager;
    private FilterGroupAdapter mGroupAdapter;
    private SeekBar mFilterSeekbar;
    private OnFilterChangeListener mChangeListener;

    public FilterAdapter(
            @NonNull Context ctx,
            @NonNull List<AdjustableFilterRes> list,
            @NonNull FilterGroupManager manager,
            @NonNull LinearLayoutManager layoutManager,
            @NonNull FilterGroupAdapter adapter) {
        mContext = ctx;
        mFilterList = list;
        mGroupManager = manager;
        mGroupLayoutManager = layoutManager;
        mGroupAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        if (mFilterList != null && mFilterList.size() > 0) {
            return mFilterList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds ContentViewHolder, so every holder passes this check.
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).setData(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(
                        R.layout.collage_groupfilter_item_content,
                        parent,
                        false);
        return new ContentViewHolder(v);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView content_img;
        TextView titleView;
        View content_img_sel;

        public ContentViewHolder(View v) {
            super(v);
            content_img = (ImageView) v.findViewById(
                    R.id.content_img);
            titleView = (TextView) v.findViewById(R.id.itemtitle);
            content_img_sel = v.findViewById(R.id.content_img_sel);
            content_img_sel.setVisibility(View.GONE);
            content_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition gives -1 when the holder has no current adapter position,
                    // so the tap is ignored.
                    if (pos == -1) {
                        return;
                    }
                    // Tapping the filter that is already selected does nothing, so the listener is
                    // not told twice about the same choice.
                    if (currentPos == pos) {
                        return;
                    }

                    AdjustableFilterRes res = mFilterList.get(pos);
                    // Both the old and the new row are notified, so rebinding hides the old
                    // overlay and shows the new one.
                    lastPos = currentPos;
                    notifyItemChanged(lastPos);
                    currentPos = pos;
                    notifyItemChanged(currentPos);
                    setGroupPosition(pos);

                    if(mChangeListener != null)
                        mChangeListener.onFilterChanged(res, pos);
                    // The seekbar is reset to the filter's stored mix, for example 40 for L1 or
                    // 100 for C1.
                    mFilterSeekbar.setProgress(res.getMix());
                }
            });
        }

        public void setData(int position) {
            final AdjustableFilterRes res = mFilterList.get(position);
            if (res != null) {
                // The bundled SRC bitmap is shown at once, and the tag records which filter this
                // view currently belongs to.
                content_img.setImageBitmap(res.getSRC());
                content_img.setTag(res);
                res.getAsyncIconBitmap(new AsyncIconListener() {
                    @Override
                    public void postIcon(Bitmap bmp) {
                        // A recycled holder may be bound to another filter before the icon
                        // arrives, so the icon is drawn only if the tag still holds this filter.
                        if (content_img.getTag() == res) {
                            content_img.setImageBitmap(bmp);
                        }
                    }
                });
                titleView.setText(res.getName());
                titleView.setBackgroundColor(res.getTxt_back_color());
                content_img_sel.setBackgroundColor(res.getTxt_back_color());
                content_img_sel.setAlpha(0.7F);
                if (currentPos == position) {
                    content_img_sel.setVisibility(View.VISIBLE);
                } else {
                    content_img_sel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Moves the selection without calling the listener or touching the seekbar. An out-of-range
     * position such as -1 redraws the old row without its overlay and marks no new row.
     */
    public void selectedItem(int position) {
        notifyItemChanged(currentPos);
        currentPos = position;
        if (currentPos >= 0 && currentPos < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Turns a flat filter index into a group index: 13 falls in B&W (indices 12 to 19) and gives
     * 2. The group adapter is updated only when a group layout manager is present.
     */
    public void setGroupPosition(int index) {
        int newGroupPos = mGroupManager.getGroupIndexByFilterIndex(index);
        if (mGroupLayoutManager != null) {
            mGroupLayoutManager.scrollToPosition(newGroupPos);
            mGroupAdapter.setSelectPos(newGroupPos);
        }
    }

    /**
     * Clears the selection and redraws the row that held it.
     */
    public void setNoneSelect() {
        lastPos = currentPos;
        currentPos = -1;
        notifyItemChanged(lastPos);
    }

    public void setFilterSeekbar(@NonNull SeekBar sb) {
        mFilterSeekbar = sb;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        mChangeListener = listener;
    }

    public interface OnFilterChangeListener {
        void onRestoreOrigin();
        void onFilterChanged(AdjustableFilterRes res, int pos);
        void onFilterConfirmClick();
        void onMixValueChanged(int val);
    }
}
