/*
 * Builds the list of background groups to pick from: two fixed asset groups, colour and gradient,
 * followed by each group found in the cached server reply. getBgGroupCache turns the cached JSON,
 * stored under the URL held by the BgHttp singleton, into BgGroupRes entries. The constructor
 * hands that list to BgManager once per group to fill each GroupRes with its backgrounds. After
 * construction resList is only read, with index 0 the colour group and index 1 the gradient group.
 */
package com.bramerel.pics.freecollagemodule.background;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.JsonUtils;
import com.bramerel.pics.freecollagemodule.background.online.NetJsonCache;
import com.bramerel.pics.freecollagemodule.resource.background.BgRes;

import org.obvivex.sysresource.resource.manager.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgGroupManager implements ResManager {
	
	public final static String BG_CONFIG = "bg_config";
	public static final String BG_MANAGER_CACHE = "bg_manager_cache";
	/**
	 * Filled once by the constructor; no other method here adds to it or removes from it.
	 */
	private List<BgGroupRes.GroupRes> resList = new ArrayList<BgGroupRes.GroupRes>();

	private Context mContext;

	public BgGroupManager(Context context) {
		mContext = context;
		resList.clear();

		// May be null when nothing is cached or the cache cannot be parsed; BgManager still
		// receives it for the two asset groups, and the online loop below is skipped.
		List<BgGroupRes> bgGroupList=getBgGroupCache(mContext);
		// The asset groups are added before any online group, so their positions stay 0 and 1
		// whatever the cache holds.
		BgGroupRes.GroupRes newItem = initAssetItem(mContext, "color","file:///android_asset/free/bg/g_color.png", BgGroupRes.GroupRes.GroupType.ASSERT);
		resList.add(newItem);
		BgManager bgColorManager = new BgManager(mContext, 0,bgGroupList);
		for(int i = 0;i<bgColorManager.getCount();i++){
			WBRes res = bgColorManager.getRes(i);
			newItem.addRes(res);
		}

		newItem = initAssetItem(mContext, "gradient","file:///android_asset/free/bg/g_gradient.png", BgGroupRes.GroupRes.GroupType.ASSERT);
		resList.add(newItem);
		BgManager bgGradientManager = new BgManager(mContext, 1,bgGroupList);
		for(int i = 0;i<bgGradientManager.getCount();i++){
			WBRes res = bgGradientManager.getRes(i);
			newItem.addRes(res);
		}
		// The GroupRes objects parsed from JSON go into resList as the same instances and are
		// filled here, so a null entry or an empty group list contributes nothing.
		if(bgGroupList!=null)
		for (int k=0;k<bgGroupList.size();k++)
		{
			if(bgGroupList.get(k)!=null) {
				List<BgGroupRes.GroupRes> tmpList=bgGroupList.get(k).getGroupList();
				if (tmpList != null && tmpList.size() > 0) {
					for (int i = 0; i < tmpList.size(); i++) {
						BgGroupRes.GroupRes res = tmpList.get(i);
						resList.add(res);
						// Index i + 2 follows the two asset groups at 0 and 1; i counts within entry
						// k, so only entry k is handed on.
						BgManager sticker = new BgManager(mContext, i + 2, bgGroupList.subList(k, k + 1));
						for(int j=0;j<sticker.getCount();j++)
						{
							WBRes bgres=sticker.getRes(j);
							res.addRes(bgres);
						}
					}
				}
			}
		}
	}

	/**
	 * Walks the string from its last character down; an empty string gives true because the loop
	 * never runs, and one non-digit gives false.
	 */
	private boolean isNumeric(String str){
		for(int i=str.length();--i>=0;){
			if(!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Returns null when the cache has no text for the URL, the status is not 200, the data field
	 * has fewer than six characters, the decoded array is empty, or any JSON step throws.
	 * Otherwise it returns a list, which is empty if no entry has a non-empty conf array.
	 */
	public static List<BgGroupRes> getBgGroupCache(Context context){
		String url= BgHttp.getInstance(context).getBgNetUrl();
		NetJsonCache bgJsonCache = new NetJsonCache(context);
		String bgJsonData = bgJsonCache.get(url);
		if(bgJsonData!=null&&bgJsonData.length()>0){
			try {
				JSONObject object =new JSONObject(bgJsonData);
				int status=object.getInt("status");
				switch (status){
					case 200:{
						String encryptedData = object.getString("data");
						// Six characters are needed so that something is left after the first five
						// are dropped.
						if (!TextUtils.isEmpty(encryptedData) && encryptedData.length() >= 6) {
							String strNeedString = encryptedData.substring(5);
							// The decoded bytes become text in the platform default charset and
							// must form a JSON array.
							String decrypt =new String(android.util.Base64.decode(strNeedString.getBytes(), android.util.Base64.DEFAULT));

							JSONArray stickers = new JSONArray(decrypt);
							List<BgGroupRes> bgGroupList = new ArrayList<>();
							if(stickers.length()>0){
								for (int i = 0; i < stickers.length(); i++) {
									JSONObject sticker = (JSONObject) stickers.get(i);
									BgGroupRes bgGroupRes = new BgGroupRes();
									bgGroupRes.setId(JsonUtils.getString(sticker,"id"));
									bgGroupRes.setName(JsonUtils.getString(sticker ,"name"));
									bgGroupRes.setIcon(JsonUtils.getString(sticker ,"icon"));
									bgGroupRes.setSort_num(JsonUtils.getInt(sticker ,"sort_num"));
									bgGroupRes.setDesc(JsonUtils.getString(sticker ,"desc"));
									// get throws when conf is missing, and the catch below then
									// returns null for the whole parse, not just for this entry.
									JSONArray stickerResArrays = (JSONArray)sticker.get("conf");
									if(stickerResArrays!=null&&stickerResArrays.length()>0){
										List<BgGroupRes.GroupRes> stickerResList = new ArrayList<BgGroupRes.GroupRes>();
										for (int j = 0; j < stickerResArrays.length(); j++) {
											// Each conf item becomes a GroupRes tagged ONLINE,
											// unlike the two ASSERT groups the constructor builds.
											BgGroupRes.GroupRes stickerGroupRes= new BgGroupRes.GroupRes(context);
											JSONObject stickerModules = (JSONObject) stickerResArrays.get(j);
											stickerGroupRes.setUniqid(JsonUtils.getString(stickerModules,"uniqid"));
											stickerGroupRes.setIs_hot(JsonUtils.getInt(stickerModules ,"is_hot"));
											stickerGroupRes.setIs_new(JsonUtils.getInt(stickerModules ,"is_new"));
											stickerGroupRes.setSort_num(JsonUtils.getInt(stickerModules ,"sort_num"));

											// optJSONObject gives null for a missing material, so
											// such an item keeps its field defaults for ids, names
											// and download details.
											JSONObject material=stickerModules.optJSONObject("material");
											if(material!=null){
												stickerGroupRes.setResId( JsonUtils.getString( material, "id"));
												stickerGroupRes.setGroup_name(JsonUtils.getString(material, "name"));
												stickerGroupRes.setIconFileName(JsonUtils.getString(material, "icon"));
												stickerGroupRes.setSticker_zip(JsonUtils.getString(material, "data_zip"));
												stickerGroupRes.setResData_size(JsonUtils.getString(material, "data_size"));
												stickerGroupRes.setSitcker_Num(JsonUtils.getInt(material, "data_number"));
												stickerGroupRes.setThumbs(JsonUtils.getString(material, "thumbs"));
											}
											// 扩展资源 0 : asset; 1 : online; 2: sdcard
											stickerGroupRes.setGroupType(BgGroupRes.GroupRes.GroupType.ONLINE);

											// 添加
											stickerResList.add(stickerGroupRes);
										}

										bgGroupRes.setGroupList(stickerResList);
										// An entry is kept only when its conf array is non-empty.
										bgGroupList.add(bgGroupRes);
									}
								}
								// Reached only inside the length check, so an empty array falls
								// through to the null return.
								return bgGroupList;
							}
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public int getCount(){
		return resList.size();
	}
	
	/**
	 * The context argument is not read; mContext is used instead. The group starts empty and gets
	 * its backgrounds later through addRes.
	 */
	protected BgGroupRes.GroupRes initAssetItem(Context context, String groupName, String imageFileName, BgGroupRes.GroupRes.GroupType type) {
		BgGroupRes.GroupRes res = new BgGroupRes.GroupRes();
		res.setContext(mContext);

		res.setGroup_name(groupName);
		res.setIconFileName(imageFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setGroupType(type);
		return res;
	}
	
	/**
	 * Returns false for any code.
	 */
	public boolean isRes(String code) {
		return false;
	}
	
	public WBRes getRes(String code) {
		return getResByName(code);
	}
	
	@Override
	public BgGroupRes.GroupRes getRes(int index) {
		return resList.get(index);
	}
	
	/**
	 * Linear scan comparing each group's getName() with compareTo; the first match wins, and null
	 * comes back when none matches.
	 */
	public BgGroupRes.GroupRes getResByName(String name) {
		for(int i = 0;i<resList.size();i++){
			BgGroupRes.GroupRes res = resList.get(i);
			if(res.getName().compareTo(name)==0){
				return res;
			}
		}
		return null;
	}
	
	/**
	 * Both icon and image load from assets; the context argument and the dyna flag are not read.
	 */
	protected BgRes initAssetItem(Context context, String name,
								  String imageFileName, String configFileName,String iconUrl, boolean dyna) {
		BgRes res = new BgRes();
		res.setContext(mContext);
		res.setName(name);// 名称
		res.setIconFileName(imageFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconUrl(iconUrl);
		res.setImageFileName(configFileName);
		res.setImageType(WBRes.LocationType.ASSERT);

		return res;
	}
	
	/**
	 * Same as the overload above, but it sets the fit type and leaves iconUrl unset.
	 */
	protected BgRes initAssetItem(String code, WBImageRes.FitType type,
								  String imageFileName, String configFileName) {
		BgRes res = new BgRes();
		res.setContext(mContext);
		res.setName(code);// 名称
		res.setIconFileName(imageFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setImageFileName(configFileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setScaleType(type);
		return res;
	}
}
