/*
 * Shows the P2P progress screen for the receiving side. It reuses the base activity's views,
 * titles the screen 正在导入数据 (importing data), and lets the task list show the android.R.id.empty
 * view while it has no rows. Start and stop are reported to the APM state monitor.
 */
package com.cn21.ecloud.cloudbackup.ui.p2p;

import com.cloudapm.agent.android.background.ApplicationStateMonitor;
import com.cloudapm.agent.android.instrumentation.Instrumented;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

@Instrumented
public class P2PReceiveActivity extends P2PSendAndReceiveBaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText("正在导入数据");
        taskList.setEmptyView(findViewById(android.R.id.empty));
    }

    @Override
    protected void onStart() {
        // The start is reported before super.onStart here, while P2PSendActivity reports it after.
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
    }

}
