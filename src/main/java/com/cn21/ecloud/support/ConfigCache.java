/*
 * Loads the cloud configuration list in the background and publishes it twice. The first copy
 * comes from a serialized file in app-private storage, so a cached list is applied before the
 * network answers. The second copy is a fresh list from ConfigService, which is written back to
 * that file before the icons named in each entry's parameters are downloaded. Each published list
 * is stored in AppState on the UI thread. A null result never overwrites the globals.
 */
package com.cn21.ecloud.support;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.analysis.bean.ConfigInfo;
import com.cn21.ecloud.analysis.bean.ConfigList;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.netapi.impl.ConfigService;
import com.cn21.ecloud.netapi.impl.FileDownloader;
import com.cn21.ecloud.utils.Md5Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;

public class ConfigCache {

	public void loadConfigsAsync() {
		ConfigLoadTask configLoadTask =  new ConfigLoadTask();
		ApplicationEx app = (ApplicationEx)ApplicationEx.app;
		configLoadTask.executeOnExecutor(app.getPicExcutor(), new Void[]{});
	}
	
	/**
	 * Example: a config with version 3 and id 12 and an icon URL whose MD5 digest is H gives
	 * "H_3_12.tmp". A new version or a new URL therefore gets a new file, not the old cached one.
	 */
	public static String cacheFileName(ConfigInfo c, String url) {
	    Md5Helper md5Helper = new Md5Helper();
	    String urlHash = md5Helper.digestString(url);
	    return urlHash + "_" + c.version + "_" + c.id + ".tmp";
	}
	
	class ConfigLoadTask extends BackgroundTask<Void, ConfigList, ConfigList> {

		@Override
		protected ConfigList doInBackground(Void... params) {			
			ConfigList configs = null;
			ObjectInputStream inputObjectStream = null;
			// Reading the cache is best effort. A missing or unreadable file is only logged, and
			// the network step still runs.
			try {
				FileInputStream input = ApplicationEx.app.openFileInput("configs_cloud.obj");
				inputObjectStream = new ObjectInputStream(input);
				publishProgress((ConfigList) inputObjectStream.readObject());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(inputObjectStream != null){
					try {
						inputObjectStream.close();					
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			ObjectOutputStream outputObjectStream = null;
			// configs is set before the file write. If the write fails, the fresh list is not
			// published or used for icons, but it is still returned, so onPostExecute applies it
			// anyway.
			try {
				ConfigService configApi = new ConfigService();
				configs = configApi.getConfigList();
				FileOutputStream output = ApplicationEx.app.openFileOutput("configs_cloud.obj", Context.MODE_PRIVATE);
				outputObjectStream = new ObjectOutputStream(output);
				outputObjectStream.writeObject(configs);
				outputObjectStream.close();
				publishProgress(configs);
				// 获取到配置后，缓存platformConfig里图片
				cacheIcons(configs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(outputObjectStream != null){
					try {
						outputObjectStream.close();					
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return configs;
		}
		
		/**
		 * Each entry is parsed on its own inside the try, so one bad paramlist is logged and
		 * skipped without stopping the rest.
		 */
		private void cacheIcons(ConfigList configs) {
		    if (configs == null) {
		        return;
		    }

		    for (ConfigInfo info : configs) {
		        try {
		            if (info.paramlist != null && !TextUtils.isEmpty(info.paramlist)) {
		                JSONObject obj = new JSONObject(info.paramlist);
		                if (obj.has("iconUrl")) {
		                    String iconUrl = obj.getString("iconUrl");
		                    downloadFile(ConfigCache.cacheFileName(info, iconUrl), iconUrl);
		                }
		                if (obj.has("shareIconUrl")) {
		                    String shareIconUrl = obj.getString("shareIconUrl");
		                    downloadFile(ConfigCache.cacheFileName(info, shareIconUrl), shareIconUrl);
		                }
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }
		}

		private void downloadFile(String fileName, String url) {
		    if (TextUtils.isEmpty(url)) {
		        return;
		    }
		    
		    FileOutputStream output = null;
		    try {
		        String path = PathManager.getInstance().getImagesCachePath();
		        File file = new File(path + fileName);
		        // The download is skipped when a non-empty file of that name already exists. A
		        // zero-length file, for example one left by a failed earlier download, is fetched
		        // again.
		        if (!file.exists() || file.length() == 0) {
		            output = new FileOutputStream(file);
		            FileDownloader fileDownloader = new FileDownloader(null);
		            fileDownloader.download(url, 0, 0, output, null);
		            output.close();
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        if (output != null) {
		            try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
		        }
            }
		}
		
		/**
		 * Both AppState fields get the same list object; a null list leaves the old values in
		 * place.
		 */
		protected void setGlobalConfigs(ConfigList configs) {
			if (configs != null) {
				AppState.config = configs;
				AppState.configInfos = configs;
			}
		}

		@Override
		protected void onProgressUpdate(ConfigList... result) {
			applyProgress(result);
		}
		
		/**
		 * Runs after both publishProgress calls. A failed fetch returns null, which keeps
		 * whichever list was applied last.
		 */
		@Override
		protected void onPostExecute(ConfigList result) {
			setGlobalConfigs(result);
		}
		
		protected void applyProgress(ConfigList... result) {
			setGlobalConfigs(result[0]);
		}
	}
		
}
