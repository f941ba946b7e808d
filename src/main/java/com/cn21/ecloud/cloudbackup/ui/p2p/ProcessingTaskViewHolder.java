/*
 * Plain holder of an active transfer row's views: besides the title and icon it keeps a message, a
 * circle image and a progress text.
 */
package com.cn21.ecloud.cloudbackup.ui.p2p;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a transfer row whose job is reading, sending or writing.
 */
class ProcessingTaskViewHolder {
    TextView titleText;
    ImageView iconImage;
    TextView messageText;
    ImageView circleImage;
    TextView progressText;
}
