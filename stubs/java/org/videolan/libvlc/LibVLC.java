// Stand-in for the VLC media library (org.videolan.libvlc), written from the app's calls: the library instance a
// player is made from. It decodes nothing; see MediaPlayer.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    private final Context context;
    private boolean released;

    public LibVLC(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignores the options, which libVLC passes on to its engine.
     */
    public LibVLC(Context context, List<String> options) {
        this(context);
    }

    public Context getAppContext() {
        return context;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
