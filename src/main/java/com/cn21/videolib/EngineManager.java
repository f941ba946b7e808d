/*
 * Keeps one lazily created holder for a WSEngine. init creates a new engine, copies a bundled
 * certificate into the app's files directory when none is there, and passes its path to the
 * engine. getEngine then returns that engine until uninitEngine clears it.
 */
package com.cn21.videolib;

import android.content.Context;

import com.cn21.videolib.utils.FileUtils2;
import com.cn21.videolib.utils.LogUtils;
import com.wssdk.WSEngine;

import java.io.File;
import java.util.Locale;

public class EngineManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private volatile static EngineManager instance = null;
    /**
     * wsengine对象
     */
    private WSEngine engine = null;
    /**
     * 授权证书存放路径
     */
    private String certPath;

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        if (instance == null) {
            synchronized (EngineManager.class) {
                if (instance == null) {
                    instance = new EngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化ws引擎
     */
    public int init(Context context) {
        engine = new WSEngine();
        String certName = context.getFilesDir().getAbsolutePath() + File.separator + "cert.cfg";
        File certFile = new File(certName);
        // The asset is copied only when cert.cfg is absent, so an existing file is reused as it
        // is.
        if (!certFile.exists()) {
            FileUtils2.copyAssetToFile(context, "authorization_21cn.cfg", new File(certName));
        }
        certPath = certName;
        // The result is returned unchanged, and the engine field stays set whatever the value is.
        int result = engine.j(context, certName, "21cn");
        WSEngine.enableReport(0);
        LogUtils.warn("myLog", "cert path : " + certName);
        LogUtils.warn("myLog", "init wsengine result : " + result);
        return result;
    }

    public WSEngine getEngine() {
        return engine;
    }

    public static void addLogoWatermark(int canvasWidth, int totalSecond, String transparentLogoPath, int[] logoWidthHeight) {
        int logoWidth = logoWidthHeight[0];
        int logoHeight = logoWidthHeight[1];
        // Both offsets use canvasWidth, so the canvas is taken as square; a 480 canvas with a
        // 240x120 logo gives startX 120 and startY 180.
        int startX = (canvasWidth - logoWidth) / 2;
        int startY = (canvasWidth - logoHeight) / 2;
        // With totalSecond 10 the timeline string is "gte(t,9)".
        long tempSecond = totalSecond - 1;
        String timeline = String.format(Locale.getDefault(), "gte(t,%d)", tempSecond);
        // Needs init first; before it, or after uninitEngine, getEngine returns null and this call
        // throws.
        EngineManager.getInstance().getEngine().addPngWatermark(transparentLogoPath, timeline, startX, startY);
    }

    public int uninitEngine() {
        // -1 means there was no engine to release.
        int result = -1;
        if (engine != null) {
            result = engine.uninitEngine();
            engine = null;
        }
        return result;
    }
}
