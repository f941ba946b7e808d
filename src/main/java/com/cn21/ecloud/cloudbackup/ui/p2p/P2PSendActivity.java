/*
 * Shows the P2P progress screen for the sending side, reusing the base activity's views and
 * titling it 正在导出数据 (exporting data). Unlike the receiving screen, it sets no empty view. Start
 * and stop are reported to the APM monitor after the superclass calls.
 */
package com.cn21.ecloud.cloudbackup.ui.p2p;

import com.cloudapm.agent.android.background.ApplicationStateMonitor;
import com.cloudapm.agent.android.instrumentation.Instrumented;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

@Instrumented
public class P2PSendActivity extends P2PSendAndReceiveBaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText("正在导出数据");
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
    }

}
