/*
 * Builds, in code, a vertical layout of a title, an empty-list notice and a list. initViews then
 * fills the list with a P2PJobStateAdapter over the job states from the intent. Subclasses reach
 * the title, list and adapter through protected fields, and may override initViews, which runs
 * only after all views exist.
 */
package com.cn21.ecloud.cloudbackup.ui.p2p;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.api.p2p2.aidl.P2PJobState;

/**
 * Screen of a phone-to-phone export or import: a title and one row per transfer job. The job
 * states passed in as "jobStates" are shown; none means the list is empty.
 */
public abstract class P2PSendAndReceiveBaseActivity extends Activity {

    public static final String EXTRA_JOB_STATES = "jobStates";

    protected TextView titleText;
    protected ListView taskList;
    protected P2PJobStateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(this);
        root.addView(titleText);
        TextView empty = new TextView(this);
        empty.setId(android.R.id.empty);
        empty.setText("没有传输任务");
        root.addView(empty);
        taskList = new ListView(this);
        // The notice shows in place of the list whenever the adapter has no rows.
        taskList.setEmptyView(empty);
        root.addView(taskList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Runs last so that taskList already exists when the adapter is set.
        initViews();
    }

    protected void initViews() {
        // Stays null when the extra is absent, and the adapter is then given null.
        P2PJobState[] states = null;
        if (getIntent().hasExtra(EXTRA_JOB_STATES)) {
            android.os.Parcelable[] parcels = getIntent().getParcelableArrayExtra(EXTRA_JOB_STATES);
            // The Bundle returns a Parcelable[], so each element is cast on its own; casting the
            // whole array to P2PJobState[] would throw ClassCastException.
            states = new P2PJobState[parcels.length];
            for (int i = 0; i < parcels.length; i++) {
                states[i] = (P2PJobState) parcels[i];
            }
        }
        adapter = new P2PJobStateAdapter(this, states);
        taskList.setAdapter(adapter);
    }
}
