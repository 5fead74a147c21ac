/*
 * Adapter for a horizontal list that shows one icon per canvas ratio from a RatioBean list and
 * highlights one selected row with a colour filter. The selected index mLastPos is set either by
 * selectedItem or by a row click. Both paths refresh the old and new rows, and a click also
 * reports the position and bean to the CanvasRatioChangeListener. Each bind sizes the icon frame
 * from the drawable's bitmap width.
 */
package com.bramerel.suit.collage.widget.ratio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;

import java.util.List;

import util.DensityUtil;

public class CollageRatioAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private CanvasRatioChangeListener listener;
    /**
     * -1 means no row is highlighted.
     */
    private int mLastPos = -1;
    private List<CollageRatioManager.RatioBean> mScaleSizeList;
    private int minWidth = 0;
    /**
     * -1 marks that the pixel limits have not been computed yet.
     */
    private int maxWidth = -1;

    public CollageRatioAdapter(Context context, List<CollageRatioManager.RatioBean> scaleSizeList) {
        this.mContext = context;
        this.mScaleSizeList = scaleSizeList;
    }

    @Override
    public int getItemCount() {
        return this.mScaleSizeList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((Holder) holder, position);
    }

    /**
     * The position is stored even when out of range, which clears the highlight on later binds.
     * An in-range new row and the previously highlighted row are refreshed, so only one shows the
     * highlight.
     */
    public void selectedItem(int position){
        int old = this.mLastPos;
        this.mLastPos = position;
        if (position >= 0 && position < mScaleSizeList.size()) {
            notifyItemChanged(position);
        }
        if (old != position && old >= 0 && old < mScaleSizeList.size()) {
            notifyItemChanged(old);
        }
    }

    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Converts 60dp and 40dp to pixels once, on the first bind; at a density of 2 they become
        // 120 and 80 px.
        if(maxWidth == -1){
            maxWidth = DensityUtil.dpToPx(mContext, 60.0f);
            minWidth = DensityUtil.dpToPx(mContext, 40.0f);
        }
        int resId = this.mScaleSizeList.get(position).getResId();
        // The cast requires each ratio icon resource to be a bitmap drawable.
        BitmapDrawable bmp = (BitmapDrawable) mContext.getResources().getDrawable(resId, null);
        ViewGroup.LayoutParams layout = holder.getLayout().getLayoutParams();
        if (layout != null) {
            int width = bmp.getBitmap().getWidth();
            // Starts from the width read at inflation on every bind, so a recycled row does not
            // keep a clamp from its earlier row. Bitmaps narrower than minWidth or wider than
            // maxWidth are clamped: a 150 px bitmap with a 120 px max gets 120, while a 100 px one
            // keeps the inflated width.
            layout.width = holder.inflatedWidth;
            if (width < minWidth) {
                layout.width = minWidth;
            }
            if (width > maxWidth) {
                layout.width = maxWidth;
            }
        }
        CollageRatioManager.RatioBean bean = mScaleSizeList.get(position);
        holder.getIcon().setImageResource(bean.getResId());
        // Every bind sets a filter in both branches, so a recycled view never carries a stale
        // highlight.
        if (mLastPos == position) {
            holder.getIcon().setColorFilter(mContext.getResources().getColor(R.color.collage_icon_highlight_color));
        } else {
            holder.getIcon().setColorFilter(mContext.getResources().getColor(R.color.collage_icon_normal_color));
        }
    }

    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.collage_canvas_view_item, parent, false));
    }

    public CollageRatioAdapter setListener(CanvasRatioChangeListener listener2) {
        this.listener = listener2;
        return this;
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private LinearLayout layout;
        /**
         * Captured before any bind changes the layout params, so it stays the XML width.
         */
        private int inflatedWidth;

        Holder(@NonNull View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.template_icon_view);
            this.layout = (LinearLayout) itemView.findViewById(R.id.ll_icon_frame);
            ViewGroup.LayoutParams lp = this.layout.getLayoutParams();
            this.inflatedWidth = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be -1 while rows are changing. The range check drops such
                    // clicks, and clicks are also ignored entirely while no listener is set.
                    int position = getAbsoluteAdapterPosition();
                    if (position >= 0 && position < CollageRatioAdapter.this.mScaleSizeList.size() && CollageRatioAdapter.this.listener != null) {
                        int old = CollageRatioAdapter.this.mLastPos;
                        CollageRatioAdapter.this.mLastPos = position;
                        CollageRatioAdapter.this.notifyItemChanged(position);
                        CollageRatioAdapter.this.notifyItemChanged(old);
                        CollageRatioAdapter.this.listener.onRatioChanged(position, CollageRatioAdapter.this.mScaleSizeList.get(position));
                    }
                }
            });
        }

        public ImageView getIcon() {
            return this.icon;
        }

        public LinearLayout getLayout() {
            return this.layout;
        }
    }

    public interface CanvasRatioChangeListener {
        void onRatioChanged(int i, CollageRatioManager.RatioBean ratioBean);
    }
}
