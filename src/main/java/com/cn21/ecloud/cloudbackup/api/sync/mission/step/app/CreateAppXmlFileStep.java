/*
 * Writes the local app list file used to restore apps. It first merges apps that are in the cloud
 * listing but missing locally into the two input lists: an app with a positive marketId goes into
 * the market list, any other into the upload list. It then writes both lists into an apps root
 * that carries the total count, one app element per entry. The element and attribute names match
 * what AnalyzeAppXmlStep reads, and the count is returned under RESULT_APP_COUNT.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 创建app.xml文件，便于恢复应用
 *
 */
public class CreateAppXmlFileStep extends Step {
    public static final String RESULT_APP_COUNT = "appCount";

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Both lists are changed in place by mixAppInfos, so the caller's lists grow as well.
     */
    private List<AppInfo> remoteAppInfos;// 存在于应用市场的
    private List<AppInfo> needUploadAppInfos;// 不存在于应用市场的
    /**
     * Null when the two-argument constructor is used, in which case no merge happens.
     */
    private List<AppInfo> cloudAppInfos;

    public CreateAppXmlFileStep(List<AppInfo> remoteAppInfos, List<AppInfo> needUploadAppInfos) {
        this(remoteAppInfos, needUploadAppInfos, null);
    }

    public CreateAppXmlFileStep(List<AppInfo> remoteAppInfos, List<AppInfo> needUploadAppInfos,
            List<AppInfo> cloudAppInfos) {
        this.remoteAppInfos = remoteAppInfos;
        this.needUploadAppInfos = needUploadAppInfos;
        this.cloudAppInfos = cloudAppInfos;
    }

    @Override
    protected StepResult doStep() throws Exception {
        // Creates the import directory and any missing parents if it is absent.
        File parentPath = new File(ApiConstants.APP_IMPORT_PATH);
        if (!parentPath.exists()) {
            parentPath.mkdirs();
        }

        // 合并appList,这里把云端中存在但本地还没有同步的应用也加上
        int total = mixAppInfos(remoteAppInfos, needUploadAppInfos, cloudAppInfos);
        // 创建xml
        buildAppXml(total, remoteAppInfos, needUploadAppInfos);

        StepResult stepResult = new StepResult(true, "创建app.xml成功");
        stepResult.putData(RESULT_APP_COUNT, total);
        return stepResult;
    }

    // 合并appList,并返回总数
    private int mixAppInfos(List<AppInfo> remoteAppInfos, List<AppInfo> needUploadAppInfos,
            List<AppInfo> cloudAppInfos) {
        // Without cloud apps, the total is just the sum of the two input sizes.
        int total = remoteAppInfos.size() + needUploadAppInfos.size();
        if (cloudAppInfos != null) {
            for (AppInfo cloudAppInfo : cloudAppInfos) {
                String cloudPackageName = cloudAppInfo.getPackageName();
                int marketId = cloudAppInfo.getMarketId();
                // Each cloud entry is added to its target list only if that list has no entry with
                // the same package name. Example: the market list holds com.a, and the cloud has
                // com.a with marketId 5 and com.b with marketId 0. com.a is skipped, com.b joins
                // the upload list, and the total grows by one.
                if (marketId > 0) {// 市场存在的
                    boolean isExist = false;
                    for (AppInfo remoteAppInfo : remoteAppInfos) {
                        if (remoteAppInfo.getPackageName().equals(cloudPackageName)) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        remoteAppInfos.add(cloudAppInfo);
                    }
                } else {// 市场不存在的
                    boolean isExist = false;
                    for (AppInfo needUploadAppInfo : needUploadAppInfos) {
                        if (needUploadAppInfo.getPackageName().equals(cloudPackageName)) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        needUploadAppInfos.add(cloudAppInfo);
                    }
                }
            }
            // Recomputed here because both lists may have grown during the merge.
            total = remoteAppInfos.size() + needUploadAppInfos.size();
        }

        return total;
    }

    // 构建app.xml
    private void buildAppXml(int total, List<AppInfo> remoteAppInfos,
            List<AppInfo> needUploadAppInfos) throws FileNotFoundException {
        // The stream is opened outside the try, so an unwritable path throws FileNotFoundException
        // directly. Serializer errors are logged and rethrown unchecked, and the stream is always
        // closed.
        FileOutputStream fos = new FileOutputStream(ApiConstants.LOCAL_APP_XML_FILE_PATH);
        XmlSerializer serializer = null;
        try {
            serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(fos, "UTF-8");
            // Passing true writes standalone="yes" in the XML declaration.
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "apps");
            // total equals the number of app elements written, because it was computed from the
            // same two lists after the merge.
            serializer.attribute(null, "total", String.valueOf(total));

            // Market apps are written first, then upload apps, and reading the file back keeps
            // this order.
            createAppTag(serializer, remoteAppInfos);
            createAppTag(serializer, needUploadAppInfos);

            serializer.endTag(null, "apps");
            serializer.endDocument();
        } catch (Exception e) {
            LOGGER.error(e);
            throw new RuntimeException(e);
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }

    private void createAppTag(XmlSerializer serializer, List<AppInfo> appInfos) throws Exception {
        for (AppInfo appInfo : appInfos) {
            serializer.startTag(null, "app");
            int marketId = appInfo.getMarketId();
            // A zero or negative id is left out, so the reader keeps its default value.
            if (marketId > 0) {// 市场中存在，记录marketId
                serializer.attribute(null, "marketId", String.valueOf(marketId));
            }
            long cloudFileId = appInfo.getCloudFileId();
            if (cloudFileId > 0) {// 保存在云端，记录cloudFileId
                serializer.attribute(null, "cloudFileId", String.valueOf(cloudFileId));
            }

            serializer.startTag(null, "name");
            serializer.text(appInfo.getName());
            serializer.endTag(null, "name");
            serializer.startTag(null, "packageName");
            serializer.text(appInfo.getPackageName());
            serializer.endTag(null, "packageName");
            // versionCode is always written, and the reader parses it as an int, so it must stay
            // numeric.
            serializer.startTag(null, "versionCode");
            serializer.text(String.valueOf(appInfo.getVersionCode()));
            serializer.endTag(null, "versionCode");
            String size = appInfo.getSize();
            // Optional children are skipped when null or empty; the reader sets only the fields
            // whose tags it meets.
            if (!TextUtils.isEmpty(size)) {
                serializer.startTag(null, "size");
                serializer.text(size);
                serializer.endTag(null, "size");
            }
            String hash = appInfo.getPackageHash();
            if (!TextUtils.isEmpty(hash)) {
                serializer.startTag(null, "packageHash");
                serializer.text(hash);
                serializer.endTag(null, "packageHash");
            }
            String iconUrl = appInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                serializer.startTag(null, "iconUrl");
                serializer.text(iconUrl);
                serializer.endTag(null, "iconUrl");
            }
            serializer.endTag(null, "app");
        }
    }

}
