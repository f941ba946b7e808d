/*
 * Builds its three children in code and drives them from one integer status. setStatus picks the
 * message text, whether the progress bar shows, and which button label and listener apply;
 * getStatus returns the last status so the owner can tell what the panel shows. setProgress only
 * moves the bar, whose range is 0 to 100. setStatus never resets the bar, so a progress value
 * carries over between the downloading and installing statuses.
 */
package com.cn21.yj.device.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.yj.R;

/**
 * The firmware page's status panel: a message, a progress bar and one button. Statuses: -1 error
 * (text1 the reason, button retries), 1 checking, 2 up to date (text1 the version), 3 a new
 * version (text1 current, text2 new; button upgrades), 4 upgrade requested, 6 downloading,
 * 7 paused, 9 installing, 10 finished (text1 the version; button closes), 11 download failed,
 * 12 install failed (button retries).
 */
public class FirmwareUpgradeStatusView extends LinearLayout {
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final Button actionButton;
    /**
     * The last value passed to setStatus, and 0 after construction.
     */
    private int status;

    public FirmwareUpgradeStatusView(Context context) {
        this(context, null);
    }

    public FirmwareUpgradeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        actionButton = new Button(context);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Status 0 falls to the default branch: an empty message, no bar and no button.
        setStatus(0, null, null, null);
    }

    public int getStatus() {
        return status;
    }

    /**
     * The listener is attached only when the status shows a button; otherwise the button is hidden
     * and its listener cleared, so an old handler cannot fire. A null text becomes an empty format
     * argument. For example, setStatus(3, l, "1.0", "1.1") shows the new-version text with both
     * versions and an upgrade button that calls l. Unlisted values such as 5 or 8 reach the
     * default branch and empty the panel.
     */
    public void setStatus(int status, View.OnClickListener listener, String text1, String text2) {
        this.status = status;
        Context c = getContext();
        String message;
        int button = 0;
        boolean progress = false;
        switch (status) {
            case -1:
                // Only the error status shows text1 as is, falling back to the server-error string
                // when it is null.
                message = text1 != null ? text1 : c.getString(R.string.yj_comm_server_error);
                button = R.string.yj_firmware_status_retry;
                break;
            case 1:
                message = c.getString(R.string.yj_firmware_status_checking);
                break;
            case 2:
                message = c.getString(R.string.yj_firmware_status_newest, text1 == null ? "" : text1);
                break;
            case 3:
                message = c.getString(R.string.yj_firmware_status_new_version, text1 == null ? "" : text1,
                        text2 == null ? "" : text2);
                button = R.string.yj_firmware_status_upgrade;
                break;
            // These three statuses look the same on screen; only getStatus tells them apart.
            case 4:
            case 6:
            case 7:
                message = c.getString(R.string.yj_firmware_status_downloading);
                progress = true;
                break;
            case 9:
                message = c.getString(R.string.yj_firmware_status_installing);
                progress = true;
                break;
            case 10:
                message = c.getString(R.string.yj_firmware_status_done, text1 == null ? "" : text1);
                button = R.string.yj_firmware_status_finish;
                break;
            case 11:
            case 12:
                message = c.getString(R.string.yj_firmware_status_failed);
                button = R.string.yj_firmware_status_retry;
                break;
            default:
                message = "";
                break;
        }
        messageView.setText(message);
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        // A button of 0 means no label was chosen for this status.
        if (button != 0) {
            actionButton.setText(button);
            actionButton.setOnClickListener(listener);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setOnClickListener(null);
            actionButton.setVisibility(View.GONE);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }
}
