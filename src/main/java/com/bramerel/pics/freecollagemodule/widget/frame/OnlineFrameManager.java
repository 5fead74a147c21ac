/*
 * Keeps one shared, observable list of frame groups: a group built from asset folders, plus groups
 * decoded from a JSON response that a network cache either serves or downloads. getData works on
 * the caller's thread. It rebuilds the local group, then parses the cached response or, once the
 * cache has expired, sends an RSA-encrypted request. reLoadData always sends that request, on an
 * executor. parseJson replaces the list and sorts it, and observers are notified after each load
 * attempt. The URL, public key and asset path must be set before loading.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.bramerel.pics.freecollagemodule.background.online.NetJsonCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto.RsaEncryptor;
import executor.TaskExecutor;

public class OnlineFrameManager extends Observable {
	public static String LOCALGROUPID = "localassets";
	private String frameNetUrl = null;
	private String publicKey = null;
	private boolean loadFinished = false;
	// 本地assets资源Group位置
	private String assetsGroupResPath = null;

	private boolean isLocalAdjust = false;
	private Context mContext;

	/**
	 * Package-private and read or changed by getData, parseJson and loadLocalRes; outside code
	 * should use getResList, which returns a copy.
	 */
	List<OnlineGroupFrameRes> resList = new ArrayList<OnlineGroupFrameRes>();
	private static OnlineFrameManager dataWrapper;

	public OnlineFrameManager(Context context) {
		// Only the application context is kept, so the singleton never holds the context object it
		// was given.
		mContext = context.getApplicationContext();
	}

	public static OnlineFrameManager getInstance(final Context context) {
		// Double-checked creation: the first caller's context builds the instance, and contexts
		// passed on later calls are ignored.
		if (dataWrapper == null) {
			synchronized (OnlineFrameManager.class) {
				if (dataWrapper == null) {
					dataWrapper = new OnlineFrameManager(context);
				}
			}
		}
		return dataWrapper;

	}
	
	/**
	 * Adds the local group (uniqid LOCALGROUPID, sort_num 0 so it stays first): one frame per
	 * folder of assetsGroupResPath, each holding icon.png and the pieces l, r, t, b, l-t, l-b, r-t,
	 * r-b (.png), as the online frames do.
	 */
	protected void loadLocalRes() {
		if (TextUtils.isEmpty(assetsGroupResPath)) {
			return;
		}
		List<FrameBorderRes> frames = new ArrayList<FrameBorderRes>();
		try {
			Set<String> names = new TreeSet<String>();
			// The TreeSet removes duplicate names and orders them, so frames come out by folder
			// name; folders "b" and "a" give frames "a" then "b".
			for (String entry : mContext.getAssets().list(assetsGroupResPath)) {
				names.add(entry.split("/")[0]);
			}
			for (String name : names) {
				String dir = assetsGroupResPath + "/" + name + "/";
				frames.add(withAssetNinePitchBorderRes(name, dir + "icon.png", dir + "l.png", dir + "r.png",
						dir + "t.png", dir + "b.png", dir + "l-t.png", dir + "l-b.png", dir + "r-t.png", dir + "r-b.png"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When the folder has no entries, or listing fails before any frame is built, no local
		// group is added at all.
		if (frames.isEmpty()) {
			return;
		}
		OnlineGroupFrameRes local = new OnlineGroupFrameRes();
		local.setUniqid(LOCALGROUPID);
		local.setName(LOCALGROUPID);
		// data_num is the number of frame folders found.
		local.setData_num(frames.size());
		local.setFrameBorderResList(frames);
		resList.add(local);
	}

	public void setAssetsGroupResPath(String path) {
		assetsGroupResPath = path;
	}


	/**
	 * Sets loadFinished before the empty check, so it turns true even for empty input. Empty input
	 * returns before the clear and keeps the current list.
	 */
	private synchronized void parseJson(String jsondata, final Context context) {
		// The flag set here tells isLoadFinished callers that a parse was attempted, whether or
		// not it produced any groups.
		loadFinished = true;
		if (TextUtils.isEmpty(jsondata)) {
			return;
		}
		// Each successful parse rebuilds the list from the local group up, so groups from an
		// earlier response never remain.
		resList.clear();
		loadLocalRes();
		String jsonstring = null;
		JSONObject json;
		try {
			json = new JSONObject(jsondata);
			int resultcode = json.getInt("status");
			// Any status other than 200 leaves only the local group, which is still sorted below.
			if (resultcode == 200) {
				jsonstring = json.getString("data");
				// Data of 5 characters or fewer holds nothing after the prefix; with 12
				// characters, the 7 after the prefix are decoded.
				if (TextUtils.isEmpty(jsonstring) || jsonstring.length() < 6) {
					FramePoint.flurryFrameOnline("json_nodata");
				} else {
					// the payload is Base64 after a 5-character prefix
					String trueJosnString = jsonstring.substring(5);
					byte[] bytes = trueJosnString.getBytes();
					String decoded = new String(Base64
							.decode(bytes, Base64.DEFAULT));
					JSONArray jsonArray = new JSONArray(decoded);
					
					for (int i = 0; i < jsonArray.length(); i++) {  
						JSONObject jsonobj = (JSONObject) jsonArray.get(i);  
						// Each top-level element carries a "conf" array, and each of its entries
						// is mapped by fastjson onto one group.
						JSONArray jsonarray2 = (JSONArray) jsonobj.get("conf");
						for (int j = 0; j < jsonarray2.length(); j++) {
							OnlineGroupFrameRes bean = JSON.parseObject(jsonarray2.get(j).toString(), OnlineGroupFrameRes.class);
							resList.add(bean);
						}
					}
				}
			}
		} catch (Exception e1) {
			// An exception stops the loop but keeps the groups already added.
			e1.printStackTrace();
		}
		// Ascending sort_num. Collections.sort is stable, so groups with equal sort_num keep their
		// insertion order, which puts the local group ahead of its ties.
		Collections.sort(resList, new FrameSortComparator());
	}
	
	private FrameBorderRes withAssetNinePitchBorderRes(String groupName,
			String iconRes, String leftRes, String rightRes, String topRes,
			String bottomRes, String leftTopCornorRes,
			String leftBottomCornorRes, String rightTopCornorRes,
			String rightBottomCornorRes) {
		FrameBorderRes res = createFrameRes();
		res.setName(groupName);
		res.setIconType(WBRes.LocationType.ASSERT);
		// Only the icon gets the asset URI prefix; the eight piece paths stay relative to the
		// asset root.
		res.setIconFileName("file:///android_asset/" + iconRes);
		res.setLeftUri(leftRes);
		res.setRightUri(rightRes);
		res.setTopUri(topRes);
		res.setBottomUri(bottomRes);
		res.setLeftTopCornorUri(leftTopCornorRes);
		res.setLeftBottomCornorUri(leftBottomCornorRes);
		res.setRightTopCornorUri(rightTopCornorRes);
		res.setRightBottomCornorUri(rightBottomCornorRes);
		return res;
	}
	
	/** The type of the local group's frames: an editor's manager hands out the one it reads. */
	protected FrameBorderRes createFrameRes() {
		return new FrameBorderRes();
	}

	public void getData(final Context context) {
		resList.clear();
		loadLocalRes();
		Runnable mGetData = new Runnable() {
			@Override
			public void run() {
				final NetJsonCache cache = new NetJsonCache(context);
				cache.setNetCacheCallback(new NetJsonCache.NetCacheCallback() {
					@Override
					public void jsonDown(String jsonData) {
						// A successful download records a one-day max age for this URL. Later
						// requests then see isMaxSet as true and pass 1 instead of 0.
						cache.setNetApiMaxAge(context, frameNetUrl, AlarmManager.INTERVAL_DAY);
						parseJson(jsonData, context);
						setChanged();
						notifyObservers();
					}

					@Override
					public void dataError() {
							loadFinished = true;
							setChanged();
							notifyObservers();
					}
				});
				// A fresh cache is parsed directly and no request is sent.
				if (cache.isExpires(context, frameNetUrl)) {
					try {
						JSONObject json = new JSONObject();
						json.put("statue", 2);
						json.put("package",
								context.getPackageName());
						// Seconds, not milliseconds: 5,432 ms becomes 5.
						json.put("ts", System.currentTimeMillis() / 1000);
						String requestStr = RsaEncryptor.encryptWithPublicKey(
								json.toString(), publicKey);
						if (cache.isMaxSet(context, frameNetUrl)) {
							cache.getJsonFromNet(context, frameNetUrl,
									requestStr, 1);
						} else {
							cache.getJsonFromNet(context, frameNetUrl,
									requestStr, 0);
						}
					} catch (Exception e) {
						// This catch leaves loadFinished unchanged. Observers are still notified
						// just below.
						e.printStackTrace();
					}
				} else {
					parseJson(cache.get(frameNetUrl), context);
				}
				// Runs in both branches after the request or the parse, besides any notification
				// from the callbacks.
				setChanged();
				notifyObservers();

			}
		};
		// run() is called directly, not handed to an executor, so getData blocks its caller until
		// the request is issued or the cache is parsed.
		mGetData.run();
	}
	
	public synchronized List<OnlineGroupFrameRes> getResList() {
		// The copy is made under the same lock that parseJson holds, so callers can iterate it
		// while a reload rebuilds the list.
		return new ArrayList<OnlineGroupFrameRes>(resList);
	}
	

	// run in thread get url and parse
	public void reLoadData(final Context context) {
		TaskExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final NetJsonCache cache = new NetJsonCache(context);
				cache.setNetCacheCallback(new NetJsonCache.NetCacheCallback() {
					@Override
					public void jsonDown(String jsonData) {
						cache.setNetApiMaxAge(context, frameNetUrl, AlarmManager.INTERVAL_DAY);
						parseJson(jsonData, context);
						setChanged();
						notifyObservers();
					}

					@Override
					public void dataError() {
							loadFinished = true;
							setChanged();
							notifyObservers();
					}
				});
				try {
					JSONObject json = new JSONObject();
					json.put("statue", 2);
					json.put("package",
							context.getPackageName());
					json.put("ts", System.currentTimeMillis() / 1000);
					String requestStr = RsaEncryptor.encryptWithPublicKey(
							json.toString(), publicKey);
					if (cache.isMaxSet(context, frameNetUrl)) {
						cache.getJsonFromNet(context, frameNetUrl,
								requestStr, 1);
					} else {
						cache.getJsonFromNet(context, frameNetUrl,
								requestStr, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request marks loading as finished and notifies observers, so they
					// still get a final callback.
					loadFinished = true;
					setChanged();
					notifyObservers();
				}
			}
		});
	}
	
	class FrameSortComparator implements Comparator<OnlineGroupFrameRes> {
		@Override
		public int compare(OnlineGroupFrameRes emp1, OnlineGroupFrameRes emp2) {
			int result = 0;
			// If reading sort_num throws, the pair compares as equal (0).
			try {
				if (emp1.getSort_num() > emp2.getSort_num()) {
					result = 1;
				} else if (emp1.getSort_num() == emp2.getSort_num()) {
					result = 0;
				} else {
					result = -1;
				}
			} catch (Exception e) {
			}
			return result;
		}
	}

	public String getFrameNetUrl() {
		return frameNetUrl;
	}

	public void setFrameNetUrl(String frameNetUrl) {
		this.frameNetUrl = frameNetUrl;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public boolean isLocalAdjust() {
		return isLocalAdjust;
	}

	public void setLocalAdjust(boolean isLocalAdjust) {
		this.isLocalAdjust = isLocalAdjust;
	}

	public String getAssetsGroupResPath() {
		return assetsGroupResPath;
	}

	public boolean isLoadFinished() {
		return loadFinished;
	}
}
