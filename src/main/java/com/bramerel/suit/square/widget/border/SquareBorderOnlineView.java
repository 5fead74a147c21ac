/*
 * Builds the border picker entirely in the constructor: a Close label, then a horizontal scroll
 * row filled once from loadBorders. loadBorders gathers the built-in borders from
 * FrameBorderManager, then adds one entry per downloaded folder. Each entry becomes a 64dp square
 * icon decoded by loadIcon, which reads from assets or from a file depending on the online flag.
 * Clicks go to the listener until dispose clears it. The list is filled only during construction,
 * so borders downloaded later appear only in a newly created view.
 */
package com.bramerel.suit.square.widget.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmerix.photocartoonframe.R;
import com.miribex.libcollage.frame.res.FrameBorderManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.obvivex.sysresource.resource.WBRes;

import border.BorderRes;

/**
 * The square editor's border panel: one icon per border, the built-in eight-piece borders of the
 * assets folder "frame" first (each folder with icon.png and the pieces), then the online borders
 * already downloaded under the external files' frame/&lt;uniqueId&gt;_data. A tap hands the border
 * on; "Close" closes the panel.
 */
public class SquareBorderOnlineView extends LinearLayout {
    public interface OnSquareFrameSeletorListener {
        void onClose();

        void onFrameSelect(BorderRes res);

        void showProgress();

        void hideProgress();
    }

    private OnSquareFrameSeletorListener listener;
    /**
     * Filled once in the constructor, in display order: built-in borders first, then online ones.
     */
    private final List<BorderRes> borders = new ArrayList<>();

    public SquareBorderOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.square_bar);
        TextView close = new TextView(context);
        close.setText(R.string.square_close);
        close.setTextColor(getResources().getColor(R.color.square_bar_text));
        // This padding is in raw pixels rather than dp, so it looks smaller on denser screens.
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout items = new LinearLayout(context);
        scroll.addView(items);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadBorders(context);
        // 64 times the display density gives the pixel size of a 64dp icon; for example, density
        // 2.0 gives 128 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (final BorderRes res : borders) {
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setImageBitmap(loadIcon(context, res));
            icon.setContentDescription(res.getName());
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFrameSelect(res);
                    }
                }
            });
            items.addView(icon, new LayoutParams(size, size));
        }
    }

    private void loadBorders(Context context) {
        FrameBorderManager local = new FrameBorderManager(context, FrameBorderManager.CollageType.BASIC);
        for (int i = 0; i < local.getCount(); i++) {
            borders.add((BorderRes) local.getRes(i));
        }
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and listFiles
        // returns null when frame is missing or not a directory; either way only the built-in
        // borders are listed.
        File[] online = root == null ? null : new File(root, "frame").listFiles();
        if (online != null) {
            // The TreeSet drops duplicate ids and sorts them, so online borders appear in
            // alphabetical order of id whatever order listFiles returns.
            Set<String> ids = new TreeSet<>();
            for (File f : online) {
                if (f.isDirectory() && f.getName().endsWith("_data")) {
                    // Strips the suffix, so a folder named abc_data yields the id abc.
                    ids.add(f.getName().substring(0, f.getName().length() - "_data".length()));
                }
            }
            for (String id : ids) {
                BorderRes res = new BorderRes();
                res.online = true;
                res.uniqueId = id;
                res.setName(id);
                // Online icons get an absolute path; loadIcon uses the online flag to pick
                // decodeFile over an asset stream.
                res.setIconFileName(new File(root, "frame/" + id + "_data/icon.png").getAbsolutePath());
                res.setIconType(WBRes.LocationType.CACHE);
                res.setImageType(WBRes.LocationType.ONLINE);
                borders.add(res);
            }
        }
    }

    /**
     * Returns null on any failure, such as a missing file, an unreadable asset or an undecodable
     * image, which leaves that icon blank but still clickable.
     */
    private static Bitmap loadIcon(Context context, BorderRes res) {
        try {
            if (res.online) {
                return BitmapFactory.decodeFile(res.getIconFileName());
            }
            InputStream in = context.getAssets().open(res.getIconFileName());
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the asset stream even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void setOnSquareFrameSeletorListener(OnSquareFrameSeletorListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
    }
}
