/*
 * Starts the app for a returning user while the server offers a newer release and records action
 * reports. It then checks each piece of start-up work: the update dialog and its three-byte
 * download, the loaded config, the usage event, the reports, the log upload from the settings and
 * the config service's marketing-message fetch. The steps share one host and server, so each later
 * check relies on the main page and its tabs still being up. The after hook clears the self
 * message list so the marketing state does not carry into other tests.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.service.ActionReportService;
import com.cn21.ecloud.family.service.MarketingMessageConfig;
import com.cn21.ecloud.family.service.UpdateConfigureService;
import com.cn21.ued.apm.util.UEDAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import standin.server.CloudServer;

/**
 * What the start sets going: update check, config, action reports, usage events; and the
 * log upload from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest extends StartTestBase {

    @After
    public void forgetMarketingMessages() {
        MarketingMessageConfig.getInstance().setSelfMessageList(null);
    }

    @Test
    public void startChecksUpdatesLoadsConfigAndReports() throws Exception {
        store.createFamily(user, 2, "Lin family");
        // The apk's three bytes are what the download check below waits for as the file length.
        store.publishRelease("99.0.0", "A newer build", store.addFile(user.rootId, "family.apk", new byte[] {1, 2, 3}));
        final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        // Each request body is kept as UTF-8 text so the test can look for actionKey in it; the
        // reply sets reportSwitch to 1.
        server.route("/family/v2Report/userActionReport.action", new CloudServer.Handler() {
            @Override
            public void handle(CloudServer.Call c) throws Exception {
                reports.add(new String(c.body(), "UTF-8"));
                c.xml(new CloudServer.Xml("reportResponse").el("reportSwitch", 1));
            }
        });
        returningUser();
        cachedToken("ct-cached");

        host.launch();
        assertNotNull(host.log().toString(), host.waitFor(MainPageActivity.class, 20000));
        // Gives the start-up work time to finish before dialogs and events are read.
        host.settle(2000, 10000);

        // Update check: the newer build is offered in a dialog.
        List<String> texts = new ArrayList<>();
        android.app.Dialog offer = null;
        // All shown dialogs are searched because others may be up too; the one whose own texts
        // carry the release note is kept as the offer.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> own = new ArrayList<>();
            StartHost.collect(dialog.getWindow().getDecorView(), own);
            texts.addAll(own);
            if (own.toString().contains("A newer build")) offer = dialog;
        }
        assertTrue(texts.toString(), texts.toString().contains("A newer build"));
        // "Update now" downloads the build into the finished downloads.
        offer.findViewById(com.cn21.ecloud.family.R.id.dialog_confirm_btn).performClick();
        // The file name is built from the published version, so a change to the release version
        // needs a change to this name.
        final java.io.File apk = new java.io.File(com.cn21.ecloud.family.service.PathManager.getInstance()
                .getFinishedDownloadPath() + "cloud189_v99.0.0.apk");
        // A length of 3 matches the three bytes published, so a partly written file does not pass.
        assertTrue(host.runUntil(h -> apk.length() == 3, 15000));
        // Config list loaded.
        assertNotNull(AppState.config);
        // Usage events kept.
        boolean entered = false;
        for (UEDAgent.Event e : UEDAgent.getEvents()) {
            entered |= "enter_mainpage_after_login".equals(e.id);
        }
        assertTrue(entered);
        // Action reports: the reporting thread sends what the start recorded.
        ActionReportService.getInstance().start();
        host.runUntil(new StartHost.Condition() {
            @Override
            public boolean met(StartHost h) {
                return !reports.isEmpty();
            }
        }, 10000);
        assertFalse(reports.isEmpty());
        assertTrue(reports.get(0).contains("actionKey"));

        // Log upload (settings): the zipped logs land in the user's cloud.
        host.top().findViewById(com.cn21.ecloud.family.R.id.tab5).performClick();
        host.settle(500, 3000);
        host.top().findViewById(com.cn21.ecloud.family.R.id.moretab_to_setting).performClick();
        host.waitFor(SettingActivity.class, 5000).findViewById(com.cn21.ecloud.family.R.id.uploadlog_layout).performClick();
        // Polls the user's files for up to 15 s until a .zip appears below the root.
        assertTrue(host.runUntil(new StartHost.Condition() {
            @Override
            public boolean met(StartHost h) {
                for (standin.server.Store.Node n : store.filesBelow(user.rootId)) {
                    if (n.name.endsWith(".zip")) {
                        return true;
                    }
                }
                return false;
            }
        }, 15000));

        // Marketing messages: the config service's daily fetch keeps the family guide.
        server.route("/searchMessages.action", c -> {
            Map<String, Object> guide = new LinkedHashMap<>();
            guide.put("version", "2");
            guide.put("tips", "Invite your family");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("res_code", "");
            out.put("familyGuide", guide);
            c.json(out);
        });
        // The main page started the config service.
        List<String> started = new ArrayList<>();
        // Drains the queue of started services; each call removes one intent until none is left.
        for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(UpdateConfigureService.class.getName()));
        // A new service instance is created for this run, not the one the main page started.
        ServiceController<UpdateConfigureService> config = Robolectric.buildService(UpdateConfigureService.class).create();
        // What the service runs 30 s after it is started.
        ((TimerTask) ReflectionHelpers.getField(config.get(), "configTask")).run();
        config.destroy();
        assertEquals("Invite your family", MarketingMessageConfig.getInstance().getFamilyGuide().tips);
    }
}
