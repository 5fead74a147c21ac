/*
 * Feeds a list or grid with background choices (solid colors, gradients and image tiles) and
 * recycles the bitmaps their rows hold. loadResources fills the item list from a BackgroundList
 * built for a type, after dispose has recycled every bitmap held by the inflated rows. setItemSize
 * should run before rows are drawn, because getView copies itemHeight, itemWidth and spacing into
 * the layout params of each new or reused row. Online image icons go through loadIcon, which reads
 * a cached file or downloads it, and fills the row only if it still shows the same item.
 */
package app.pip.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import k3.LayoutIds;
import k3.ViewIds;

import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.view.image.BorderImageView;

import download.DownloadRequest;
import download.DownloadManager;

import com.bramerel.suit.collage.widget.groupbg.CollageBgRes;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;

import util.DensityUtil;

public class BackgroundAdapter extends BaseAdapter {

    private Context context;
    /**
     * Items shown, in position order; cleared and refilled by loadResources.
     */
    private List resources = new ArrayList();
    /**
     * Every ViewHolder created by getView, kept so dispose can recycle their bitmaps; reused rows
     * are not added again.
     */
    private List holders = new ArrayList();
    /**
     * Pixel sizes converted from dp; itemWidth and spacing stay 0 until setItemSize is called.
     */
    int itemHeight;
    int itemWidth;
    int spacing;

    /**
     * The type argument is not read here; items come only from loadResources. The 50 dp height
     * applies until setItemSize replaces it.
     */
    public BackgroundAdapter(Context context, int type) {
        this.context = context;

        itemHeight = DensityUtil.dip2px(context, 50);
    }

    /**
     * Replaces the items. dispose first empties the list and recycles the bitmaps of existing
     * rows, then each item of a new BackgroundList is appended in order. A type that
     * BackgroundList does not handle leaves the adapter empty. No change notification is sent from
     * here.
     */
    public void loadResources(int type) {

        dispose();
        BackgroundList backgroundList = new BackgroundList(context, type);
        int count = backgroundList.getCount();
        for (int i = 0; i < count; i++) {
            resources.add(backgroundList.getRes(i));
        }

    }

    /**
     * Arguments are in dp, with height first. E.g. if dip2px turns width 40 and spacing 10 into 80
     * and 20 px, each row's container becomes 100 px wide with 10 px margins around an 80 px
     * image. Rows pick the values up only when getView next runs.
     */
    public void setItemSize(int height, int width, int spacing) {

        itemHeight = DensityUtil.dip2px(context, height);
        itemWidth = DensityUtil.dip2px(context, width);
        this.spacing = DensityUtil.dip2px(context, spacing);

    }

    /**
     * After this, getCount is 0 and no holder is tracked until getView inflates new rows.
     */
    public void dispose() {
        if (resources != null) {
            resources.clear();
        }
        for (int i = 0; i < holders.size(); i++) {

            ViewHolder viewHolder = (ViewHolder) (holders.get(i));
            //先清除图像数据
            BitmapDrawable bd = (BitmapDrawable) (viewHolder.imageView.getDrawable());
            // The displayed drawable's bitmap is recycled too, not only the one stored in the
            // holder, and its callback is detached so it no longer refers to the view.
            if (bd != null) {
                viewHolder.imageView.setBackgroundResource(0);
                bd.setCallback(null);
                Bitmap bmp = bd.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            // Clears the image before the holder's bitmap is recycled, so the view is not left
            // drawing a recycled bitmap.
            viewHolder.imageView.setImageBitmap(null);

            if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
                viewHolder.bitmap.recycle();
            }
            viewHolder.bitmap = null;
        }
        holders.clear();
    }

    @Override
    public int getCount() {
        if (resources == null) {
            return 0;
        }

        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    /**
     * Positions double as ids, so ids do not follow an item across loadResources calls.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Inflates a row sized to the current item size, or reuses one after freeing its old bitmap,
     * then fills it by the item's class: CollageBgRes shows an image icon, WBColorRes a solid
     * color background, CollageGradientRes a copy of its gradient. All three branches give the
     * container and image the same sizes. Items of any other WBRes class get only the label.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_background, parent, false);
            // Inflating against the parent gives the row layout params, so they can be resized
            // here.
            ViewGroup.LayoutParams lpItem = convertView.getLayoutParams();
            lpItem.height = itemHeight;
            lpItem.width = itemWidth;

            viewHolder = new ViewHolder();
            viewHolder.imageView = (BorderImageView) convertView.findViewById(ViewIds.item_icon);


            viewHolder.container = convertView.findViewById(ViewIds.item_layout);
            viewHolder.label = (TextView) convertView.findViewById(ViewIds.item_text);

            convertView.setTag(viewHolder);

            // Only newly inflated holders are tracked, so each appears once in holders.
            holders.add(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A reused row may still show another item's bitmap, so it is cleared and recycled
            // before this position's content is set.
            viewHolder.imageView.setImageBitmap(null);

            if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
                viewHolder.bitmap.recycle();
            }
            viewHolder.bitmap = null;


        }


        WBRes res = (WBRes) resources.get(position);
        // Remembered so a download finishing later can tell whether the row still shows this item.
        viewHolder.res = res;

        // The label is shown for items with text and hidden, with its text background cleared,
        // otherwise.
        if (res.getIsShowText()) {
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.label.setText(res.getShowText());
            viewHolder.label.setTextColor(res.getTextColor());

            if (res.isSetTextBgColor()) {
                // Only the text background's width changes, matching it to the image width.
                ViewGroup.LayoutParams iconGroupLayoutParams = convertView.findViewById(ViewIds.item_text_bg).getLayoutParams();
                iconGroupLayoutParams.width = itemWidth;
                convertView.findViewById(ViewIds.item_text_bg).setBackgroundColor(res.getTextBgColor());
            }
        } else {
            viewHolder.label.setText("");
            viewHolder.label.setVisibility(View.GONE);
            convertView.findViewById(ViewIds.item_text_bg).setBackgroundColor(0);
        }

        if (res instanceof CollageBgRes) {
            CollageBgRes fileImageRes = (CollageBgRes) res;

            if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
                viewHolder.bitmap.recycle();
            }

            // The container is spacing wider than the image, and the image gets half the spacing
            // on each side; with an odd spacing such as 21, both margins are 10.
            ViewGroup.LayoutParams containerLayoutParams = viewHolder.container.getLayoutParams();
            containerLayoutParams.height = itemHeight;
            containerLayoutParams.width = itemWidth + spacing;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            // A view without params gets new FrameLayout params, which assumes the image sits
            // inside a FrameLayout.
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            } else {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }
            layoutParams.leftMargin = spacing / 2;
            layoutParams.rightMargin = spacing / 2;
            viewHolder.imageView.setLayoutParams(layoutParams);

            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Cleared so the already recycled bitmap is not recycled again or kept while an online
            // icon loads.
            viewHolder.bitmap = null;
            // Online icons go through loadIcon; icons at any other location are decoded at once by
            // the resource.
            if (fileImageRes.getIconType() == WBRes.LocationType.ONLINE) {
                loadIcon(viewHolder, fileImageRes);
            } else {
                viewHolder.bitmap = fileImageRes.getIconBitmap();
                viewHolder.imageView.setImageBitmap(viewHolder.bitmap);
            }
        } else if (res instanceof WBColorRes) {
            WBColorRes colorRes = (WBColorRes) res;
            viewHolder.imageView.setImageBitmap(null);

            ViewGroup.LayoutParams containerLayoutParams = viewHolder.container.getLayoutParams();
            containerLayoutParams.height = itemHeight;
            containerLayoutParams.width = itemWidth + spacing;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            } else {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }
            layoutParams.leftMargin = spacing / 2;
            layoutParams.rightMargin = spacing / 2;

            viewHolder.imageView.setLayoutParams(layoutParams);

            viewHolder.imageView.setImageBitmap(null);


            Drawable d = new ColorDrawable(colorRes.getColor());
            // getWidth and getHeight are 0 before the view is laid out; the view sizes its
            // background to itself when it draws.
            d.setBounds(0, 0, viewHolder.imageView.getWidth(), viewHolder.imageView.getHeight());
            viewHolder.imageView.setBackground(d);
            viewHolder.imageView.invalidate();

            if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
                viewHolder.bitmap.recycle();
            }
            viewHolder.bitmap = null;


        } else if (res instanceof CollageGradientRes) {
            CollageGradientRes gradientDrawableRes = (CollageGradientRes) res;

            if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
                viewHolder.bitmap.recycle();
            }

            ViewGroup.LayoutParams containerLayoutParams = viewHolder.container.getLayoutParams();
            containerLayoutParams.height = itemHeight;
            containerLayoutParams.width = itemWidth + spacing;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            } else {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }
            layoutParams.leftMargin = spacing / 2;
            layoutParams.rightMargin = spacing / 2;
            viewHolder.imageView.setLayoutParams(layoutParams);

            viewHolder.imageView.setImageBitmap(null);

            Drawable d = gradientDrawableRes.getGradientDrawable();
            d.setBounds(0, 0, viewHolder.imageView.getWidth(), viewHolder.imageView.getHeight());
            // Each row gets its own drawable built from the gradient's constant state instead of
            // the resource's instance being attached to a view; the cast assumes the resource
            // holds a GradientDrawable.
            GradientDrawable g = (GradientDrawable) d.getConstantState().newDrawable();
            viewHolder.imageView.setBackground(g);
        }
        viewHolder.imageView.invalidate();

        return convertView;
    }


    // Shows the cached icon if present, otherwise downloads it into the cache first
    private void loadIcon(ViewHolder holder, final CollageBgRes res) {
        // Icons are cached in app-private storage under material/pip/bg/icon, named by the
        // resource's name, so two resources with the same name share one file.
        String path = context.getFilesDir().getAbsolutePath();
        path = path.endsWith(File.separator) ? path : path + File.separator;
        path = path + "material" + File.separator + "pip" + File.separator + "bg" + File.separator + "icon";

        File file = new File(path);
        // mkdirs creates any missing parents; its result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }

        path = path + File.separator + res.getName();

        File imageFile = new File(path);
        // A cached icon is decoded through a new CollageBgRes pointed at the local file with CACHE
        // location.
        if (imageFile.exists()) {
            CollageBgRes r = new CollageBgRes();
            r.setIconFileName(path);
            r.setIconType(WBRes.LocationType.CACHE);
            holder.bitmap = r.getIconBitmap();
            holder.imageView.setImageBitmap(holder.bitmap);
        } else {
            final String url = res.getIconFileName();

            String localPath = path;
            final String savePath = localPath;
            DownloadRequest downloadRequest = new DownloadRequest(url, savePath);


            // When the URL is already downloading, no request or listener is added, so this row
            // stays blank until getView runs again after the file exists.
            if (!DownloadManager.getInstance().isDownloading(url)) {
                DownloadManager.getInstance().download(context, downloadRequest, new DownloadRequest.DownloadListener() {
                    @Override
                    public void downloadProgress(int id, int progress) {

                    }

                    @Override
                    public void onSuccess(int id) {
                        // The holder may have been reused for another item during the download;
                        // the file then stays cached but is not shown in this row.
                        if (holder.res != res) {
                            return;
                        }
                        CollageBgRes r = new CollageBgRes();
                        r.setIconFileName(savePath);
                        r.setIconType(WBRes.LocationType.CACHE);
                        holder.bitmap = r.getIconBitmap();
                        holder.imageView.setImageBitmap(holder.bitmap);


                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
            }
        }
    }

    /**
     * Per-row state kept in the view's tag: the image view, the bitmap this adapter decoded for it
     * and must recycle, the container sized from the item size, the label, and the item shown now.
     */
    public final class ViewHolder {
        public BorderImageView imageView;
        public Bitmap bitmap;
        public View container;
        public TextView label;
        public WBRes res;
    }
}
