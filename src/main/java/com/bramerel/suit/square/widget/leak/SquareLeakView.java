/*
 * Builds in code a white vertical panel with a close button at the end, a rotation slider, a
 * strength slider and a horizontal thumbnail row. The leak list is filled once in the constructor
 * from LeakMaterialManager's names. Each name becomes a LeakRes that points to a thumbnail path
 * and an image path. Every control reports to a single listener; while it is unset, taps and
 * slides are dropped. Slider values go out raw: rotation as 0 to 360 degrees, strength as 0 to
 * 100.
 */
package com.bramerel.suit.square.widget.leak;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import leak.LeakMaterialManager;
import leak.LeakRes;
import util.DensityUtil;

import org.obvivex.sysresource.resource.WBRes;

/**
 * The square editor's light-leak panel: the leaks of LeakMaterialManager as a row of thumbnails,
 * a rotation slider (0..360 degrees), a strength slider (0..100) and a close button.
 */
public class SquareLeakView extends LinearLayout {

    public interface OnLeakItemClickListener {
        void onClose();

        void onRotate(float rotate);

        void onStrength(int strength);

        void onLeakSelect(LeakRes leak);
    }

    private OnLeakItemClickListener listener;
    private final List<LeakRes> leaks = new ArrayList<>();

    public SquareLeakView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Leaks are loaded before the adapter is set at the end of the constructor, so the list is
        // full when the row first asks for its count.
        loadLeaks(context);

        TextView close = new TextView(context);
        close.setText("X");
        close.setTextColor(Color.DKGRAY);
        close.setGravity(Gravity.CENTER);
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
        // In a vertical LinearLayout, END gravity pushes the close button to the trailing side of
        // its own row.
        closeParams.gravity = Gravity.END;
        addView(close, closeParams);

        // slider adds each bar to the panel as it creates it, so the call order fixes the layout
        // order: rotation above strength, both above the thumbnails.
        SeekBar rotate = slider(context, 360, 0);
        rotate.setOnSeekBarChangeListener(new Slider() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // The int progress, 0 to 360 as set by the bar's maximum, is widened to float
                    // degrees.
                    listener.onRotate(progress);
                }
            }
        });
        // Strength starts at 100, the maximum. slider sets the progress before a listener is
        // attached, so this start value is never reported.
        SeekBar strength = slider(context, 100, 100);
        strength.setOnSeekBarChangeListener(new Slider() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onStrength(progress);
                }
            }
        });

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new LeakAdapter());
        // The fixed 64dp height leaves room for the 56dp thumbnails.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 64)));
    }

    private SeekBar slider(Context context, int max, int progress) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(progress);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    /**
     * Empty touch callbacks, so each slider overrides only onProgressChanged.
     */
    private abstract static class Slider implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private void loadLeaks(Context context) {
        LeakMaterialManager manager = LeakMaterialManager.getInstance(context);
        for (String name : manager.getLeakNames()) {
            LeakRes res = new LeakRes();
            res.setContext(context);
            res.setName(name);
            res.setIconType(WBRes.LocationType.ASSERT);
            // Both paths join the manager's folder and the leak name with a slash, e.g. folder T
            // and name N give T/N; both are marked with the ASSERT location type.
            res.setIconFileName(manager.getThumbsPath() + "/" + name);
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName(manager.getResPath() + "/" + name);
            leaks.add(res);
        }
    }

    public void setOnLeakItemClick(OnLeakItemClickListener listener) {
        this.listener = listener;
    }

    private class LeakAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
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
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final LeakRes res = leaks.get(position);
            ((ImageView) holder.itemView).setImageBitmap(res.getIconBitmap());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeakSelect(res);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return leaks.size();
        }
    }
}
