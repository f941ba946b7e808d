// Stand-in for the VLC app helpers (org.videolan.vlc.util), written from the app's calls: the one library instance.
package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;

public final class VLCInstance {
    private static LibVLC instance;

    private VLCInstance() {
    }

    public static synchronized LibVLC get(Context context) {
        if (instance == null) {
            instance = new LibVLC(context);
        }
        return instance;
    }
}
