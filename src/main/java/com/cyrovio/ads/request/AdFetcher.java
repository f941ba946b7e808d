/*
 * Fetches ad placement data from the ad server on a background task, parses the JSON into
 * Position, Publish, Creative and MediaFile objects, and hands one selected item back through the
 * task's bundle or error messages. run chooses between a network request and the response cached
 * in PrefsCache under keys suffixed with the position id; for style type 9 a cached response is
 * reused until its stored expiry passes. handleResponse parses the response, updates the cache and
 * calls selectCreative, which walks the publish list from publishIndex. deliverResult then sends
 * either a whole Publish (several creatives, loop flag set) or a single Creative. setPosition must
 * run before run so cache keys and request parameters carry the right id and type.
 */
package com.cyrovio.ads.request;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.model.Creative;
import com.cyrovio.ads.model.MediaFile;
import com.cyrovio.ads.model.Position;
import com.cyrovio.ads.model.Publish;
import com.cyrovio.ads.util.NetUtil;
import com.cyrovio.ads.util.PrefsCache;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自营平台广告
 */
public class AdFetcher extends AdTask{
	private String posId;
	/**
	 * Base preference key names; the expire, ad space and type keys go through suffixKey to become
	 * per position, while userAccessKey is used as is and so is shared by all positions.
	 */
	private final String expireKey = "pref_self_enter_expire";
	private final String userAccessKey = "pref_useraccess";
	private final String adSpaceKey = "pref_adspace";
	private final String typeKey = "pref_type";
	private final String publishIndexKey = "pref_publish_index";
	private final String creativityIndexKey = "pref_creativity_index";
	private PrefsCache cache = null;
	private int countPerPos = 1;
	private int adWidth = 0;
	private int adHeight = 0;
	private int mediaMinLength = 0;
	private int videoTrackTime = 0;
	/**
	 * Stays 6 until setPosition; the value 9 is the only one that turns on response caching and
	 * expiry checks in this class.
	 */
	private int adStyleType = 6;
	/**
	 * Loaded from the cache at construction, replaced by every successful response and sent with
	 * every request.
	 */
	private String userAccess = null;
	private Position position = null;
	/**
	 * Start index for selectCreative in the publish list; reset to 0 before each fresh network
	 * response and whenever selection finds nothing.
	 */
	private int publishIndex = 0;
	private int creativeIndex = 0;
	private String extData = null;
	/**
	 * Set by selectCreative and forwarded to the receiver as the LOOP flag.
	 */
	private boolean loop = false;
	private String customData = null;
	
	public AdFetcher(Context context, Handler handler) {
		super(context, handler);
		initCache();
	}
	
	/**
	 * Encoded once here with UTF-8 so buildParams can append it unchanged; a null argument keeps
	 * any earlier value.
	 */
	public void setCustomData(String customData) {
		if (customData == null) return;
		try {
			this.customData = URLEncoder.encode(customData, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
	}
	
	/**
	 * For posId "p1", "pref_type" becomes "pref_type_p1"; before setPosition the suffix is "null"
	 * from string concatenation.
	 */
	private String suffixKey(String key) {
		return key + "_" + posId;
	}
	
	private void initCache() {
		cache = new PrefsCache(context);
		// Runs in the constructor, before setPosition, so only the unsuffixed shared key can be
		// read here.
		userAccess = cache.getString(userAccessKey);
	}
	
	/**
	 * 接入方指定广告栏位Id	广告类型
	 * @param posId 广告栏位Id
	 * @param adStyleType 广告类型
	 */
	public void setPosition(String posId, int adStyleType) {
		this.posId = posId;
		this.adStyleType = adStyleType;
	}
	
	public void setAdSize(int width, int height) {
		this.adWidth = width;
		this.adHeight = height;
	}
	//是否包含多个创意（轮播）
	private boolean hasMultipleCreatives(Publish publish) {
		if (publish == null || publish.getCreatives() == null) return false;
		return publish.getCreatives().size() > 1;
	}
	//从指定位置开始选取一条广告数据
	private Serializable selectCreative(boolean offline, int startIndex) {
		// Moves forward one publish per recursive call: cached data skips DSP publishes, and a
		// publish whose first creative is null is skipped too. Running past the end resets both
		// indices and returns null, which deliverResult reports as an error. Example: cached
		// publishes [DSP, A with two creatives] from startIndex 0 skip index 0 and return A with
		// loop true and publishIndex 1.
		if (position != null) {
			List<Publish> pubs = position.getPublishes();
			if (pubs != null && !pubs.isEmpty() && startIndex >= 0 && startIndex < pubs.size()) {
				Publish publish = pubs.get(startIndex);
				if (offline && publish.isDsp()) {
					return selectCreative(offline, startIndex + 1);
				}
				loop = hasMultipleCreatives(publish);
				if (loop) {
					publishIndex = startIndex;
					return publish;
				}
				
				// A publish that does not loop only ever shows its first creative.
				List<Creative> list = publish.getCreatives();
				if (list != null) {
					Creative creative = list.get(0);
					if (creative == null) return selectCreative(offline, startIndex + 1);
					publishIndex = startIndex;
					return creative;
				}
			}
		}
		
		publishIndex = 0;
		creativeIndex = 0;
		return null;
	}

	/**
	 * Cached data is used only when a type was stored for this position and it equals the current
	 * style. Since saveToCache stores the type only for style 9, other styles end in the fallback
	 * branch. shouldDeliver picks between the no-network callback and a plain -1 error after a
	 * failed request.
	 */
	private void loadFromCache(boolean shouldDeliver) {
		String typeKey = suffixKey(this.typeKey);
		int type = cache.getInt(typeKey);
		if (cache.contains(typeKey) && type == adStyleType) {
			String adSpace = cache.getString(suffixKey(adSpaceKey));
			if (TextUtils.isEmpty(adSpace)) {
				if (shouldDeliver) {
					onNetworkUnavailable();
				}
				else {
					sendError(-1, "其他错误");
				}
			}
			else {
				handleResponse(adSpace, false);
			}
		}
		else {
			LogUtil.log("没有缓存或者缓存的广告类型不一致");
			if (shouldDeliver) {
				onNetworkUnavailable();
			}
			else {
				sendError(-1, "其他错误");
			}
		}
	}
	
	@Override
	public void run() {
		try {
			// 平台过期时间
			long expire = cache.getLong(suffixKey(expireKey));
			LogUtil.log("自平台 是否超时 "+System.currentTimeMillis()+" ? expire "+expire);
			// 超时或只支持从平台获取数据
			if (adStyleType != 9 || (adStyleType == 9 && System.currentTimeMillis() > expire) || platformOnly) {
				if (adStyleType == 9) beforePlatformRequest();
				LogUtil.log("自平台 是否只请求从平台获取的数据 "+platformOnly);
				// 网络异常从缓存读取数据
				if (!NetUtil.isNetworkAvailable(context)) {
					LogUtil.log("属于轮播或网络异常，从缓存读取广告");
					// With no network, the cached response is parsed; if none is usable,
					// onNetworkUnavailable is called.
					loadFromCache(true);
					return;
				}
				// 传递广告参数
				String url = getRequestUrl();
				String params = buildParams();
				if (params == null) {
					sendError(-1, "请求参数为空或不正确");
					return;
				}
				// A null result counts as a failed request and falls back to the cache, with the
				// -1 error path if nothing is cached.
				String result = HttpHelper.request(url, params, null);
				if (result == null) {
					LogUtil.log("从网络获取广告信息失败，改为从缓存读取");
					loadFromCache(false);
					return;
				}
				// Fresh data always starts selection from the first publish.
				publishIndex = 0;
				creativeIndex = 0;
				handleResponse(result, true);
			}
			else if (adStyleType == 9 && System.currentTimeMillis() < expire) {
				// Parsed as cached data, so DSP publishes are skipped and error statuses are
				// shifted as described in handleResponse.
				handleResponse(cache.getString(suffixKey(adSpaceKey)), false);
			}
		} catch (Exception exception) {
			// Exceptions escaping here are only printed, so the handler gets no message for them.
			exception.printStackTrace();
		}
	}
	
	@Override
	protected int getAdType() {
		return 1;
	}

	protected String getRequestUrl() {
		if (AdManager.isTestMode()) {
			return "http://203.0.113.29/api/client/cashow";
		}
		return "http://ads.example/api/client/cashow";
	}

	/**
	 * 构建获取广告的参数
	 * @return
	 */
	protected String buildParams() {
		AdManager manager = AdManager.getInstance();
		StringBuffer sb = new StringBuffer();
		sb.append("posId=" + posId);
		// Style 9 is sent to the server as 8.
		sb.append("&posStyleType=" + (adStyleType == 9 ? 8 : adStyleType));
		if (countPerPos > 0) {
			sb.append("&countPerPos=" + countPerPos);
		}
		sb.append("&userAccess=" + userAccess);
		if (adWidth > 0 && adHeight > 0) {
			sb.append("&aw=" + adWidth + "&ah=" + adHeight);
		}
		// lt is 2 for landscape, 1 for portrait, and 0 for any other orientation.
		int type = 0;
		Configuration config = context.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			type = 2;
		}
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			type = 1;
		}
		sb.append("&lt=" + type);
		sb.append("&net=" + NetUtil.getNetworkType(context));
		if (mediaMinLength > 0) {
			sb.append("&mml=" + mediaMinLength);
		}
		if (videoTrackTime > 0) {
			sb.append("&vtt=" + videoTrackTime);
		}
		String configParams = manager.getConfigParamString();
		if (!TextUtils.isEmpty(configParams)) sb.append("&" + configParams);
		String[] ipMac = NetUtil.getIpAndMac(context);
		if (ipMac != null) {
			if (ipMac[0] != null) sb.append("&ip=" + ipMac[0]);
			if (ipMac[1] != null) sb.append("&mac=" + ipMac[1]);
		}
		if (!TextUtils.isEmpty(customData)) {
			sb.append("&customData=" + customData);
		}
		if (AdManager.isTestMode()) {
			sb.append("&isTestModel=true");
		}
		String result = sb.toString();
		LogUtil.log("自营平台参数：" + result);
		// The joined string passes through encodeParams from AdTask; run treats a null result as
		// bad parameters.
		return encodeParams(result);
	}
	
	/**
	 * Success bundles carry status 1, the LOOP flag and the data, which is a Publish when loop is
	 * true and a Creative otherwise.
	 */
	private void deliverResult(Serializable obj) {
		if (obj == null) {
			sendError(-1, "广告数据为空");
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("status", 1);
			bundle.putBoolean("LOOP", loop);
			bundle.putSerializable("data", obj);
			sendBundle(bundle);
		}
	}
	
	/**
	 * Error statuses: an empty response gives -1, or 9999 for style 9 cached data. A result other
	 * than 1 sends the server's code, plus 10000 for style 9 cached data (result 3 becomes 10003).
	 * A parse exception clears position and sends -1 or 9999.
	 */
	private void handleResponse(String response, boolean isFromWeb) {
		boolean hasDsp = false;
		try {
			LogUtil.log("解析网络广告数据包 isFromWeb "+isFromWeb+response);
			if (TextUtils.isEmpty(response)) {
				int status = -1;
				if (adStyleType == 9 && !isFromWeb) {
					status = 9999;
				}
				sendError(status, " json is empty ");
				LogUtil.log("content request json is empty status " + status);
				return;
			}
			
			JSONObject json = new JSONObject(response);
			int status = json.optInt("result");
			if (status != 1) {
				if (adStyleType == 9 && !isFromWeb) {
					status += 10000;
				}
				sendError(status, json.optString("msg"));
				LogUtil.log("content request handle status " + status);
				// saveToCache writes only for style 9, so a failed server reply still replaces
				// that position's cached ad space.
				saveToCache(response);
				return;
			}
			
			// 用户标识
			userAccess = json.optString("userAccess");
			// Stored under the unsuffixed key, so it is shared across positions.
			cache.putString(userAccessKey, userAccess);
			extData = json.optString("extdata");
			JSONObject posJson = json.optJSONObject("position");
			if (posJson != null) {
				// This local posId shadows the field; creatives get the id returned by the server.
				String posId = posJson.optString("posId");
				position = new Position(posId);
				// Scaled by 1000 and later added to currentTimeMillis, so a cacheExpire of 300
				// puts the expiry 300000 ms after now.
				position.setCacheExpire(posJson.optInt("cacheExpire") * 1000);
				JSONArray pubArr = posJson.optJSONArray("publishes");
				if (pubArr != null) {
					int pubCount = pubArr.length();
					List<Publish> pubList = new ArrayList<Publish>(pubCount);
					position.setPublishes(pubList);
					for (int i = 0; i < pubCount; i++) {
						JSONObject pubJson = pubArr.optJSONObject(i);
						if (pubJson == null) continue;
						Publish pub = new Publish();
						pubList.add(pub);
						pub.setPubId(pubJson.optString("pubId"));
						pub.setDsp(pubJson.optBoolean("isDsp"));
						if (pub.isDsp()) {
							// One DSP publish anywhere turns off caching of this response below.
							hasDsp = true;
						}
						int duration = pubJson.optInt("duration");
						pub.setDuration(duration * 1000);
						// 创意
						JSONArray creArr = pubJson.optJSONArray("creatives");
						if (creArr != null) {
							int creCount = creArr.length();
							List<Creative> creList = new ArrayList<Creative>(creCount);
							pub.setCreatives(creList);
							for (int c = 0; c < creCount; c++) {
								JSONObject creJson = creArr.optJSONObject(c);
								if (creJson == null) continue;
								Creative creative = new Creative(creJson.optString("creativeId"));
								creList.add(creative);
								creative.setPosId(posId);
								creative.setPubId(pub.getPubId());
								creative.setCreativeType(creJson.optInt("creativeType"));
								if (adStyleType == 9) {
									creative.setFromWeb(isFromWeb);
								}
								JSONArray traArr = creJson.optJSONArray("trackings");
								if (traArr != null) {
									int traCount = traArr.length();
									List<Creative.Tracking> traList = new ArrayList<Creative.Tracking>(traCount);
									creative.setTrackings(traList);
									for (int t = 0; t < traCount; t++) {
										JSONObject traJson = traArr.optJSONObject(t);
										if (traJson == null) continue;
										Creative.Tracking tra = new Creative.Tracking();
										traList.add(tra);
										tra.setEventType(traJson.optInt("et"));
										JSONArray tkuArr = traJson.optJSONArray("tkus");
										if (tkuArr != null) {
											int tkuCount = tkuArr.length();
											List<String> tkuList = new ArrayList<String>(tkuCount);
											for (int k = 0; k < tkuCount; k++) {
												String url = tkuArr.optString(k);
												tkuList.add(url);
											}
											tra.setUrls(tkuList);
										}
									}
								}
								// region is a colon-separated list of floats and clickRegion a
								// string of '1' or other characters matched by index; "0.1:0.5"
								// with "10" gives [0.1, 0.5] and [true, false]. A failure is only
								// logged, and arrays allocated before it are kept.
								float[] regions = null;
								boolean[] clickedRegions = null;
								// 解析点击区域
								try {
									String region = creJson.optString("region");
									String clickedRegion = creJson.optString("clickRegion");
									if (!TextUtils.isEmpty(region) && !TextUtils.isEmpty(clickedRegion)) {
										LogUtil.log("region:" + region + ", click region:" + clickedRegion);
										String[] ss = region.split(":");
										int len = ss.length;
										regions = new float[len];
										clickedRegions = new boolean[len];
										for (int i2 = 0, j = 0, k = ss.length; i2 < k; i2++, j++) {
											regions[j] = Float.parseFloat(ss[i2]);
											if (clickedRegion.charAt(j) == '1') {
												clickedRegions[j] = true;
											}
											else {
												clickedRegions[j] = false;
											}
										}
									}
								}
								catch (Exception e) {
									LogUtil.log("compute click region error:" + e.getMessage());
								}
								JSONArray mediaArr = creJson.optJSONArray("mediaFiles");
								if (mediaArr != null) {
									int mediaCount = mediaArr.length();
									if (mediaCount > 0) {
										// Fee type 0 is set whenever the creative has at least one
										// media file entry.
										creative.setFeeType(0);
										List<MediaFile> mediaList = new ArrayList<MediaFile>(mediaCount);
										creative.setMediaFiles(mediaList);
										for (int m = 0; m < mediaCount; m++) {
											JSONObject mediaJson = mediaArr.optJSONObject(m);
											if (mediaJson == null) continue;
											MediaFile mf = new MediaFile();
											mediaList.add(mf);
											mf.setId(mediaJson.optString("mediaFileId"));
											mf.setType(mediaJson.optInt("type"));
											mf.setWidth(mediaJson.optInt("width"));
											mf.setHeight(mediaJson.optInt("height"));
											mf.setText(mediaJson.optString("txt"));
											mf.setUrl(mediaJson.optString("url"));
											mf.setEvent(mediaJson.optInt("event"));
											mf.setValue(mediaJson.optString("value"));
											mf.setBackData(mediaJson.optString("backdata"));
											// All media files of one creative share the same
											// region arrays.
											mf.setRegions(regions);
											mf.setClickRegions(clickedRegions);
											// Only the entry at index 0, when it is a JSON object,
											// becomes the creative's main media file.
											if (m == 0) {
												creative.setMediaFile(mf);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Only fresh network data updates the cache. Without DSP publishes, the expiry becomes
			// now plus cacheExpire and the response is stored. With DSP publishes, the expiry is 0
			// and an empty string is stored, so the next style 9 run requests again and offline
			// loading finds nothing.
			if (position != null && isFromWeb) {
				if (!hasDsp) {
					cache.putLong(suffixKey(expireKey), position.getCacheExpire() + System.currentTimeMillis());
					saveToCache(response);
				}
				else {
					cache.putLong(suffixKey(expireKey), 0L);
					saveToCache("");
				}
			}
			// Cached responses are selected in offline mode, which skips DSP publishes.
			Serializable serializable = selectCreative(!isFromWeb, publishIndex);
			deliverResult(serializable);
		} catch (Exception exception) {
			LogUtil.log("handle ad content error:" + exception.getMessage() + response);
			position = null;
			int key = -1;
			if (adStyleType == 9 && !isFromWeb) {
				key = 9999;
			}
			sendError(key, exception.getMessage());
		}
	}
	/**
	 * 保存数据到缓存
	 * @param data
	 */
	private void saveToCache(String data) {
		try {
			// Only style 9 is persisted; write failures are logged and otherwise ignored.
			if (adStyleType == 9) {
				LogUtil.log("广告信息保存到缓存");
				cache.putString(suffixKey(adSpaceKey), data);
				cache.putInt(suffixKey(typeKey), adStyleType);
			}
		}
		catch (Exception e) {
			LogUtil.log("保存广告信息失败:" + e.getMessage());
		}
	}
}
