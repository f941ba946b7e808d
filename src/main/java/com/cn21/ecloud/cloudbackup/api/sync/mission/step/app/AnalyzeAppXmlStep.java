/*
 * Reads the app list that CreateAppXmlFileStep writes back from the local XML file and turns it
 * into AppInfo objects. A pull parser walks the events. Each app start tag opens a fresh AppInfo
 * filled from its marketId and cloudFileId attributes, child elements set the other fields, and
 * the app end tag appends it. The resulting list is put into the step result under
 * RESULT_APP_INFOS for later steps.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 分析app.xml，获取app信息
 *
 */
public class AnalyzeAppXmlStep extends Step {
    /**
     * Key under which the parsed list is stored in the step result.
     */
    public static final String RESULT_APP_INFOS = "appInfos";

    private static final long serialVersionUID = 1L;

    @Override
    protected StepResult doStep() throws Exception {
        // The file is opened before the try, so a missing file throws straight out of doStep; once
        // it is open, the finally block always closes it.
        FileInputStream in = new FileInputStream(ApiConstants.LOCAL_APP_XML_FILE_PATH);
        List<AppInfo> appInfos = new ArrayList<AppInfo>();

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            parser.setInput(in, "UTF-8");
            // Holds the app currently being built; child tags write into whichever app element was
            // opened last.
            AppInfo appInfo = null;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("app".equals(tag)) {
                            appInfo = new AppInfo();

                            // Both attributes are optional: CreateAppXmlFileStep writes marketId
                            // and cloudFileId only when they are positive, so an absent attribute
                            // leaves the AppInfo default.
                            String marketStr = parser.getAttributeValue(null, "marketId");
                            if (marketStr != null) {
                                appInfo.setMarketId(Integer.parseInt(marketStr));
                            }

                            String cloudFileIdStr = parser.getAttributeValue(null, "cloudFileId");
                            if (cloudFileIdStr != null) {
                                appInfo.setCloudFileId(Long.parseLong(cloudFileIdStr));
                            }
                        } else if ("name".equals(tag)) {
                            // nextText reads the element's text and leaves the parser on that
                            // element's end tag, so the END_TAG case below sees the child's name,
                            // not "app", and nothing is added.
                            appInfo.setName(parser.nextText());
                        } else if ("packageName".equals(tag)) {
                            appInfo.setPackageName(parser.nextText());
                        } else if ("versionCode".equals(tag)) {
                            // A non-numeric versionCode throws NumberFormatException and fails the
                            // step.
                            appInfo.setVersionCode(Integer.parseInt(parser.nextText()));
                        } else if ("size".equals(tag)) {
                            appInfo.setSize(parser.nextText());
                        } else if ("packageHash".equals(tag)) {
                            appInfo.setPackageHash(parser.nextText());
                        } else if ("iconUrl".equals(tag)) {
                            appInfo.setIconUrl(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("app".equals(parser.getName())) {
                            // Each app element adds one object. A document with no app elements
                            // yields an empty list, which is still reported as success.
                            appInfos.add(appInfo);
                        }
                        break;
                }
                // The parser advances at the bottom of the loop so the switch always inspects the
                // current event, starting with START_DOCUMENT, which matches no case.
                parser.next();
            }

        } finally {
            FileUtils.closeQuietly(in);
        }

        StepResult stepResult = new StepResult(true, "解析app.xml成功");
        stepResult.putData(RESULT_APP_INFOS, appInfos);
        return stepResult;
    }
}
