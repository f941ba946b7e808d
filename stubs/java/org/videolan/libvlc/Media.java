// Stand-in for the VLC media library (org.videolan.libvlc), written from the app's calls: what a player plays (a
// path or an address).
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public interface EventListener {
        void onEvent(Object event);
    }

    private final Uri uri;
    private EventListener listener;
    private boolean released;

    public Media(LibVLC libVLC, String path) {
        // A string containing "://" is taken as an address here, where libVLC takes this
        // constructor's string as a file path.
        this.uri = path != null && path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(String.valueOf(path)));
    }

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
