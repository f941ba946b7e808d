/*
 * Adds no behaviour of its own: it is MusicController under another name, so every call goes
 * straight to the base class's init, attach, update and release.
 */
package com.cn21.ecloud.family.service.music;

import android.content.Context;
import android.widget.ListView;

/**
 * The playing-track header of a page under the name AlbumCityFragment uses; update() refreshes it
 * after the page changed its list headers.
 */
public class MusicHelper extends MusicController {

    public MusicHelper(Context context, ListView listView) {
        super(context, listView);
    }
}
