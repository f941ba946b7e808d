/*
 * MusicController with one more entry point: refreshHeader only calls update, which checks the
 * player again and adds or drops the now-playing header.
 */
package com.cn21.ecloud.family.service.music;

import android.content.Context;
import android.widget.ListView;

/**
 * The playing-track header of the family file list; refreshHeader() updates it after the page
 * changed its list headers.
 */
public class MusicPlayerHelper extends MusicController {

    public MusicPlayerHelper(Context context, ListView listView) {
        super(context, listView);
    }

    public void refreshHeader() {
        update();
    }
}
