/*
 * Shows the background choices in a horizontal group row and, for a group, in a second content
 * row, and turns taps into listener calls. items mixes BgItem entries (blur, picture picker, plain
 * colours, groups) with ImageItem server backgrounds. loadItems rebuilds it at construction and
 * whenever BgMaterialManager notifies this observer. A tap goes from the adapter's holder to
 * onItemClick, which opens a group, switches the slider to blur, asks for a picture, applies a
 * colour or resource through changeItem, or first downloads a missing server background. blurMode
 * decides what the slider reports, and the observer is removed on detach.
 */
package com.bramerel.suit.square.widget.groupbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;
import com.bramerel.suit.collage.widget.groupbg.CollageBGGroupRes;
import com.bramerel.suit.collage.widget.groupbg.CollageBgContentAdapter;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.galmerix.photocartoonframe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBRes;

import background.BgItem;
import background.BgMaterialManager;
import background.ImageItem;
import executor.TaskExecutor;

/**
 * The square editor's background panel: GroupBgList's enabled entries in one row (blur, pick a
 * picture, white, black, the colour and gradient groups, then BgMaterialManager's server
 * backgrounds); a group opens its children in a second row. The slider sets the blur while blur is
 * chosen, else the hue. A server background not on the device yet is downloaded when tapped.
 */
public class SquareBgGroupView extends FrameLayout implements Observer {

    public interface OnViewBgItemChangeListener {
        void onBgItemChange(WBRes res, String name);

        void onBgSelect();

        void onBgHue(float hue);

        void onBlurSelect(int progress);

        void onSureClick();

        void showProgress();

        void hideProgress();
    }

    /**
     * Each entry is either a BgItem or an ImageItem. The adapter and onItemClick test for one kind
     * and treat everything else as the other.
     */
    private final List<Object> items = new ArrayList<>();
    private final GroupAdapter adapter = new GroupAdapter();
    private RecyclerView contentView;
    private final SeekBar seekBar;
    private final TextView seekLabel;
    private OnViewBgItemChangeListener listener;
    /**
     * When true the slider reports blur strength, otherwise hue. It is set by setSeekBarProgress
     * and by the blur entry, and cleared by changeItem.
     */
    private boolean blurMode;

    public SquareBgGroupView(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.collage_view_group_bg, this, true);
        seekLabel = root.findViewById(R.id.seekbar_func);
        seekBar = root.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener == null) {
                    return;
                }
                // Blur strength goes out as the raw progress. For hue, progress 75 gives 75 * 360
                // / 100 - 180 = 90 degrees.
                if (blurMode) {
                    listener.onBlurSelect(progress);
                } else {
                    // 50 is no hue shift; 0 and 100 turn it by -180 and +180 degrees
                    listener.onBgHue(progress * 360f / 100 - 180);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Reset sets 50, which the listener turns into no hue shift, or into a blur of 50 while in
        // blur mode; nothing is reported if the slider already stood at 50.
        root.findViewById(R.id.icon_reset).setOnClickListener(v -> seekBar.setProgress(50));
        // While a group's row is open, OK closes it; else it confirms the panel
        root.findViewById(R.id.bg_sure).setOnClickListener(v -> {
            if (contentView.getVisibility() == VISIBLE) {
                contentView.setVisibility(GONE);
            } else if (listener != null) {
                listener.onSureClick();
            }
        });
        RecyclerView groupView = root.findViewById(R.id.ry_group);
        groupView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        groupView.setAdapter(adapter);
        contentView = root.findViewById(R.id.ry_content);
        contentView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The observer is registered before getData is called, so any update the manager sends for
        // that request reaches update() and reloads the row.
        loadItems();
        BgMaterialManager.getInstance().addObserver(this);
        BgMaterialManager.getInstance().getData(context);
    }

    public void setOnViewBgItemChangeListener(OnViewBgItemChangeListener listener) {
        this.listener = listener;
    }

    /** The editor passes its blur strength while blur is the background, else 0. */
    public void setSeekBarProgress(int progress) {
        // Any positive strength means blur is the current background. 0 means hue mode with the
        // slider centred at 50, i.e. no shift. Because setProgress triggers the listener when the
        // value changes, this call can report the value back to the editor.
        blurMode = progress > 0;
        seekLabel.setText(blurMode ? "Blur" : "Hue");
        seekBar.setProgress(blurMode ? progress : 50);
    }

    private void loadItems() {
        items.clear();
        // Entries that are not BgItem, the server images, are always kept; a BgItem is kept only
        // when enabled.
        for (Object item : new GroupBgList(getContext()).items) {
            if (!(item instanceof BgItem) || ((BgItem) item).enabled) {
                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * post runs loadItems on the UI thread, so items and the adapter are only changed there.
     */
    @Override
    public void update(Observable o, Object arg) {
        // the manager reports from the network thread
        post(this::loadItems);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops update() from posting reloads to a detached view and lets the shared
        // manager drop its reference to this view.
        BgMaterialManager.getInstance().deleteObserver(this);
    }

    private void onItemClick(int position) {
        Object item = items.get(position);
        // With no listener nothing happens at all, not even opening a group's row.
        if (listener == null) {
            return;
        }
        // an open group's row closes when another kind of entry is chosen
        if (!(item instanceof BgItem) || !((BgItem) item).isGroup) {
            contentView.setVisibility(GONE);
        }
        // A server background with no image file yet is downloaded first; once its file is present
        // it is applied directly.
        if (item instanceof ImageItem) {
            ImageItem image = (ImageItem) item;
            if (image.getImageFileName() == null) {
                download(image.getName(), position);
            } else {
                changeItem(image, image.getName());
            }
            return;
        }
        BgItem bg = (BgItem) item;
        if (bg.isGroup) {
            List<WBRes> children = bg.children;
            CollageBgContentAdapter childAdapter = new CollageBgContentAdapter(getContext(), children);
            childAdapter.setOnViewContentClickListener(index -> changeItem(children.get(index), bg.name));
            contentView.setAdapter(childAdapter);
            contentView.setVisibility(VISIBLE);
        } else if (bg.type == 0) {
            blurMode = true;
            seekLabel.setText("Blur");
            if (seekBar.getProgress() == 0) {
                seekBar.setProgress(50);
            } else {
                listener.onBlurSelect(seekBar.getProgress());
            }
        } else if (bg.type == 1) {
            listener.onBgSelect();
        } else {
            ColorRes color = new ColorRes();
            color.setColor(bg.color);
            changeItem(color, bg.name);
        }
    }

    /**
     * Order matters: blurMode is cleared before setProgress(50), so centring the slider reports a
     * hue shift of 0 rather than a blur strength, and only if the slider was not already at 50.
     */
    private void changeItem(WBRes res, String name) {
        blurMode = false;
        seekLabel.setText("Hue");
        listener.onBgItemChange(res, name);
        seekBar.setProgress(50);
    }

    /** Fetches and unpacks the server group named uniqId, then applies its first picture. */
    private void download(String uniqId, int position) {
        // If no group in the manager's list has that uniqId, nothing is downloaded and no progress
        // is shown.
        for (CollageBGGroupRes group : BgMaterialManager.getInstance().getResList()) {
            if (group.uniqId.equals(uniqId)) {
                download(group, position);
                return;
            }
        }
    }

    private void download(CollageBGGroupRes group, int position) {
        File dir = CollageBGGroupRes.getContentDir(getContext(), group.uniqId);
        dir.mkdirs();
        // The task gets the group's zip, a file path made by appending .zip to the content
        // directory path, and the directory path itself.
        FrameFileDownLoadTask task = new FrameFileDownLoadTask(group.zip, dir.getPath() + ".zip", dir.getPath());
        task.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {
            @Override
            public void onImageDownLoadFaile() {
            }

            @Override
            public void onProgressUpdate(int progress) {
            }

            @Override
            public void onPostExecute(boolean ok) {
                // hideProgress runs whatever the outcome and pairs with the showProgress call made
                // before the task starts.
                listener.hideProgress();
                if (ok) {
                    // The item list is rebuilt after itemReady so the row reflects the downloaded
                    // group.
                    group.itemReady(getContext());
                    loadItems();
                    // the group's pictures now stand where its item stood
                    if (group.hasChild) {
                        onItemClick(position);
                    }
                }
            }
        });
        // showProgress is called before the task goes to the executor, so the matching
        // hideProgress cannot arrive first.
        listener.showProgress();
        TaskExecutor.getExecutor().execute(task);
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> {
        /**
         * Index of the highlighted entry, -1 until the first tap; only a tap changes it.
         */
        private int selected = -1;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.square_item_group_bg, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Object item = items.get(position);
            if (item instanceof BgItem) {
                BgItem bg = (BgItem) item;
                holder.icon.setImageResource(bg.iconId);
                // The picture-picker entry (type 1) shows a string resource as its label, other
                // BgItems show their name, and server images show no label.
                holder.label.setText(bg.type == 1 ? getContext().getString(R.string.square_bg_photo) : bg.name);
            } else {
                Glide.with(getContext()).load(((ImageItem) item).getIconFileName())
                        .placeholder(R.drawable.collage_bottom_item_default).into(holder.icon);
                holder.label.setText(null);
            }
            holder.icon.setBackgroundResource(position == selected ? R.color.square_bg_item_selected : R.color.square_bg_item_frame);
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView label;

            Holder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.square_bg_icon);
                label = itemView.findViewById(R.id.square_bg_label);
                itemView.setOnClickListener(v -> {
                    // getBindingAdapterPosition is NO_POSITION while the item is being changed, so
                    // such taps are ignored.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Both the old and the new position are rebound so only one entry carries
                        // the highlight; onItemClick runs after the highlight has moved.
                        if (selected >= 0) {
                            notifyItemChanged(selected);
                        }
                        selected = position;
                        notifyItemChanged(position);
                        onItemClick(position);
                    }
                });
            }
        }
    }
}
