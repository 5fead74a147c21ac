/*
 * Feeds a grid of sticker thumbnails for one group. Each cell is a square a quarter of the screen
 * wide and shows an image fetched from a URL built from the group's thumbnail prefix and the
 * cell's 1-based index. Views are recycled through a ViewHolder stored in the view's tag, and
 * Glide loads each bitmap into the recycled ImageView.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.sticker.list.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import org.obvivex.sysresource.resource.WBRes;

import res.ImageConfig;
import res.LayoutIds;
import res.ViewIds;
import util.DensityUtil;

public class StickerGroupAdapter2 extends BaseAdapter {
    GroupRes groupRes;
    private Context context;

    public StickerGroupAdapter2(Context context, GroupRes groupRes) {
        this.context = context;
        this.groupRes = groupRes;
    }

    @Override
    public WBRes getItem(int position) {

        // Indexes the resource list directly, while getCount uses getSticker_Num, so callers
        // should keep position within the list's size.
        return (WBRes) groupRes.getList_res().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null group gives an empty grid instead of throwing.
        if (groupRes != null)
            return groupRes.getSticker_Num();
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.sticker_grid_item, parent, false);

            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(ViewIds.sticker_image);
            convertView.setTag(holder);
            // On a 1080-pixel-wide screen, for example, each cell is 1080/4 = 270 pixels square.
            // The image margin is 1080/24 = 45 pixels per side, which leaves a 180-pixel image.
            // These sizes are set only when a view is first inflated; recycled views keep them.
            int screenW = DensityUtil.getScreenWidth(context);
            int imageViewWH = screenW / 4;
            convertView.getLayoutParams().height = screenW / 4;
            convertView.getLayoutParams().width = imageViewWH;

            FrameLayout.LayoutParams imageViewLayoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
            int spacing = screenW / 24;
            imageViewLayoutParams.setMargins(spacing, spacing, spacing, spacing);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the recycled view's previous bitmap so an old sticker does not show while the
            // new one loads.
            holder.imageView.setImageBitmap(null);
        }

        if (groupRes != null) {
            int itemCount = groupRes.getSticker_Num();
            String stickerThumb = groupRes.getThumbs();
            if (position < itemCount) {
                // Position 0 maps to the prefix followed by "1.png", position 1 to "2.png", and so
                // on. The prefix must therefore already end with whatever separator the URL needs.
                String imageUrl = stickerThumb + (position + 1) + ".png";
                RequestBuilder _requestBuilder = Glide.with(context).asBitmap();
                BaseRequestOptions options = new RequestOptions();
                options.dontAnimate();
                options.placeholder(ImageConfig.placeholder);
                _requestBuilder.load(imageUrl).apply(options).into(holder.imageView);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
