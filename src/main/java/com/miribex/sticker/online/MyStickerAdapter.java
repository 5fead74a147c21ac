/*
 * Lists the user's sticker groups with a delete button on each row, and keeps a second list of
 * group ids whose order is saved as the sort key. A delete asks for confirmation first. It then
 * removes the group and the id at the same index, saves the shorter key, and asks StickerManager
 * to delete the group's cached files, reset it and select it before the list redraws. Once any
 * deletion is confirmed, the deleted flag stays true so the host can react when it closes. Both
 * lists are the caller's own objects, so removals here change them for the caller too.
 */
package com.miribex.sticker.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.sticker.StickerManager;
import com.miribex.sticker.list.GroupRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import res.ImageConfig;
import res.LayoutIds;
import res.ViewIds;

import java.util.List;

public class MyStickerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Items are GroupRes. Each position here must match the same position in orderedIds, because
     * removeOrderAt drops the id at the group's index.
     */
    private List groups;
    private List orderedIds;
    private StickerManager stickerManager;
    private boolean deleted = false;

    public MyStickerAdapter(Context c, List list, List orderedIds) {
        this.context = c;
        this.groups = list;
        this.orderedIds = orderedIds;
        stickerManager = StickerManager.getInstance(c);
    }

    /**
     * A null list or an out-of-range position is ignored. The remaining ids are saved wrapped in
     * and separated by semicolons, e.g. [a, b, c] with pos 1 gives ";a;c;". When the last id goes,
     * an empty key is saved.
     */
    public void removeOrderAt(int pos) {
        if(orderedIds != null && pos < orderedIds.size()) {
            orderedIds.remove(pos);
            if (orderedIds.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                String separator = ";";
                buffer.append(separator);
                for (int i = 0; i < orderedIds.size(); i++) {
                    buffer.append((String) orderedIds.get(i));
                    buffer.append(separator);
                }
                stickerManager.saveSortKey(buffer.toString());
            } else
                stickerManager.saveSortKey("");
        }
    }

    @Override
    public int getCount() {
        if(groups != null)
            return groups.size();
        return 0;
    }

    @Override
    public GroupRes getItem(int position) {
        // Positions at or past the end give null, which getView treats as nothing to bind.
        if(position < getCount())
            return (GroupRes) groups.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ItemViewHolder {
        ImageView icon;
        TextView title;
        FrameLayout frame;
        FrameLayout deleteButton;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder item = null;
        // A row is inflated once and its child views are cached in the tag, so recycled rows skip
        // the lookups.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.itemMySticker, null, false);
            item = new ItemViewHolder();
            item.icon = (ImageView)convertView.findViewById(ViewIds.itemIcon);
            item.title = (TextView)convertView.findViewById(ViewIds.itemTitle);
            item.frame = (FrameLayout)convertView.findViewById(ViewIds.itemFrame);
            item.deleteButton = (FrameLayout)convertView.findViewById(ViewIds.deleteButton);
            convertView.setTag(item);
        } else {
            item = (ItemViewHolder)convertView.getTag();
        }

        final GroupRes group = getItem(position);
        if(group == null)
            return convertView;
        String name = group.getGroup_name();
        // Upper-cases only the first character, e.g. "cats" shows as "Cats".
        item.title.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
        // The listener is replaced on each bind, so it captures the group this row currently
        // shows.
        item.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle("Tips")
                        .setMessage("Are you sure to delete this sticker?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleted = true;
                                // Looks the group up again instead of using the bound position,
                                // because earlier deletions may have shifted it. A group already
                                // removed gives -1 and nothing more happens, although deleted has
                                // already been set.
                                int pos = groups.indexOf(group);
                                if (pos < 0)
                                    return;
                                groups.remove(pos);
                                // Must use the same index as the group removal to keep the two
                                // lists aligned.
                                removeOrderAt(pos);
                                stickerManager.deleteCachedFiles(group.getUniqid());
                                stickerManager.resetToOnline(group);
                                stickerManager.selectGroup(group);
                                notifyDataSetChanged();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
            }
        });

        // Glide loads the image as a bitmap without the fade animation and shows the placeholder
        // until it arrives.
        RequestBuilder builder = Glide.with(context).asBitmap();
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        options.placeholder(ImageConfig.placeholder);
        builder.load(group.getImageUrl()).apply(options).into(item.icon);
        return convertView;
    }
}
