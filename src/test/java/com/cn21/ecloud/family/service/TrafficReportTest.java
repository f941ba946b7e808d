/*
 * Starts the three reporting singletons with one-second periods and keeps feeding them download
 * bytes and received-flow broadcasts. It waits until the report bodies sent to env.server name
 * both kinds of traffic. Reports arrive on other threads, so the route collects every body into a
 * synchronized list. The intervals are static fields, so tearDown stops the services and sets them
 * to 10000 and 360000 ms so the short periods do not carry into later tests.
 */
package com.cn21.ecloud.family.service;

import android.app.Application;
import android.content.Intent;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.notifycation.VGOFlowReceiver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.CloudServer;

/**
 * Traffic reports: the collectors MainPageActivity starts (FlowCollectionService for the
 * transfers' bytes, TrafficReporter for the app's received bytes) record the traffic, and the
 * ActionReportService the app starts sends it with the user actions to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficReportTest {
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    @After
    public void tearDown() {
        FlowCollectionService.getInstance().stop();
        TrafficReporter.getInstance().stop();
        ActionReportService.getInstance().stop();
        FlowCollectionService.sampleIntervalMs = 10000L;
        ActionReportService.dataReportingInterval = 360000L;
    }

    @Test
    public void trafficIsCollectedAndReported() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        env.server.route("/family/v2Report/userActionReport.action", c -> {
            reports.add(new String(c.body(), "UTF-8"));
            // Every report is answered with a reportResponse whose reportSwitch is 1.
            c.xml(new CloudServer.Xml("reportResponse").el("reportSwitch", 1));
        });
        // The periods an earlier answer of the server set (ActionReportService applies them): one second.
        FlowCollectionService.sampleIntervalMs = 1000;
        ActionReportService.dataReportingInterval = 1000;
        FlowCollectionService.getInstance().start();
        TrafficReporter.getInstance().start();
        ActionReportService.getInstance().start();

        // Downloads keep counting their bytes and the accelerator keeps reporting the bytes it received
        // for the app (the host delivers its broadcast to the manifest's VGOFlowReceiver). A sample taken
        // while a report is on its way is cleared with that report, so one sample alone may never be sent.
        FamilyTestSupport.waitFor(() -> {
            TrafficStats2.getInstance().addDownloadBytes(8192);
            new VGOFlowReceiver().onReceive(app, new Intent("action_report_flow").putExtra("flow", 4096L));
            // The list's toString joins all bodies, so the two names may come from different
            // reports.
            String sent = reports.toString();
            return sent.contains("downloadFlow") && sent.contains("dataFlow");
        });
    }
}
