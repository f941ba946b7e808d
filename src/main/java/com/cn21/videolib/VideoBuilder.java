/*
 * Single builder that turns a list of pictures into a video and then exports that video with
 * sound, watermark, filter and logo effects through the engine held by EngineManager. init must
 * run first: it stores the application context, starts the engine and copies tx.json.
 * loadDecorations reads tx.json on a pool thread, unpacks bundled decoration archives and reports
 * the list to a DecorationListener. makeVideoFromPictures writes outputPath, which exportVideo
 * later reads as its source. While pictures are encoded, a handler runnable polls engine progress
 * every 50 ms for the BuildCallback.
 */
package com.cn21.videolib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.cn21.videolib.model.Decoration;
import com.cn21.videolib.model.DecorationItem;
import com.cn21.videolib.model.args.PngWmArgs;
import com.cn21.videolib.model.args.SpecialEffectsArgs;
import com.cn21.videolib.utils.BitmapUtils;
import com.cn21.videolib.utils.DecorationArgsFactory;
import com.cn21.videolib.utils.FileUtils2;
import com.cn21.videolib.utils.LogUtils;
import com.cn21.videolib.utils.MediaUtils;
import com.cn21.videolib.utils.PathUtils;
import com.cn21.videolib.utils.ScreenUtils;
import com.cn21.videolib.utils.ZipUtils;
import com.wssdk.WSEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VideoBuilder {
    /**
     * Shared pool of three threads; in this class only loadDecorations submits work to it.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);
    private static volatile VideoBuilder instance = null;
    /**
     * Set by init; the tasks and loadDecorations read it, so calling them before init passes a
     * null context on.
     */
    private Context appContext;
    /**
     * Written by PicturesVideoTask even when encoding fails, and read by ExportTask as the video
     * to export.
     */
    private String outputPath;
    /**
     * Set by ExportTask from the source video; if reading the duration fails, the previous value
     * is reported.
     */
    private long durationMs;
    /**
     * Fetched from EngineManager by each task; the progress runnable reports 0 while it is still
     * null.
     */
    private WSEngine engine;
    private View logoView;
    private BuildCallback progressCallback;
    private DecorationListener decorationListener;
    private List<DecorationItem> pageList = new ArrayList<>();
    /**
     * Size of the last list passed to makeVideoFromPictures, 0 for null, reported back through
     * onVideoCreated.
     */
    private int picCount = 0;
    private PicturesVideoTask picturesTask;
    private ExportTask exportTask;
    private boolean ready = false;

    /**
     * 修饰物对应的特效参数
     */
    private SpecialEffectsArgs mSpecialEffectsArgs;


    private VideoBuilder() {
    }

    /**
     * An existing config file is left untouched, so only a first run copies the asset.
     */
    private void prepareTxConfig() {
        String configPath = PathUtils.getTxDirPath(appContext);
        File configFile = new File(configPath);
        if (!configFile.exists()) {
            FileUtils2.copyAssetToFile(appContext, "tx.json", new File(configPath));
        }
    }

    public static VideoBuilder getInstance() {
        if (instance == null) {
            synchronized (VideoBuilder.class) {
                if (instance == null) {
                    instance = new VideoBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * appContext is refreshed on every call, but when the engine already exists the method returns
     * before prepareTxConfig.
     */
    public VideoBuilder init(Context context) {
        if (context == null) {
            throw new RuntimeException("context must not be null");
        }

        // The application context is kept rather than the caller's, so this long-lived singleton
        // does not hold an Activity.
        appContext = context.getApplicationContext();
        if (EngineManager.getInstance().getEngine() != null) {
            LogUtils.info("ContentValues", "engine is already init!");
            return this;
        }

        EngineManager.getInstance().init(appContext);

        prepareTxConfig();

        return this;
    }

    /**
     * Does nothing unless the engine exists. Tasks are cancelled and progress polling is stopped
     * before the engine is uninitialised. Clearing instance makes the next getInstance build a
     * fresh builder.
     */
    public void release() {
        if (EngineManager.getInstance().getEngine() != null) {
            if (picturesTask != null) {
                picturesTask.cancel(true);
            }
            if (exportTask != null) {
                exportTask.cancel(true);
            }
            handler.removeCallbacks(runnable);
            LogUtils.info("ContentValues", EngineManager.getInstance().uninitEngine() == 0 ? "Engine destroy success" : "Engine destroy failed");
            instance = null;
        }
    }

    public void makeVideoFromPictures(List<String> pictures) {
        // Computed on the calling thread before the task starts, so it is ready when ExportTask
        // later reports it.
        picCount = pictures == null ? 0 : pictures.size();
        picturesTask = new PicturesVideoTask();
        // execute queues the task on AsyncTask's shared serial executor, so an ExportTask started
        // later runs only after this one finishes.
        picturesTask.execute(pictures);
    }

    public void exportVideo(View logoView, SpecialEffectsArgs mSpecialEffectsArgs) {
        this.mSpecialEffectsArgs = mSpecialEffectsArgs;
        // The view's drawing cache is read in onPreExecute on the thread that starts the task.
        this.logoView = logoView;
        exportTask = new ExportTask();
        exportTask.execute();
    }

    /**
     * 加载装饰文件
     */
    public void loadDecorations() {
        // Runs on a pool thread, so onDecorationsLoaded at the end is also called off the main
        // thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BufferedReader txConfigReader = null;
                Decoration decoration = null;
                try {
                    String txConfigPath = PathUtils.getTxDirPath(appContext);
                    txConfigReader = new BufferedReader(new FileReader(txConfigPath));
                    StringBuilder configSb = new StringBuilder();
                    String line;
                    while ((line = txConfigReader.readLine()) != null) {
                        configSb.append(line);
                    }
                    // Lines are joined without newlines before the JSON is parsed.
                    decoration = DecorationItem.getSpecialGson().fromJson(configSb.toString(), Decoration.class);

                    for (int i = 0; i < decoration.pageList.size(); i++) {
                        String url = decoration.pageList.get(i).url;
                        File tempFile = new File(PathUtils.getTempFilePath(appContext, url));
                        File txFolder = new File(PathUtils.getSubDirPath(appContext, MaterialPaths.TX_DIR, url));
                        // Folders that already hold a complete decoration are skipped; otherwise
                        // the list position selects the bundled zip, copied to tempFile and
                        // unpacked into the folder.
                        if (!isDecorationCached(txFolder)) {
                            switch (i) {
                                case 0:
                                    FileUtils2.copyRawResourceToFile(appContext, ResourceIds.DecorationResIds.black_white, tempFile);
                                    ZipUtils.unzip(tempFile, txFolder.getAbsolutePath());
                                    break;
                                case 1:
                                    FileUtils2.copyRawResourceToFile(appContext, ResourceIds.DecorationResIds.merry_christmas, tempFile);
                                    ZipUtils.unzip(tempFile, txFolder.getAbsolutePath());
                                    break;
                                case 2:
                                    FileUtils2.copyRawResourceToFile(appContext, ResourceIds.DecorationResIds.older_film, tempFile);
                                    ZipUtils.unzip(tempFile, txFolder.getAbsolutePath());
                                    break;
                                case 3:
                                    FileUtils2.copyRawResourceToFile(appContext, ResourceIds.DecorationResIds.ziyouhuanmeng, tempFile);
                                    ZipUtils.unzip(tempFile, txFolder.getAbsolutePath());
                                    break;
                                case 4:
                                    FileUtils2.copyRawResourceToFile(appContext, ResourceIds.DecorationResIds.lvxing, tempFile);
                                    ZipUtils.unzip(tempFile, txFolder.getAbsolutePath());
                                    break;
                                case 5:
                                    FileUtils2.copyRawResourceToFile(appContext, ResourceIds.DecorationResIds.sun, tempFile);
                                    ZipUtils.unzip(tempFile, txFolder.getAbsolutePath());
                                    break;
                            }
                        }
                    }

                    //复制静音文件
                    String noEffectMusicPath = PathUtils.getNoEffectMusicPath(appContext, MaterialPaths.TX_DIR);
                    File noEffectMusicFile = new File(noEffectMusicPath);
                    // Copied on every load, unlike the decoration zips, which are checked first.
                    FileUtils2.copyAssetToFile(appContext,"slient.mp3",noEffectMusicFile);

                    //解析配置文件
                    for (DecorationItem d : decoration.pageList) {
                        //标记为已下载
                        d.mIsDownloaded = true;
                        d.mCfgSavedPath = PathUtils.getCfgPath(appContext, MaterialPaths.TX_DIR, d.url);
                        d.mCfgSavedDirPath = new File(d.mCfgSavedPath).getParent();
                        try {
                            DecorationArgsFactory.applyDecoration(d);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DecorationArgsFactory.setDecorationArgs(d, null);
                        }
                    }

                } catch (Exception e) {
                    // A missing file or bad JSON ends up here, leaving decoration null or only
                    // partly processed.
                    e.printStackTrace();
                } finally {
                    FileUtils2.closeQuietly(txConfigReader);
                }

                // pageList and the listener are updated only when parsing produced a page list.
                if (decoration != null && decoration.pageList != null) {
                    VideoBuilder.this.pageList = decoration.pageList;
                    if (decorationListener != null) {
                        decorationListener.onDecorationsLoaded(VideoBuilder.this.pageList);
                    }
                }
            }
        });
    }

    /**
     * True only when the folder has a cfg file that parses and both its music file and its first
     * PNG watermark exist; any exception, such as an empty watermark list, counts as not cached
     * and forces extraction again.
     */
    private static boolean isDecorationCached(File fs){
        if(fs.exists()){
            String folderPath = fs.getAbsolutePath();
            File cfgFile = new File(folderPath,"cfg");
            if (cfgFile.exists()){
                try {
                    SpecialEffectsArgs mSpecialEffectsArgs = DecorationArgsFactory.createSpecialEffectsArgs(cfgFile.getAbsolutePath());
                    //判断音乐和png水印是否存在,存在的话就认定资源是下载好的
                    File musicFile = new File(mSpecialEffectsArgs.musicArgs.musicPath);
                    if(musicFile.exists()){
                        File pngMarkFile = new File(((PngWmArgs)(mSpecialEffectsArgs.watermarkArgs.get(0))).pngsPath);
                        if (pngMarkFile.exists()){
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public void setProgressCallback(BuildCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setDecorationListener(DecorationListener processDecoration) {
        this.decorationListener = processDecoration;
    }

    public interface DecorationListener {
        void onDecorationsLoaded(List<DecorationItem> decorations);

        void onVideoCreated(int result, int picCount, long durationMs, String videoPath);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the VideoBuilder, so
     * getInstance must first run on a thread with a Looper.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before reading progress; the removeCallbacks at 100 percent then
            // cancels that pending post.
            handler.postDelayed(this, 50);
            int completedRate = engine != null ? engine.getProcessReport() : 0;

            if (progressCallback != null) {
                progressCallback.onProgress(completedRate);
            }

            if (completedRate >= 100) {
                handler.removeCallbacks(runnable);
            }
        }
    };

    private class PicturesVideoTask extends AsyncTask<List<String>, Void, Void> {
        @Override
        protected Void doInBackground(List<String>... lists) {
            return generateVideoFromPictures(lists);
        }


        protected Void generateVideoFromPictures(List<String>... lists) {
            Context context = appContext;

            int screenWidth = ScreenUtils.getScreenWidth(context);
            System.out.println("screenWidth==" + screenWidth);
            String ImgsDirPath = PathUtils.getImgsDirPath(context);
            String reString = ImgsDirPath + File.separator + "img_%d.jpeg";
            // Each picture is saved this many times and the same number is the frame rate, so each
            // picture lasts one second: three pictures give frames img_0 to img_35.
            int picNumber = 12;
            int i = 0;
            int index = 0;
            for (String filename : lists[0]) {
                Bitmap bitmap = BitmapUtils.decodeCenterCrop(filename, screenWidth, Bitmap.Config.ARGB_8888);
                for (i = 0; i < picNumber; i++) {
                    BitmapUtils.saveAsJpeg(bitmap, screenWidth, String.format(reString, index));
                    index++;
                }
                // Freed once its copies are written, before the next picture is decoded.
                bitmap.recycle();
            }

            // Without init this is null and the next call throws.
            engine = EngineManager.getInstance().getEngine();
            if (handler != null) {
                // Polling starts just before encoding; posting from this background thread is
                // allowed because the handler's Looper does the work.
                handler.postDelayed(runnable, 0);
            }
            engine.setEncodeParams(480, 480, 12, 512, 102, 3);

            int fps = picNumber;
            String tempVideoPath = PathUtils.getTempDirPath(context) +   File.separator + "temp_video_by_pics.mp4";
            int result = engine.createPublishFileWithPics(reString,
                    fps, tempVideoPath);
            LogUtils.error("ContentValues", "create video result : " + result);


            // The path is assigned even on failure, but the copy happens only when the result is
            // 0.
            outputPath = PathUtils.getPic2VideoDirPath(context) + File.separator + "videos_by_pics.mp4";
            if (result == 0) {
                FileUtils2.copyFile(tempVideoPath, outputPath);
            }

            // The frame images are deleted whatever the result.
            FileUtils2.deleteRecursively(new File(PathUtils.getImgsDirPath(context)));

            if (result == 0) {
                String videoPath = outputPath;
                String thumbnailPath = PathUtils.getThumbPath(context, videoPath);
                FileUtils2.extractFrameToJpeg(outputPath, thumbnailPath);
                // Called from the background thread, not the main thread.
                if (progressCallback != null) {
                    progressCallback.onBuildFinished(result == 0, thumbnailPath, videoPath);
                }
            } else {
                // On failure the temporary video is removed; on success it stays after being
                // copied.
                FileUtils2.deleteFile(tempVideoPath);
                if (progressCallback != null) {
                    progressCallback.onBuildFinished(result == 0, null, null);
                }
            }

            if (handler != null) {
                handler.removeCallbacks(runnable);
            }

            return null;
        }
    }

    private class ExportTask extends AsyncTask<Void, Void, Integer> {
        private Bitmap logoBitmap;
        private String exportPath;
        private String finalPath;
        private int screenWidth;

        @Override
        protected void onPreExecute() {
            // Read on the main thread; used at 661 to scale the logo from screen pixels to the 480
            // canvas.
            screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
            // A null cache means no logo watermark is added later.
            logoBitmap = logoView.getDrawingCache();
            LogUtils.error("ContentValues","logo bm null? " + (logoBitmap == null));
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            return exportWithLogo(unused);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the main thread, so onVideoCreated reaches the listener there, carrying
            // exportPath even when the result is not 0.
            onExported(integer);
        }

        protected void onExported(Integer result) {
            logoBitmap = null;

            if (decorationListener != null) {
                decorationListener.onVideoCreated(result, picCount, durationMs, exportPath);
            }
        }

        protected Integer exportWithLogo(Void... unused){
            //延迟500毫秒再执行
            try {
                // Waits 500 ms on the background thread before starting the export.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            exportPath = PathUtils.createVideoOutputPath(appContext);
            File exportFile = new File(exportPath);
            // Creates the output folder so the engine can write exportPath.
            exportFile.getParentFile().mkdirs();

            engine = EngineManager.getInstance().getEngine();
            int extraBits = 1;

            String videoPath = outputPath;
            String tempDirPath = PathUtils.getTempDirPath(appContext);
            File tempDir = new File(tempDirPath);
            tempDir.mkdirs();
            String thumbnailPath = tempDirPath + File.separator + "thumbnail.png";

            // A duration failure returns -1 before any engine setting is applied.
            try {
                durationMs = MediaUtils.getVideoDuration(videoPath);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

            // Rounds to whole seconds: 3499 ms gives 3, 3500 ms gives 4.
            int totalSecond = Math.round(durationMs / 1000F);

            Bitmap logoBitmap = this.logoBitmap;
            String transparentLogoPath = null;
            int[] logoWidthHeight = null;
            if (logoBitmap != null && !logoBitmap.isRecycled()) {
                String rawLogoPath = FileUtils2.saveBitmap(logoBitmap, Bitmap.CompressFormat.PNG, PathUtils.getTempDirPath(appContext), "temp_logo.png");
                if (!TextUtils.isEmpty(rawLogoPath)) {
                    transparentLogoPath = PathUtils.getTempDirPath(appContext) +   File.separator + "end_logo.png";
                    int logoWidth = logoBitmap.getWidth();
                    int logoHeight = logoBitmap.getHeight();
                    // Multiplied before dividing, keeping the aspect ratio: on a 1080-pixel screen
                    // a 540x270 logo becomes 240x120.
                    int newLogoWidth = logoWidth * 480 / screenWidth;
                    int newLogoHeight = logoHeight * 480 / screenWidth;
                    BitmapUtils.saveScaledPng(rawLogoPath, newLogoWidth,
                            newLogoHeight, transparentLogoPath);
                    logoWidthHeight = new int[]{newLogoWidth, newLogoHeight};
                    // The raw PNG is removed at once; the scaled copy lives until after
                    // createPublishFile.
                    FileUtils2.deleteFile(rawLogoPath);
                }
            }

            LogUtils.warn("ContentValues","use special effects : " + mSpecialEffectsArgs);

            //添加特效
            if (mSpecialEffectsArgs != null) {
                //设置带有声音特效
                engine.setBackgroundMusic(mSpecialEffectsArgs.musicArgs.musicPath, extraBits);
                //添加水印
                PngWmArgs mPngWmArgs = (PngWmArgs) mSpecialEffectsArgs.watermarkArgs.get(0);
                // The watermark image is resized into thumbnailPath, bounded by 480, and that copy
                // is what the engine receives.
                BitmapUtils.saveBoundedPng(mPngWmArgs.pngsPath, 480, thumbnailPath);
                engine.addPngWatermark(thumbnailPath, mPngWmArgs.timelineDes, mPngWmArgs.x, mPngWmArgs.y);
                //设置特效
                engine.setFilter(mSpecialEffectsArgs.filterType);
            }else{
                //没有特效时设置无声音频
                String noEffectMusicPath = PathUtils.getNoEffectMusicPath(appContext,MaterialPaths.TX_DIR);
                // Without effects, the silent track copied by loadDecorations is used as
                // background music.
                engine.setBackgroundMusic(noEffectMusicPath, extraBits);
            }

            if (!TextUtils.isEmpty(transparentLogoPath)) {
                // The logo goes on the same 480 canvas and shows from the last whole second, using
                // totalSecond from 650.
                EngineManager.addLogoWatermark(480, totalSecond, transparentLogoPath, logoWidthHeight);
            }

            // Combines the settings applied above with the picture video from outputPath; 0 is
            // success, as in PicturesVideoTask.
            int result = engine.createPublishFile(videoPath, exportPath);
            if (result == 0) {
                // A thumbnail is extracted only after a successful export.
                finalPath = PathUtils.getThumbPath(appContext, exportPath);
                FileUtils2.extractFrameToJpeg(exportPath, finalPath);
            }

            // Both temporary images are removed whatever the result; transparentLogoPath is null
            // when no logo was saved.
            FileUtils2.deleteFile(transparentLogoPath);
            FileUtils2.deleteFile(thumbnailPath);

            return result;
        }
    }

    public interface BuildCallback {
        void onProgress(int progress);

        void onBuildFinished(boolean success, String thumbPath, String videoPath);
    }
}
