/*
 * Shows a list of template names as drawable icons. The one selected item is tinted with a
 * highlight color and the rest with a normal color. Each name is resolved to a drawable ID by
 * reflection on R.drawable. The selection lives in mLastPos: selectedItem sets it from outside,
 * and a tap sets it from the holder's click handler, and both rebind only the old and new rows.
 * updateData replaces the list and clears the selection, so callers must select after loading
 * data.
 */
package com.bramerel.suit.collage.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;

import java.lang.reflect.Field;
import java.util.List;

public class CollageStyleAdapter extends RecyclerView.Adapter<CollageStyleAdapter.Holder> {

    /**
     * Null until updateData runs; while it is null the adapter reports zero items and binds
     * nothing.
     */
    private List<String> mTemplateList = null;
    /**
     * Adapter position of the highlighted item, or -1 when nothing is highlighted.
     */
    private int mLastPos = -1;
    private final Context mContext;

    public CollageStyleAdapter(Context context) {
        this.mContext = context;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public interface OnTemplateChangedListener {
        void onTemplateChanged(int position, String fileName);
    }

    /**
     * The new position is stored even when it is out of range, but only in-range rows are rebound.
     * With ten items, moving from 2 to 5 rebinds rows 2 and 5, while selecting 2 again when 2 is
     * already selected rebinds only row 2.
     */
    public void selectedItem(int position) {
        int old = this.mLastPos;
        this.mLastPos = position;

        if (mTemplateList != null && old != position && old >= 0 && old < mTemplateList.size()) {
            notifyItemChanged(old);
        }
        if (mTemplateList == null || position < 0 || position >= mTemplateList.size()) return;
        notifyItemChanged(position);
    }

    public void updateData(List<String> list) {
        this.mTemplateList = list;
        mLastPos = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.collage_template_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Each rebind sets both the icon and the tint, so a recycled row never keeps the previous
        // row's highlight.
        if (mTemplateList == null) return;
        //获取图片id
        int resId = getResIdByFieldName(mTemplateList.get(position));
        if (resId != -1) {
            holder.setIconView(resId);
        }
        if (mLastPos == position) {
            holder.setColorFilter(mContext.getResources().getColor(R.color.collage_icon_highlight_color, mContext.getTheme()));
        } else {
            holder.setColorFilter(mContext.getResources().getColor(R.color.collage_icon_normal_color, mContext.getTheme()));
        }
    }

    /**
     * Looks up a public static field with this name on R.drawable. Because the field is static,
     * getInt ignores its argument. Returns -1 when no such field exists, and then onBindViewHolder
     * leaves the image unset.
     */
    private int getResIdByFieldName(String name) {
        try {
            Field field;
            field = R.drawable.class.getField(name);
            return field.getInt(field.getName());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        if (mTemplateList == null) return 0;
        return mTemplateList.size();
    }

    /**
     * Inner, not static, so its click handler can read and change the adapter's list, selection
     * and listener.
     */
    class Holder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        Holder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.template_icon_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Negative positions, such as NO_POSITION while a row is being removed, are
                    // dropped here.
                    int position = getAbsoluteAdapterPosition();
                    if (position < 0 || position >= mTemplateList.size()) return;
                    // Without a listener a tap does nothing, not even move the highlight.
                    if (mListener != null) {
                        //下面代码为了刷新选择状态
                        notifyItemChanged(mLastPos);
                        notifyItemChanged(position);
                        mLastPos = position;
                        mListener.onTemplateChanged(position, mTemplateList.get(position));
                    }
                }
            });
        }

        public void setColorFilter(int color) {
            iconView.setColorFilter(color);
        }

        public void setIconView(int resId) {
            iconView.setImageResource(resId);
        }
    }

    /**
     * Receives taps only; selectedItem calls never reach it.
     */
    private CollageStyleAdapter.OnTemplateChangedListener mListener;

    public CollageStyleAdapter setTemplateChangedListener(OnTemplateChangedListener listener) {
        mListener = listener;
        return this;
    }
}
