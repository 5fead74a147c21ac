/*
 * Pager adapter that shows the banners of the groups whose is_lib_banner value is above zero. The
 * constructor filters the list once. It keeps each banner group together with its index in the
 * full list, and builds one BannerView per banner in advance, sized to the screen width minus 32dp
 * at a 328:184 ratio. Pages reuse these views, and a click sends the group and its full-list index
 * to the registered listener.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.miribex.sticker.list.GroupRes;

import java.util.ArrayList;
import java.util.List;

import res.ImageConfig;
import res.LayoutIds;
import res.ViewIds;
import util.DensityUtil;

public class LibStickersBannerPagerAdapter extends PagerAdapter {
	Context				mContext			= null;
	List<GroupRes>				onlineGroups	= null;

	private List<BannerView> mItemViewList = new ArrayList<>();
	/** position in onlineGroups */
	private List<Integer> mPositionList = new ArrayList<>();
	private List<GroupRes> bannerList = new ArrayList<>();
	private StickerGroupAdapter.OnGroupClickListener mListener = null;
	public LibStickersBannerPagerAdapter(Context context, List<GroupRes> list) {
		mContext = context;
		onlineGroups = list;

		for(int i=0;i<onlineGroups.size();i++){
			GroupRes group = onlineGroups.get(i);
			if(group.getIs_lib_banner()>0){
				mPositionList.add(i);
				bannerList.add(group);
			}

		}
		int screenW = DensityUtil.getScreenWidth(mContext);


		for(int i=0;i<bannerList.size();i++) {
			BannerView itemView = new BannerView(mContext);
			int w = screenW-DensityUtil.dp2px(mContext,32);
			// For example, a 1080 px screen at density 3 gives w = 1080 - 96 = 984 and h =
			// 984*184/328 = 552.
			int h = w*184/328;
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w,h);
			itemView.setLayoutParams(layoutParams);
			mItemViewList.add(itemView);
		}
	}

	@Override
	public int getCount() {
		return bannerList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {


		// The same prebuilt view is added here and removed in destroyItem, so each position always
		// maps to one instance.
		BannerView itemView = mItemViewList.get(position);

		container.addView(itemView);
		itemView.setData(bannerList.get(position).getBanner());
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					// mListener is read when the click happens, so a listener set after the page
					// is created still receives the click.
					mListener.onGroupClick(bannerList.get(position),mPositionList.get(position));
				}
			}
		});

		return itemView;

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView(mItemViewList.get(position));

	}

	public void setOnStickerGroupItemClickListener(StickerGroupAdapter.OnGroupClickListener listener){
		mListener = listener;

	}


	public class BannerView extends FrameLayout{
		private ImageView bannerImage;
		public BannerView(Context context) {
			super(context);
			initView();

		}


		void initView(){
			// Inflates with attachToRoot true, so the layout becomes this FrameLayout's child.
			LayoutInflater.from(mContext).inflate(LayoutIds.item_lib_banner,this,true);
			bannerImage = this.findViewById(ViewIds.banner_item_image);
			bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		}

		/**
		 * Loads the URL as a bitmap with a placeholder, no fade and center-crop.
		 */
		public void setData(String bannerUrl){

			com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(mContext).asBitmap();
			com.bumptech.glide.request.BaseRequestOptions options2 = new com.bumptech.glide.request.RequestOptions();
			options2.dontAnimate();

			options2.placeholder(ImageConfig.lib_banner_placeholder);
			options2.centerCrop();

			com.bumptech.glide.RequestBuilder builder = requestBuilder.load(bannerUrl).apply(options2);

			builder.into(bannerImage);
		}

	}


}
