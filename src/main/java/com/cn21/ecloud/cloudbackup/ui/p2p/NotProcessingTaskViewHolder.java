/*
 * Plain holder of the four views of one transfer row; the package-private fields are set and read
 * directly.
 */
package com.cn21.ecloud.cloudbackup.ui.p2p;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a transfer row whose job is idle or done.
 */
class NotProcessingTaskViewHolder {
    TextView titleText;
    ImageView iconImage;
    TextView stateText;
    ImageView stateImage;
}
