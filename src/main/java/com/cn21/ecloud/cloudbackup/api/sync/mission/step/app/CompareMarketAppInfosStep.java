/*
 * Splits the local apps into those the app market knows and those it does not. It packs every
 * package name and version code into one request parameter and asks the market through sendRequest
 * with CloudAppInfosParser. It then matches the local list against the returned list by package
 * name. Both lists are published for later steps, and a reply that is not a list fails the step.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.data.app.CloudAppInfosParser;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompareMarketAppInfosStep extends CloudAppStepBase {
    public static final String RESULT_MARKET_FOUND_APP_INFOS = "marketFoundAppInfos";
    public static final String RESULT_MARKET_NOT_FOUND_APP_INFOS = "marketNotFoundAppInfos";

    private static final long serialVersionUID = 1L;

    /**
     * Must be non-empty, because the trailing separator is removed without a check.
     */
    private List<AppInfo> localAppInfos;

    public CompareMarketAppInfosStep(List<AppInfo> localAppInfos) {
        this.localAppInfos = localAppInfos;
    }

    @Override
    protected StepResult doStep() throws Exception {
        // Builds for example "com.a:3|com.b:12" for two apps: the loop appends "|" after each
        // entry and deleteCharAt drops the last one.
        StringBuilder builder = new StringBuilder();
        for (AppInfo appInfo : localAppInfos) {
            builder.append(appInfo.getPackageName()).append(":")
                    .append(appInfo.getVersionCode()).append("|");
        }
        builder.deleteCharAt(builder.length() - 1);
        String appInfoParam = builder.toString();

        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("appinfos", appInfoParam));

        Object obj = sendRequest("getAppInfo.action", params, new CloudAppInfosParser());

        // Any reply other than an ArrayList counts as a failed query.
        if (!(obj instanceof ArrayList<?>)) {
            return new StepResult(false, "获取应用市场App信息失败");
        }

        @SuppressWarnings("unchecked")
        List<AppInfo> marketFoundAppInfos = (List<AppInfo>) obj;
        List<AppInfo> marketNotFoundAppInfos = new ArrayList<AppInfo>();
        // Matching is by package name only, so an app with a different version on the market still
        // counts as found.
        for (AppInfo appInfo : localAppInfos) {
            boolean notFound = true;
            for (AppInfo appInfo2 : marketFoundAppInfos) {
                if (appInfo.getPackageName().equals(appInfo2.getPackageName())) {
                    notFound = false;
                    break;
                }
            }

            if (notFound) {
                marketNotFoundAppInfos.add(appInfo);
            }
        }

        StepResult stepResult = new StepResult(true, "比较应用市场和本地App信息成功");
        stepResult.putData(RESULT_MARKET_FOUND_APP_INFOS, marketFoundAppInfos);
        stepResult.putData(RESULT_MARKET_NOT_FOUND_APP_INFOS, marketNotFoundAppInfos);
        return stepResult;
    }

}
