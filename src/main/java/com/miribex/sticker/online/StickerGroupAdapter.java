/*
 * Backs the online sticker grid with three kinds of rows: a banner pager at position 0, a
 * full-width header for each group, and a half-width tile for each entry of banners. The tiles
 * treat banners as the entries of all groups flattened in group order. groupPositions records
 * where each header sits, and getItemViewType, getGroupIndex, refreshGroupItem and
 * onBindViewHolder all use it to map between adapter positions and banner indexes. Taps on tiles
 * and banner pages are logged and passed to the single listener together with a banner index.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.miribex.sticker.list.FilterCircleIndicator;
import com.miribex.sticker.list.GroupRes;

import app.sticker.StickerPaths;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import analytics.AnalyticsAgent;
import util.DensityUtil;
import res.ImageConfig;
import res.LayoutIds;
import res.ViewIds;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerGroupAdapter extends RecyclerView.Adapter {
    /**
     * Same layout as in OnlineStickerFragment: groups with 3 and 2 entries give [1, 5], so
     * positions 2 to 4 and 6 to 7 are tiles.
     */
    private int[] groupPositions;
    private List groups;
    private List banners;
    private Context context = null;
    private int screenWidth = 0;
    private OnGroupClickListener listener = null;

    public StickerGroupAdapter(Context c, List list, List banners) {
        this.context = c;
        this.groups = list;
        this.banners = banners;
        screenWidth = DensityUtil.getScreenWidth(context) ;
        groupPositions = new int[groups.size()];
        for(int i = 0; i < groupPositions.length; i ++) {
            if(i == 0)
                groupPositions[i] = 1;
            else
                groupPositions[i] = groupPositions[i - 1] + ((GroupRes) groups.get(i - 1)).getStickerList().size() + 1;
        }

    }

    /**
     * Returns the group whose header lies before pos and whose next header, if any, lies after it.
     * For example, with [1, 5] pos 6 gives 1. Positions at or before the first header give -1.
     */
    private int getGroupIndex(int pos) {
        int groupIndex = -1;
        for(int i = 0; i < groupPositions.length; i ++)
        {
            if(pos > groupPositions[i])
            {
                if(i == groupPositions.length - 1 || (pos < groupPositions[i + 1]))
                {
                    groupIndex = i;
                    break;
                }
            }
        }
        return groupIndex;
    }

    /**
     * Treats pos as a banner index and notifies its adapter position, which is pos plus the
     * headers before it plus the banner row. It stops at the first header i that lies past pos + i
     * + 1. For example, with [1, 5] pos 1 refreshes 3, while pos 3 passes every header and
     * refreshes 6. Any exception is printed, not thrown.
     */
    public void refreshGroupItem(int pos) {
        try {
            for (int i = 1; i <= groupPositions.length; i++) {
                if (i == groupPositions.length || pos + i + 1 < groupPositions[i]) {
                    notifyItemChanged(pos + i + 1);
                    break;
                }
            }
        } catch(Exception e) {e.printStackTrace();}
    }

    @Override
    public int getItemCount() {
        // One banner row, one header per group and one tile per banner entry, e.g. 1 + 2 + 5 = 8.
        // Nothing is shown when there are no groups.
        if(groups != null && groups.size() > 0)
            return groups.size() + 1 + banners.size();
        else
            return 0;
    }

    /**
     * Returns 0 for the banner, 2 for a header found in groupPositions and 1 for any other tile;
     * onCreateViewHolder uses the same codes.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        } else {
            boolean isGroupType = false;
            for(int i = 0; i < groupPositions.length; i ++) {
                if(groupPositions[i] == position) {
                    isGroupType = true;
                    break;
                }
            }
            if(isGroupType)
                return 2;
            else
                return 1;
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private FilterCircleIndicator indicator;
        private FrameLayout bannerContainer;
        private ViewPager viewPager;
        LibStickersBannerPagerAdapter bannerAdapter;

        public BannerViewHolder(View view) {
            super(view);
            bannerContainer = (FrameLayout) view.findViewById(ViewIds.bannerContainer);
            viewPager = (ViewPager) view.findViewById(ViewIds.bannerPager);
            // Keeps the container at a 328 by 184 ratio of the screen width less 32dp. Multiplying
            // before dividing keeps the integer result precise, e.g. w = 656 gives 368.
            int w = screenWidth - DensityUtil.dpToPx(context,32);
            bannerContainer.getLayoutParams().height = 184  * w / 328;

            indicator = (FilterCircleIndicator)view.findViewById(ViewIds.bannerIndicator);
        }

        public void bind() {
            // A new pager adapter is created on every bind, and the pager is then set back to its
            // first page.
            bannerAdapter = new LibStickersBannerPagerAdapter(context, banners);
            bannerAdapter.setOnStickerGroupItemClickListener(new OnGroupClickListener() {
                @Override
                public void onGroupClick(GroupRes group, int pos) {
                    if(listener != null) {
                        // The event uses the name from banners at pos, while the listener receives
                        // the group and pos that the pager adapter passed.
                        logEvent("stickers_banner_click", ((GroupRes) banners.get(pos)).getGroup_name());
                        listener.onGroupClick(group, pos);
                    }
                }
            });

            viewPager.setAdapter(bannerAdapter);
            viewPager.setCurrentItem(0);
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);

            indicator.setViewPager(viewPager, bannerAdapter.getCount());

            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View view, float pos) {
                    int pageWidth = view.getWidth();
                    int pageHeight = view.getHeight();

                    if (pos < -1) { // [-Infinity,-1)
                        // This page is way off-screen to the left.
                        view.setAlpha(0);

                    } else if (pos <= 1) { // [-1,1]
                        // Modify the default slide transition to shrink the page as well
                        float scaleFactor = Math.max(0.85f, 1 - Math.abs(pos));
                        // Example: at pos 0.1 the scale is 0.9, so a 1000 by 500 page gets
                        // horzMargin 50 and vertMargin 25 and shifts by -37.5 towards the centre.
                        // Once a page is more than 0.15 from centre, the scale stays at 0.85.
                        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                        if (pos < 0) {
                            view.setTranslationX(horzMargin - vertMargin / 2);
                        } else {
                            view.setTranslationX(-horzMargin + vertMargin / 2);
                        }

                        // Scale the page down (between 0.85 and 1)
                        view.setScaleX(scaleFactor);
                        view.setScaleY(scaleFactor);

                        // Minimum alpha is 1, so the page stays fully opaque.
                        view.setAlpha(1 + ((scaleFactor - 0.85f) / (1 - 0.85f)) * (1 - 1));

                    } else { // (1,+Infinity]
                        // This page is way off-screen to the right.
                        view.setAlpha(0);
                    }
                }
            });
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        public GroupViewHolder(View view) {
            super(view);
            icon = (ImageView)view.findViewById(ViewIds.groupIcon);
            title = (TextView)view.findViewById(ViewIds.groupTitle);
        }

        /**
         * The title uses getName. ImageLoader shows the icon from the group's local path into a
         * subfolder named by its subtitle under the sticker directory, which is created first if
         * missing.
         */
        public void setData(int groupIndex) {
            GroupRes group = (GroupRes) groups.get(groupIndex);
            if (group == null)
                return;
            String name = group.getName();
            title.setText(name);

            String url = group.getLocalPath();
            String dir = group.getSubtitle();
            String localDir = StickerPaths.getStickerDir(context);
            File file = new File(localDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            ImageLoader.getInstance().displayImage(context, url, localDir + "/" + dir, icon, 1);
        }
    }

    class LibViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView badge;
        private TextView title;

        public LibViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(ViewIds.libIcon);
            title = (TextView) view.findViewById(ViewIds.libTitle);
            badge = (ImageView) view.findViewById(ViewIds.libBadge);
            // Sizes each tile to one column: half the screen width, and a height of that width
            // plus 31dp for the title. The icon is a square 15dp narrower than the column.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = screenWidth / 2;
            params.height = params.width + DensityUtil.dpToPx(context, 31);
            view.setLayoutParams(params);
            icon.getLayoutParams().width = screenWidth / 2 - DensityUtil.dpToPx(context, 15);
            icon.getLayoutParams().height = icon.getLayoutParams().width;
        }

        public void setData(int position) {
            // Indexes past the end of banners return before any view is set.
            if(position >= banners.size())
                return;

            GroupRes group = (GroupRes) banners.get(position);

            RequestBuilder builder = Glide.with(context).asBitmap();
            RequestOptions options = new RequestOptions();
            options.dontAnimate();
            options.placeholder(ImageConfig.placeholder);
            builder.apply(options).load(group.getImageUrl()).into(icon);

            String name = group.getGroup_name();
            title.setText(name.substring(0, 1).toUpperCase() + name.substring(1));

            // Status 0 shows the online badge when groupStatus is positive and the default badge
            // otherwise. Status 2 shows the locked badge. Any other status leaves the badge image
            // as it was.
            if(group.getOnline_status() == 0) {
                if(group.getGroupStatus() > 0) {
                    badge.setImageResource(ImageConfig.badgeOnline);
                } else {
                    badge.setImageResource(ImageConfig.badgeDefault);
                }
            } else if(group.getOnline_status() == 2) {
                badge.setImageResource(ImageConfig.badgeLocked);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        logEvent("stickers_lib_click", group.getGroup_name());
                        // position is the banner index, which the fragment forwards as
                        // "group_order".
                        listener.onGroupClick(group, position);
                    }
                }
            });
        }
    }

    /**
     * Logs one event named by key, whose single parameter maps that same key to value.
     */
    public void logEvent(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        AnalyticsAgent.logEvent(key, map);
    }

    public interface OnGroupClickListener {
        public void onGroupClick(GroupRes group, int pos);
    }

    public void setOnGroupClickListener(OnGroupClickListener l) {
        listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if(holder instanceof LibViewHolder) {
            // A tile's banner index is pos minus the banner row and the headers up to and
            // including its own. For example, with [1, 5] pos 6 is in group 1 and gives 6 - 1 - 2
            // = 3.
            int position = pos - getGroupIndex(pos) - 2;
            ((LibViewHolder)holder).setData(position);
        } else if(holder instanceof BannerViewHolder) {
            ((BannerViewHolder)holder).bind();
        } else if(holder instanceof GroupViewHolder) {
            // A header position not found in groupPositions falls back to group 0.
            int index = 0;
            for(int i = 0; i < groupPositions.length; i ++) {
                if(pos == groupPositions[i]) {
                    index = i;
                    break;
                }

            }
            ((GroupViewHolder)holder).setData(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.bannerItem, parent, false);
            // The banner and the headers span both columns of the staggered grid, while tiles take
            // one column.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
            if(params != null){
                params.setFullSpan(true);
                view.setLayoutParams(params);
            }
            return new BannerViewHolder(view);
        } else if(type == 2) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.groupItem, parent, false);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
            if(params != null){
                params.setFullSpan(true);
                view.setLayoutParams(params);
            }
            return new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(LayoutIds.libItem, parent, false);
            return new LibViewHolder(view);
        }

    }
}
