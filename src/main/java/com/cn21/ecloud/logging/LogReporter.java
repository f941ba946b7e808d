/*
 * Uploads collected logs for each log type until 5 uploads of that type have succeeded. report
 * closes the sink and, if the limit is not reached, schedules a ReportTask 2 seconds later on a
 * single-thread scheduler. The task writes the sink to a timestamped text file under the log path,
 * empties the sink, then zips and uploads the file. Only a successful upload deletes the file and
 * raises the stored count, which both report and the task check.
 */
package com.cn21.ecloud.logging;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.logupload.LogUploader;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.DateUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LogReporter {

    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private static LogReporter instance;
    private static final Object lock = new Object();

    /**
     * Created lazily under a lock, so concurrent first callers get the same instance.
     */
    public static LogReporter getInstance() {
        synchronized (lock) {
            if( instance == null ) {
                instance = new LogReporter();
            }
        }
        return instance;
    }

    /**
     * 次数限制
     */
    private boolean isLimitReached(int type) {
        // The count is stored in preferences per log type; at 5 or more, further logs of that type
        // are dropped.
        return AppPreferences.getLogReportCount(ApplicationEx.app,type) >= 5;
    }

    public void report(LogSink collector) {
        if ( collector == null ) {
            return;
        }
        // Closed first so that nothing more is appended while the report is pending, even when it
        // is then dropped.
        collector.close();
        if ( isLimitReached(collector.getType())) {
            collector.clear();
            Logger2.debug("LogReporter", "达到上报次数，忽略");
            return;
        }
        scheduler.schedule(new ReportTask(collector), 2000, TimeUnit.MILLISECONDS);
    }

    private String buildUploadName(int logType){
        // Types 1 to 3 get a word and any other type keeps its number, so type 7 gives
        // FAMILY_ANDROID_<version>_<user>_7_<date time>.zip.
        String type = logType+"";
        switch (logType){
            case 1:
                type = "upload";
                break;
            case 2:
                type = "download";
                break;
            case 3:
                type = "video";
                break;
            default:
                break;
        }

        StringBuffer sb = new StringBuffer("FAMILY_ANDROID_").append(AppState.CLIENT_VERSION+"_").append(AppPreferences.getUserName(ApplicationEx.app)+"_")
                .append(type+"_").append(DateUtil.getCurrentDateTime()+".zip");
        return sb.toString();
    }

    private void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ReportTask implements Runnable {

        private LogSink collector;

        public ReportTask(LogSink collector) {
            this.collector = collector;
        }

        @Override
        public void run() {
            if ( collector == null ) {
                return;
            }
            // Checked again because uploads that finished during the delay may have reached the
            // limit.
            if ( isLimitReached(collector.getType()) ) {
                collector.clear();
                return;
            }
            //写入文件
            Logger2.debug("LogReporter", "写入文件");
            String fileName = PathManager.getInstance().getLogPath()+"auto_report_" + collector.getType() +"_"+ System.currentTimeMillis() + ".txt";
            FileOutputStream fos = null ;
            try {
                fos = new FileOutputStream(fileName);
                collector.writeTo(fos);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                closeQuietly(fos);
                // Cleared in finally so the buffer is emptied even when writing fails.
                collector.clear();
            }
            //上传日志文件
            final File logFile = new File(fileName);
            // A failed upload leaves the file in place and does not count toward the limit.
            if ( logFile.exists() ) {
                Logger2.debug("LogReporter", "开始上传");
                ArrayList<File> files = new ArrayList<>(2);
                files.add(logFile);
                new LogUploader(ApplicationEx.app, new LogUploader.UploadResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if ( result ) {
                            //若上传成功，清除文件
                            logFile.delete();
                            //记录上报次数
                            AppPreferences.recordLogReportCount(ApplicationEx.app,collector.getType());
                        }
                    }
                }).zipAndUpload(files,buildUploadName(collector.getType()));
            }
        }
    }
}
