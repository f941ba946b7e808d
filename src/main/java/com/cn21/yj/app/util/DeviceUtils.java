/*
 * Static helpers for the yj screens: the access token, connection type and Wi-Fi name, build
 * details, status bar colour, and checks and edits on user-entered text. Several read
 * YjApplication.app, which must be set first; getUserToken returns null and getAppVersionName
 * returns "" when it is not.
 */
package com.cn21.yj.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.view.WindowManager;

import com.cn21.yj.app.base.YjApplication;

/**
 * Device, network and text helpers of the yj module.
 */
public class DeviceUtils {

    /** The user's access token: the one setUser gave, else the one stored under "user_token". */
    public static String getUserToken() {
        // The in-memory token wins; the stored one is read only when authToken is null or empty.
        if (!TextUtils.isEmpty(AppConstants.authToken)) {
            return AppConstants.authToken;
        }
        return YjApplication.app == null ? null : PrefsUtils.getString(YjApplication.app, "user_token");
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /** -1 no network, 0 mobile data, 1 Wi-Fi (or any other connection). */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected type other than mobile, such as Ethernet or VPN, also reports 1.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The SSID of the connected Wi-Fi without quotes; "" when none can be read. */
    public static String getWifiSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        // Readable SSIDs come wrapped in quotes, e.g. "\"Home\"" becomes "Home". The length check
        // stops a lone quote character from reaching substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getAppVersionName() {
        try {
            Context ctx = YjApplication.app;
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The status bar colour takes effect only while the window draws the system bar
        // background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** The text with every occurrence of each keyword drawn in the highlight colour. */
    public static SpannableString highlightKeywords(String text, String... keywords) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // A null text returns an empty span; null or empty keywords are skipped below, so indexOf
        // cannot loop forever on an empty key.
        if (text == null || keywords == null) {
            return span;
        }
        for (String key : keywords) {
            if (TextUtils.isEmpty(key)) continue;
            int from = text.indexOf(key);
            while (from >= 0) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6A00")), from, from + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so matches never overlap, e.g. "aaa" with
                // key "aa" highlights only the first two characters.
                from = text.indexOf(key, from + key.length());
            }
        }
        return span;
    }

    /** True when the name holds only Chinese characters, letters, digits and printable ASCII. */
    public static boolean isChineseOnly(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The range is the basic CJK ideograph block and the ASCII range covers space to '~';
            // full-width punctuation, emoji and control characters fail.
            boolean cjk = c >= '\u4e00' && c <= '\u9fa5';
            boolean ascii = c >= 0x20 && c < 0x7f;
            if (!cjk && !ascii) return false;
        }
        return true;
    }

    /** The characters of the text that are not letters, digits, Chinese, space, '_' or '-'. */
    public static String extractSpecialChars(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) return "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // E.g. "cam#1!" gives "#!".
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || (c >= '\u4e00' && c <= '\u9fa5')) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** One short per byte of the text (0..255); null for null. */
    public static short[] toShortArray(String text) {
        if (text == null) return null;
        // getBytes uses the platform default charset, UTF-8 on Android, so one Chinese character
        // gives three entries.
        byte[] b = text.getBytes();
        short[] out = new short[b.length];
        for (int i = 0; i < b.length; i++) {
            // The mask turns signed bytes into 0 to 255, e.g. byte -28 becomes 228.
            out[i] = (short) (b[i] & 0xff);
        }
        return out;
    }

    /** The address without its scheme and trailing slash, e.g. "https://a.b/" gives "a.b". */
    public static String stripUrlPrefix(String url) {
        if (url == null) return null;
        String s = url.replace("http://", "").replace("https://", "");
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    // ---- Helpers that build the module's hidden keys and domains. They are kept as placeholders
    // (fixed values, nothing decoded): the stand-in server, camera and player check no keys.

    public static String unscrambleText(int index) {
        return "";
    }

    public static String interleaveHalves(String text) {
        return text;
    }

    public static String keyPrefix(int index) {
        return "";
    }

    public static String deriveKey(String text) {
        return text;
    }

    /** Placeholder host of the DDNS service (the host setting maps it to the stand-in server). */
    public static String decodeDomain(String text) {
        // Returns the same host whatever text is passed in.
        return "ddns.example";
    }
}
