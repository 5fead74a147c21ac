/*
 * Builds the light panel in code: an end-aligned close label above a horizontal RecyclerView strip
 * of 56dp square thumbnails. The adapter reads straight from a single LeakResManager created with
 * the view, so getCount sets the number of cells and getRes(position) supplies each cell's icon.
 * Taps on the label or on a thumbnail go to the listener set through setOnBgLeakItemClick. With no
 * listener set, they do nothing.
 */
package com.bramerel.suit.square.widget.bgleak;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import effect.LeakResManager;
import util.DensityUtil;

import org.obvivex.sysresource.resource.WBImageRes;

/** The square editor's light panel: the light pictures of LeakResManager as a row of thumbnails. */
public class SquareBgLeakView extends LinearLayout {

    public interface OnBgLeakItemClickListener {
        void onClose();

        void onItemClick(WBImageRes res, int position);
    }

    private OnBgLeakItemClickListener listener;
    /**
     * The adapter keeps no list of its own, so every count and item it uses comes from this
     * manager.
     */
    private final LeakResManager manager;

    public SquareBgLeakView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        manager = new LeakResManager(context);

        TextView close = new TextView(context);
        close.setText("X");
        close.setTextColor(Color.DKGRAY);
        // dip2px turns 8dp into pixels for this screen, so the tap area around the label scales
        // with density.
        int pad = DensityUtil.dip2px(context, 8);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        addView(close, closeParams);

        RecyclerView list = new RecyclerView(context);
        // The wrapping manager catches IndexOutOfBoundsException during layout, so if the
        // manager's count changes between passes, only that pass is dropped.
        list.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView icon = new ImageView(parent.getContext());
                int size = DensityUtil.dip2px(parent.getContext(), 56);
                icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(icon) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The cast assumes every item in LeakResManager is a WBImageRes; any other type
                // throws ClassCastException while binding.
                final WBImageRes res = (WBImageRes) manager.getRes(position);
                // Position is copied into a final local so the anonymous listener can capture it;
                // a recycled holder gets a new listener on each bind, so it never reports a stale
                // position.
                final int pos = position;
                ((ImageView) holder.itemView).setImageBitmap(res.getIconBitmap());
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(res, pos);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return manager.getCount();
            }
        });
        // The strip is 64dp high so the 56dp cells fit inside it.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 64)));
    }

    public void setOnBgLeakItemClick(OnBgLeakItemClickListener listener) {
        this.listener = listener;
    }
}
