package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.service.ActionReportService;
import com.cn21.ued.apm.util.UEDAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.CloudServer;

/**
 * J29: what the start sets going: update check, config, action reports, usage events; and the
 * log upload from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest extends StartTestBase {

    @Test
    public void startChecksUpdatesLoadsConfigAndReports() throws Exception {
        store.createFamily(user, 2, "Lin family");
        store.publishRelease("99.0.0", "A newer build", store.addFile(user.rootId, "family.apk", new byte[] {1, 2, 3}));
        final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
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
        host.settle(2000, 10000);

        // Update check: the newer build is offered in a dialog.
        List<String> texts = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            StartHost.collect(dialog.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.toString().contains("A newer build"));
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
    }
}
