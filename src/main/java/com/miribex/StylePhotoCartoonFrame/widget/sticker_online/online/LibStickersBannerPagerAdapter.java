/*
 * Pages through only the sticker groups flagged as library banners. The constructor filters the
 * full group list, remembers where each banner sat in that list, and builds one sized BannerView
 * per banner up front. instantiateItem reuses those views, loads each banner image with Glide and
 * sets a click that reports the group and its index in the full list. The page count equals the
 * number of flagged groups.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.GroupRes;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.pics.freecollagemodule.R;
import com.galmerix.photocartoonframe.GlideApp;

import org.obvivex.sysutillib.util.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class LibStickersBannerPagerAdapter extends PagerAdapter {
    Context context = null;
    List<GroupRes> groups = null;

    public LibStickersBannerPagerAdapter(Context context, List<GroupRes> groups) {
        this.context = context;
        this.groups = groups;

        // Flags [0, 1, 0, 1] give two banners and groupIndexes [1, 3], so a tap on page 1 reports
        // index 3.
        for (int i = 0; i < groups.size(); i++) {
            GroupRes group = groups.get(i);
            if (group.getIs_lib_banner() > 0) {
                groupIndexes.add(i);
                libBanners.add(group);
            }
        }
        int maxWidth = ScreenInfoUtil.screenWidth(context);
        for (int i = 0; i < libBanners.size(); i++) {
            BannerView bannerView = new BannerView(context);
            // Width is the screen width minus 32dp, and height keeps a 328:184 ratio with
            // truncation, so a width of 656px gives 656 * 184 / 328 = 368.
            int width = maxWidth - ScreenInfoUtil.dip2px(context, 32.0f);
            int height = width * 184 / 328;
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            bannerViews.add(bannerView);
        }
    }

    /**
     * Field initializers run before the constructor body even though they are declared after it,
     * so these lists exist when the constructor fills them.
     */
    private List<BannerView> bannerViews = new ArrayList<>();
    private List<Integer> groupIndexes = new ArrayList<>();
    private List<GroupRes> libBanners = new ArrayList<>();

    /**
     * An inner class, so the context used in initView and setData is the adapter's context field,
     * not the constructor argument.
     */
    public class BannerView extends FrameLayout {
        private ImageView bannerImage;

        public BannerView(@NonNull Context context) {
            super(context);
            initView();
        }

        void initView() {
            LayoutInflater.from(context).inflate(2131558971, this, true);
            bannerImage = (ImageView) findViewById(R.id.image_banner);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        /**
         * Loads the URL into the banner with a placeholder, center crop and no animation.
         */
        public void setData(String url) {
            RequestBuilder builder = GlideApp.with(context).asDrawable();
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.dontAnimate();
            options.placeholder(2131232002);
            options.centerCrop();
            builder.load(url).apply(options).into(bannerImage);
        }
    }

    @Override
    public int getCount() {
        return libBanners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A plain identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Each position always gets the same prebuilt view, and its click listener is replaced
        // every time the page is instantiated.
        BannerView bannerView = bannerViews.get(position);
        container.addView(bannerView);
        bannerView.setData(libBanners.get(position).getBanner());
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The second argument is the group's position in the full list passed to the
                    // constructor, not the pager position.
                    clickListener.onGroupClick(
                            libBanners.get(position),
                            groupIndexes.get(position)
                    );
                }
            }
        });
        return bannerViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the view but keeps it in bannerViews, so the next instantiateItem for this
        // position reuses it.
        BannerView bannerView = bannerViews.get(position);
        container.removeView(bannerView);
    }

    public void setOnBannerClickListener(StickerGroupAdapter.OnGroupClickListener l) {
        this.clickListener = l;
    }

    /**
     * Null until setOnBannerClickListener is called, and banner taps are ignored while it is null.
     */
    private StickerGroupAdapter.OnGroupClickListener clickListener = null;
}
