/*
 * Sets up embedded WebViews for the app's web pages and links their scripts to native code.
 * configureEmbedWebView applies the view settings and installs a JsNativeActionObject under the
 * name nativeActionObject. It also installs a WebViewClient that sends each navigation through
 * overrideUrlLoading, which uses isAppPage to choose between loading the url in the view and
 * handing it to another app. Page scripts call runClientAction with a JSON command;
 * runJsClientAction matches the command by name and acts on it, either by changing shared AppState
 * fields or by calling ActionDispatcher.
 */
package com.cn21.ecloud.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.ActionDispatcher;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class WebViewUtil {
	private static final String TAG = "WebViewUtil";

	/**
	 * A null view is ignored; the activity is captured by both the bridge object and the client.
	 */
	public static void configureEmbedWebView(final WebView webView, final BaseActivity activity) {
		if (webView == null) {
			return;
		}

		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH); 
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// The app's own user-agent part is appended to the platform default rather than replacing
		// it.
		String userAgent = settings.getUserAgentString() + " " + DeviceInfoUtils.getUserAgent(activity);
		settings.setUserAgentString(userAgent);

		webView.addJavascriptInterface(new JsNativeActionObject(activity), "nativeActionObject");
		// Removes the bridge objects that some platform WebView versions add by default, so that
		// nativeActionObject is the bridge the code adds.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return overrideUrlLoading(activity, view, url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
				super.onReceivedError(view, request, error);
				// The tag records that a load failed, and nothing here clears it, so it stays set
				// after a later successful load.
				view.setTag("onReceivedError");
			}
		});
	}
	
	/**
	 * Always returns true, so the WebView never loads a url on its own. App pages and file urls
	 * are loaded again through loadUrl, which keeps them in this view with the bridge. Any other
	 * url goes to an ACTION_VIEW intent.
	 */
	public static boolean overrideUrlLoading(final BaseActivity activity,
			WebView view, String url) {
		Logger2.info(TAG, "overrideUrlLoading url = " + url);
		// Without an activity the url is dropped, because there is nothing to finish or to start
		// an intent from.
		if (activity == null) {
			return true;
		}
		
		// A url that starts with the back_flag string resource works as a close signal rather than
		// a page.
		if (url.startsWith(activity.getString(R.string.back_flag))) { // 处理Activity导航栏
			activity.finish();
			return true;
		}

		if (url.startsWith("file") || isAppPage(url)) {
			view.loadUrl(url);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// If no app can handle the url, startActivity throws; the exception is only logged
				// and the navigation is still reported as handled.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}

		return true;
	}
	
	/**
	 * Whether the url is one of the app's own web pages, the only ones that load in a web view with
	 * the native bridge: an http(s) url on the app's hosts (the *.example ones, the cloud site), or
	 * on the server ApiConfig.hostOverride sends them to. A backslash rejects the url, as the web
	 * view would read it as a slash.
	 */
	public static boolean isAppPage(String url) {
		if (url == null || url.indexOf('\\') >= 0) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (host == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
			return false;
		}
		// Locale.US keeps the lowercasing free of locale-specific rules.
		host = host.toLowerCase(Locale.US);
		if (host.endsWith(".example") || "cloud.189.cn".equals(host) || "home.cloud.189.cn".equals(host)) {
			return true;
		}
		if (ApiConfig.hostOverride != null) {
			Uri base = Uri.parse(ApiConfig.hostOverride);
			return host.equalsIgnoreCase(base.getHost()) && uri.getPort() == base.getPort();
		}
		return false;
	}

	/**
	 * Returns true only when the action was carried out; unknown actions and result values other
	 * than 1 give false.
	 */
	protected static boolean runJsClientAction(BaseActivity activity, String action,
			JSONObject params) {
		if ("onVerifySafeQuestion".equals(action)) {
			// optLong gives 0 when "result" is missing, so a missing field counts as failure.
			long result = params.optLong("result");
			if (result == 1) {
				AppState.userInfoExt.safeMobile = "";
				return true;
			}
		}else if ("onSetSafeQuestion".equals(action)) {
			long result = params.optLong("result");
			if (result == 1) {
				AppState.userInfoExt.safeQustion = 1;
				return true;
			}
		} else if ("CloseWindow".equals(action)) {
			return true;
		} else if ("OpenUrl".equals(action)) {
			String url = params.optString("url");
			long ssoMode = params.optLong("ssoMode");
			long openType = params.optLong("openType");
			ActionDispatcher.openUrl(activity, openType, ssoMode, url);
			return true;
		} else if ("openClientPage".equals(action)) {
			// A missing "go" becomes -1, which is passed on to ActionDispatcher unchanged.
			int pageId = params.optInt("go", -1);
			return ActionDispatcher.dispatchAction(activity, pageId, params);
		} else if ("noticeSignResult".equals(action)) {
			int result = params.optInt("result", 0);
			if (result == 1) {
				// The broadcast is sent even when there is no stored sign result to update.
				if (AppState.userSignResult != null) {
					AppState.userSignResult.result = 1;
				}
				Intent i = new Intent("com.cn21.ecloud.ACTION_NOTICE_SIGN_RESULT");
				LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
				return true;
			}
		} else if ("openAlbumBackup".equals(action)) {
			ActionDispatcher.openAlbumBackup(activity, true);
			return true;
		}
		return false;
	}

	public static class JsNativeActionObject {
		private BaseActivity baseActivity;

		public JsNativeActionObject(BaseActivity activity) {
			this.baseActivity = activity;
		}

		/**
		 * Expects input such as {"cmd":"OpenUrl","params":{"url":"..."}} and returns
		 * {"resultCode":"Success"} when the command is handled. Malformed JSON, a missing cmd or
		 * an unhandled command gives "NotSupport".
		 */
		@JavascriptInterface
		public String runClientAction(String param) {
			boolean result = false;

			Logger2.info(TAG, "runClientAction param : " + param);
			try {
				if (param != null) {
					JSONObject jo = new JSONObject(param);
					String cmd = jo.getString("cmd");
					Object obj = jo.opt("params");
					if (cmd != null) {
						JSONObject params;
						// A params value that is absent or not an object becomes an empty object,
						// so the handlers never receive null.
						if (obj instanceof JSONObject) {
							params = (JSONObject) obj;
						} else {
							params = new JSONObject();
						}

						result = runJsClientAction(this.baseActivity, cmd, params);
					}
				}
			}catch (JSONException e) {
                CommonUtils.logException(e);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
			
			String log = String.format("{\"resultCode\":\"%s\"}",
					result ? "Success" : "NotSupport");
			
			return log;
		}

		@JavascriptInterface
		public String getClientValue(String param) {
			Logger2.info(TAG, "getClientValue param : " + param);
			JSONObject result = new JSONObject();
			String id = null;
			try {
				if (param != null) {
					JSONObject jo = new JSONObject(param);
					id = jo.getString("name");
					Object obj = jo.opt("params");
					if (id != null) {
						JSONObject params;
						if (obj instanceof JSONObject) {
							params = (JSONObject) obj;
						} else {
							params = new JSONObject();
						}
					}
				}
			} catch (JSONException e) {
                CommonUtils.logException(e);
			} catch (Exception e) {
                CommonUtils.logException(e);
            }

			// resultContent is written as raw JSON text, not as a quoted string.
			String log = String.format("{\"resultCode\":\"%s\", \"resultContent\":%s}",
					"NotSupport",
					result.toString());
			
			return log;
		}
	}

}
