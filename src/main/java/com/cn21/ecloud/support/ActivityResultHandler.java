package com.cn21.ecloud.support;

import android.content.Intent;

/**
 * Default handler whose activity callbacks do nothing.
 */
public class ActivityResultHandler {

    /**
     * Both callbacks are deliberate no-ops for subclasses to override.
     */
    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
