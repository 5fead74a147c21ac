/*
 * Builds the list of background resources for one mode, once in the constructor, then serves it
 * through ResManager's count and index lookups plus a lookup by name. Mode 0 yields solid colors
 * and mode 1 two-color gradients. Higher modes yield either the items of one downloadable group
 * entry from the passed group list or icon and image pairs bundled in the app's assets. The init
 * helpers create each resource object with its context, name and icon or image location, and the
 * constructor and addAssetItems append the results to resList, which is filled only during
 * construction.
 */
package com.bramerel.pics.freecollagemodule.background;

import android.content.Context;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.background.BgGroupRes.GroupRes;
import com.bramerel.pics.freecollagemodule.resource.background.BgRes;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;

import org.obvivex.sysresource.resource.manager.ResManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ld.ContentRes;

import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBImageRes.FitType;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.WBRes.LocationType;

public class BgManager implements ResManager {

	/**
	 * Holds every background item in the order the constructor adds it; getRes(int) indexes
	 * straight into this list, so insertion order is the order callers see.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context mContext;
	/**
	 * The mode given to the constructor; it picks which set fills resList and, above 1, is offset
	 * by 2 to index a group's entries.
	 */
	private int mMode;

	public BgManager(Context context, int mode, List<BgGroupRes> bgGroupList) {
		this.mContext = context;
		resList.clear();
		this.mMode = mode;

		// Mode 0: 31 solid colors, white and black first and then bg_fresh1 to bg_fresh29, each
		// storing a color resource id rather than a resolved value.
		if (mode == 0) {
			resList.add(initItem("bg_fresh0", R.color.white));
			resList.add(initItem("bg_fresh30", R.color.black));
			resList.add(initItem("bg_fresh1", R.color.box_bg_fresh1));
			resList.add(initItem("bg_fresh2", R.color.box_bg_fresh2));
			resList.add(initItem("bg_fresh3", R.color.box_bg_fresh3));
			resList.add(initItem("bg_fresh4", R.color.box_bg_fresh4));
			resList.add(initItem("bg_fresh5", R.color.box_bg_fresh5));
			resList.add(initItem("bg_fresh6", R.color.box_bg_fresh6));
			resList.add(initItem("bg_fresh7", R.color.box_bg_fresh7));
			resList.add(initItem("bg_fresh8", R.color.box_bg_fresh8));
			resList.add(initItem("bg_fresh9", R.color.box_bg_fresh9));
			resList.add(initItem("bg_fresh10", R.color.box_bg_fresh10));
			resList.add(initItem("bg_fresh11", R.color.box_bg_fresh11));
			resList.add(initItem("bg_fresh12", R.color.box_bg_fresh12));
			resList.add(initItem("bg_fresh13", R.color.box_bg_fresh13));
			resList.add(initItem("bg_fresh14", R.color.box_bg_fresh14));
			resList.add(initItem("bg_fresh15", R.color.box_bg_fresh15));
			resList.add(initItem("bg_fresh16", R.color.box_bg_fresh16));
			resList.add(initItem("bg_fresh17", R.color.box_bg_fresh17));
			resList.add(initItem("bg_fresh18", R.color.box_bg_fresh18));
			resList.add(initItem("bg_fresh19", R.color.box_bg_fresh19));
			resList.add(initItem("bg_fresh20", R.color.box_bg_fresh20));
			resList.add(initItem("bg_fresh21", R.color.box_bg_fresh21));
			resList.add(initItem("bg_fresh22", R.color.box_bg_fresh22));
			resList.add(initItem("bg_fresh23", R.color.box_bg_fresh23));
			resList.add(initItem("bg_fresh24", R.color.box_bg_fresh24));
			resList.add(initItem("bg_fresh25", R.color.box_bg_fresh25));
			resList.add(initItem("bg_fresh26", R.color.box_bg_fresh26));
			resList.add(initItem("bg_fresh27", R.color.box_bg_fresh27));
			resList.add(initItem("bg_fresh28", R.color.box_bg_fresh28));
			resList.add(initItem("bg_fresh29", R.color.box_bg_fresh29));

		} else if (mode == 1) {
			// Mode 1: 30 two-color gradients. The color arguments are start then end, so entries
			// passing _2 before _1 run the gradient the other way; only gradient15 passes graType
			// 1.
			resList.add(initGradientItem("gradient1", "gradient/1.png", R.color.com_bg_gradient_1_1, R.color.com_bg_gradient_1_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient2", "gradient/2.png", R.color.com_bg_gradient_2_1, R.color.com_bg_gradient_2_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient3", "gradient/3.png", R.color.com_bg_gradient_3_2, R.color.com_bg_gradient_3_1, Orientation.TR_BL, 0));
			resList.add(initGradientItem("gradient4", "gradient/4.png", R.color.com_bg_gradient_4_1, R.color.com_bg_gradient_4_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient5", "gradient/5.png", R.color.com_bg_gradient_5_2, R.color.com_bg_gradient_5_1, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient6", "gradient/6.png", R.color.com_bg_gradient_6_1, R.color.com_bg_gradient_6_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient7", "gradient/7.png", R.color.com_bg_gradient_7_1, R.color.com_bg_gradient_7_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient8", "gradient/8.png", R.color.com_bg_gradient_8_2, R.color.com_bg_gradient_8_1, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient9", "gradient/9.png", R.color.com_bg_gradient_9_1, R.color.com_bg_gradient_9_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient10", "gradient/10.png", R.color.com_bg_gradient_10_2, R.color.com_bg_gradient_10_1, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient11", "gradient/11.png", R.color.com_bg_gradient_11_1, R.color.com_bg_gradient_11_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient12", "gradient/12.png", R.color.com_bg_gradient_12_1, R.color.com_bg_gradient_12_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient13", "gradient/13.png", R.color.com_bg_gradient_13_2, R.color.com_bg_gradient_13_1, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient14", "gradient/14.png", R.color.com_bg_gradient_14_1, R.color.com_bg_gradient_14_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient15", "gradient/15.png", R.color.com_bg_gradient_15_2, R.color.com_bg_gradient_15_1, Orientation.TR_BL, 1));
			resList.add(initGradientItem("gradient16", "gradient/16.png", R.color.com_bg_gradient_16_1, R.color.com_bg_gradient_16_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient17", "gradient/17.png", R.color.com_bg_gradient_17_1, R.color.com_bg_gradient_17_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient18", "gradient/18.png", R.color.com_bg_gradient_18_1, R.color.com_bg_gradient_18_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient19", "gradient/19.png", R.color.com_bg_gradient_19_1, R.color.com_bg_gradient_19_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient20", "gradient/20.png", R.color.com_bg_gradient_20_1, R.color.com_bg_gradient_20_2, Orientation.TR_BL, 0));
			resList.add(initGradientItem("gradient21", "gradient/21.png", R.color.com_bg_gradient_21_1, R.color.com_bg_gradient_21_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient22", "gradient/22.png", R.color.com_bg_gradient_22_1, R.color.com_bg_gradient_22_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient23", "gradient/22.png", R.color.com_bg_gradient_23_1, R.color.com_bg_gradient_23_2, Orientation.TR_BL, 0));
			resList.add(initGradientItem("gradient24", "gradient/22.png", R.color.com_bg_gradient_24_1, R.color.com_bg_gradient_24_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient25", "gradient/22.png", R.color.com_bg_gradient_25_1, R.color.com_bg_gradient_25_2, Orientation.TR_BL, 0));
			resList.add(initGradientItem("gradient26", "gradient/22.png", R.color.com_bg_gradient_26_1, R.color.com_bg_gradient_26_2, Orientation.TR_BL, 0));
			resList.add(initGradientItem("gradient27", "gradient/22.png", R.color.com_bg_gradient_27_1, R.color.com_bg_gradient_27_2, Orientation.TOP_BOTTOM, 0));
			resList.add(initGradientItem("gradient28", "gradient/22.png", R.color.com_bg_gradient_28_1, R.color.com_bg_gradient_28_2, Orientation.TL_BR, 0));
			resList.add(initGradientItem("gradient29", "gradient/22.png", R.color.com_bg_gradient_29_1, R.color.com_bg_gradient_29_2, Orientation.LEFT_RIGHT, 0));
			resList.add(initGradientItem("gradient30", "gradient/22.png", R.color.com_bg_gradient_30_1, R.color.com_bg_gradient_30_2, Orientation.TOP_BOTTOM, 0));
		} else if (mode > 1) {
			// 先根据当前Mode判断需要在资源列表添加系统汇过来的还是网络
			if (bgGroupList != null && bgGroupList.size() > 0) {
				// The first group whose entry list is long enough to contain index mMode - 2 is
				// used; for example mode 3 with a first group of 4 entries gives 3 < 6, so entry 1
				// supplies the items.
				for (int i1 = 0; i1 < bgGroupList.size(); i1++) {
					// The caller hands on the one group whose list entry mMode - 2 supplies the
					// items, and the return skips the bundled assets below, so modes 2, 3, ... map
					// to its list entries 0, 1, ...
					if (mMode < bgGroupList.get(i1).getGroupList().size() + 2) {
						// One item per sticker count; item names count from 0 (group_name + 0),
						// while thumbnail and data file numbers count from 1.
						for (int i = 0; i < bgGroupList.get(i1).getGroupList().get(mMode - 2).getSticker_Num(); i++) {
							GroupRes grouprs = bgGroupList.get(i1).getGroupList().get(mMode - 2);
							// Local data path under the app's external files dir; item 0 of an
							// entry with uniqid abc becomes .../bg/abc_data/1.data.
							String zipFileName = mContext.getExternalFilesDir(null).getAbsolutePath() + "/" + "bg" + "/" + grouprs.getUniqid() + "_data" + "/" + (i + 1) + ".data";
							resList.add(initAssetItem(grouprs.getGroup_name(), grouprs.getGroup_name() + (i + 0), "bg/01/1/bgi1_1.png", "bg/01/bg1_1.png", grouprs.getThumbs() + (i + 1) + ".png", grouprs.getSticker_zip(), zipFileName));
						}
						return;
					}
				}
			}

			// Reached only when no group entry matched. The bundled asset set follows the group
			// entries: for each group holding 3 entries, modes 2 to 4 were group entries and mode
			// 5 calls addAssetItems; with a null or empty list, mode 2 does. Any other mode leaves
			// the list empty.
			if (bgGroupList != null) {
				if (bgGroupList.size() > 0) {
					for (int i1 = 0; i1 < bgGroupList.size(); i1++) {
						if (mMode == bgGroupList.get(i1).getGroupList().size() + 2) {
							addAssetItems();
						}
					}
				} else {
					if (mMode == 2) {
						addAssetItems();
					}
				}
			} else {
				if (mMode == 2) {
					addAssetItems();
				}
			}
		}
	}

	/**
	 * Returns true when every character is a digit, scanning from the end; an empty string
	 * therefore counts as numeric, while signs or spaces fail. Length is not checked, so a digit
	 * string beyond int range still passes.
	 */
	private boolean isNumeric(String str) {
		int i = str.length();
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Pairs the files of the icon and img asset folders under BgHttp's local resource path by
	 * position, the i-th icon with the i-th image, naming each item after its image file.
	 */
	private void addAssetItems() {
		try {
			String dir1 = BgHttp.getInstance(mContext).getLocalResPath() + "/icon";
			String dir2 = BgHttp.getInstance(mContext).getLocalResPath() + "/img";

			String[] allicon = mContext.getAssets().list(dir1);

			String[] allimg = mContext.getAssets().list(dir2);
			// Adds nothing unless both folders are non-empty and hold the same number of files,
			// since pairing by index needs matching counts.
			if (allicon.length > 0 && allimg.length > 0 && allicon.length == allimg.length) {
				for (int i = 0; i < allimg.length; i++) {
					String imgRPath = dir2 + "/" + allimg[i];
					String iconPath = dir1 + "/" + allicon[i];
					resList.add(initAssetItem(allimg[i], FitType.SCALE, iconPath, imgRPath));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Turns a content folder on disk into items: each entry with a purely numeric name becomes one
	 * item whose icon and image are icon.pdata and main.jdata inside that numbered folder.
	 */
	private void stickerResListAdapter(ContentRes contentRes) {
		if (contentRes.isContentExist()) {
			File f = new File(contentRes.getContentFilePath());
			String[] strs = f.list();
			List<Integer> strLongs = new ArrayList<Integer>();
			if (strs != null) {
				for (String str : strs) {
					if (isNumeric(str)) {
						strLongs.add(Integer.valueOf(str));
					}
				}
				// Sorting the parsed integers gives numeric order, so folder 10 follows 9 instead
				// of 1 as a string sort would place it.
				Collections.sort(strLongs);
				for (int old : strLongs) {
					int seq = old;
					FitType mFitType = FitType.SCALE;
					// a first extra of "1" selects FitType.TITLE
					Object[] b = contentRes.getExtras();
					// Any other first extra, a non-string one, or none at all leaves the default
					// FitType.SCALE.
					if (b != null && b.length > 0 && b[0] != null && b[0] instanceof String) {
						if (isNumeric((String) b[0]) && Integer.valueOf((String) b[0]) == 0) {
							mFitType = FitType.SCALE;
						} else if (isNumeric((String) b[0]) && Integer.valueOf((String) b[0]) == 1) {
							mFitType = FitType.TITLE;
						}
					}
					BgRes bgRes = initAssetItem(contentRes.getContentName() + "_name_" + seq, mFitType, contentRes.getContentFilePath() + "/" + seq + "/icon.pdata",
							contentRes.getContentFilePath() + "/" + seq + "/main.jdata");
					// initAssetItem marks both locations as ASSERT; these calls switch them to
					// CACHE because the paths point into the content folder on disk.
					bgRes.setImageType(LocationType.CACHE);
					bgRes.setIconType(LocationType.CACHE);
					resList.add(bgRes);
				}
			}
		}
	}

	/**
	 * Pads to two digits: 7 gives "07", while 10 and above pass through unchanged, so 123 gives
	 * "123".
	 */
	public String dataLong(int i) {
		String str;
		if (i >= 10) {
			str = String.valueOf(i);
		} else {
			str = "0" + String.valueOf(i);
		}
		return str;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		// Indexes resList directly, so index must lie in 0 to getCount() - 1 or ArrayList throws
		// IndexOutOfBoundsException.
		return resList.get(index);
	}

	protected BgRes initAssetItem(String name, FitType mFitType, String iconFileName, String imageFileName) {
		BgRes res = new BgRes();
		res.setContext(mContext);
		res.setName(name);
		res.setGroup_name("bg1");
		res.setIconFileName("file:///android_asset/" + iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setImageFileName(imageFileName);
		res.setImageType(LocationType.ASSERT);
		res.setScaleType(mFitType);
		return res;
	}

	
	protected CollageGradientRes initGradientItem(String name, String iconFileName,
			int strColor, int endColor, Orientation orientation, int graType) {
		// Resolves both color resource ids to color ints through the context's resources; array
		// order is the gradient's start and end.
		int[] color = { mContext.getResources().getColor(strColor),
				mContext.getResources().getColor(endColor) };
		CollageGradientRes res = new CollageGradientRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setColors(color);
		res.setOrientation(orientation);
		res.setGraType(graType);
		return res;
	}
	/**
	 * Same as the overload above but takes already resolved color ints, so no resource lookup
	 * happens.
	 */
	protected CollageGradientRes initGradientItem(String name, String iconFileName,int[] color, Orientation orientation, int graType) {
		CollageGradientRes res = new CollageGradientRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setColors(color);
		res.setOrientation(orientation);
		res.setGraType(graType);
		return res;
	}

	/**
	 * Stores the color as a resource id for ColorRes to resolve, unlike initItemValue, which
	 * stores a ready color value and sets no context.
	 */
	protected ColorRes initItem(String name, int color) {
		ColorRes res = new ColorRes();
		res.setContext(mContext);
		res.setName(name);
		res.setColorResId(color);
		return res;
	}

	protected ColorRes initItemValue(String name, int value) {
		ColorRes res = new ColorRes();
		res.setName(name);
		res.setColorValue(value);
		return res;
	}
	
	/**
	 * Builds an item of a downloadable group: the icon path is marked ASSERT and the image CACHE,
	 * while iconUrl, zpiUrl and bgfile keep the thumbnail URL, the group's zip URL and the local
	 * data path computed by the constructor.
	 */
	protected BgRes initAssetItem(String group, String name, String iconFileName, String imageFileName, String iconUrl, String zpiUrl, String bgfile) {
		BgRes res = new BgRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setIconUrl(iconUrl);
		res.setGroup_name(group);
		res.setImageFileName(imageFileName);
		res.setImageType(LocationType.CACHE);
		res.setZpiUrl(zpiUrl);
		res.setBgFile(bgfile);
		return res;
	}

	/**
	 * Linear scan returning the first item whose name matches by compareTo, or null when none
	 * does; neither name nor any item's name may be null, since compareTo is called on one with
	 * the other as argument.
	 */
	public WBRes getRes(String name) {
		WBRes res = null;
		for (int i = 0; i < resList.size(); i++) {
			res = resList.get(i);
			if ((res.getName()).compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	public int getMode() {
		return mMode;
	}
	/**
	 * Returns false for every name without consulting resList.
	 */
	public boolean isRes(String name){
		return false;
	}
}
