/*
 * Resolves ad material to local file paths on a background task. One of setPublish, setCreative or
 * setUrl chooses the source and clears the other two, and run then handles every creative of a
 * publish, a single creative, or a bare URL. Each material is stored in a cache directory under a
 * name hashed from its URL and reused if already present. Every outcome is sent back as a bundle
 * with the item's index, a status, and either the file path or a description.
 */
package com.cyrovio.ads.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.model.Creative;
import com.cyrovio.ads.model.MediaFile;
import com.cyrovio.ads.model.Publish;
import com.cyrovio.ads.util.NetUtil;
import com.cyrovio.ads.util.UrlUtil;

import java.io.File;
import java.util.List;

/**
 * 广告素材加载器
 */
public class MaterialLoader extends AdTask{
	private Publish publish;
	private Creative creative;
	private String materialUrl;
	/**
	 * Recorded by each setter.
	 */
	private int adType = 6;
	
	public MaterialLoader(Context context, Handler handler) {
		super(context, handler);
	}
	
	public MaterialLoader setPublish(int adType, Publish publish) {
		this.adType = adType;
		this.publish = publish;
		creative = null;
		materialUrl = null;
		return this;
	}
	
	public MaterialLoader setCreative(int adType, Creative creative) {
		this.adType = adType;
		this.creative = creative;
		this.publish = null;
		materialUrl = null;
		return this;
	}
	
	public MaterialLoader setUrl(int adType, String url) {
		this.adType = adType;
		this.materialUrl = url;
		creative = null;
		publish = null;
		return this;
	}
	
	private void deliverSuccess(int index, String path) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", 1);
		bundle.putInt("index", index);
		bundle.putString("bitmap", path);
		sendBundle(bundle);
	}
	
	private void deliverError(int index, int status, String msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("status", status);
		bundle.putString("description", msg);
		sendBundle(bundle);
	}

	@Override
	public void run() {
		if (publish != null) {
			List<Creative> list = publish.getCreatives();
			if (list != null) {
				// The list position serves as the index, so the receiver can match results to
				// creatives.
				for (int i = 0; i < list.size(); i++) {
					processCreative(i, list.get(i));
				}
			}
			else {
				deliverError(0, -1, "广告数据为空");
			}
		}
		else if (creative != null) {
			// A single creative reports its own stored index.
			processCreative(creative.getIndex(), creative);
		}
		else if (materialUrl != null) {
			downloadMaterial(0, materialUrl);
		}
		else {
			deliverError(0, -1, "广告数据为空");
		}
	}
	/**
	 * 处理单个创意的素材
	 * @param index
	 * @param creative
	 */
	private void processCreative(int index, Creative creative) {
		MediaFile mediaFile = creative.getMediaFile();
		if (mediaFile == null) {
			deliverError(index, -1, "广告数据为空");
		}
		else {
			// Text media files need no download and send no message.
			if (!mediaFile.isText()) {
				downloadMaterial(index, mediaFile.getUrl());
			}
		}
	}

	/**
	 * 开始缓存数据
	 * @param index
	 * @param url
	 */
	private void downloadMaterial(int index, String url) {
		if (!TextUtils.isEmpty(url)) {
            LogUtil.log("素材地址：" + url);
            String key;
            // The suffix depends on whether the URL ends in .gif, and the same URL always maps to
            // the same file name, which is what makes the cache hit below possible.
            if (url.endsWith(".gif")) {
            	key = UrlUtil.hashUrl(url) + ".gs";
			}
			else {
				key = UrlUtil.hashUrl(url) + ".ots";
			}
			File file = NetUtil.getCacheDir(context, "21CN_ADS");
			if (file == null) {
				deliverError(index, -1, "素材保存路径获取失败");
				return;
			}
			File output = new File(file, key);
			// An existing file is returned without any network access.
			if (output.exists()) {
				deliverSuccess(index, output.getAbsolutePath());
			}
			else if (!NetUtil.isNetworkAvailable(context)) {
				// Status -2 separates a missing network from other failures, which use -1.
				deliverError(index, -2, "网络异常");
			}
			else {
				// The download goes to a .tmp file first and is renamed afterwards, so a partial
				// download never sits under the name that the exists check looks for.
				File tmp = new File(file, key + ".tmp");
				boolean bool = HttpHelper.download(url, tmp);
				if (bool) {
					tmp.renameTo(output);
					if (url.endsWith(".gif")) {
                        LogUtil.log("传输的图为gif格式");
                    }
					deliverSuccess(index, output.getAbsolutePath());
				}
				else {
					deliverError(index, -1, "加载广告图片失败");
				}
			}
		}
		else {
			deliverError(index, -1, "请求素材地址为空");
		}
	}

	@Override
	protected int getAdType() {
		return 6;
	}
}
