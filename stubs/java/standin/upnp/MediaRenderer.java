// Stand-in for a DLNA media renderer (a TV) on the local network: the device the UPnP stand-in
// (org.fourthline.cling) finds and sends its AVTransport and RenderingControl actions to.
package standin.upnp;

import java.util.ArrayList;
import java.util.List;

public class MediaRenderer {

    /** The renderers on the stand-in LAN; a search finds these. */
    public static final List<MediaRenderer> ON_LAN = new ArrayList<MediaRenderer>();

    public static synchronized MediaRenderer plugIn(String friendlyName, String udn) {
        MediaRenderer r = new MediaRenderer(friendlyName, udn);
        ON_LAN.add(r);
        return r;
    }

    public static synchronized void unplugAll() {
        ON_LAN.clear();
    }

    public final String friendlyName;
    public final String udn;
    public volatile String uri;
    public volatile String metaData;
    /** AVTransport state: NO_MEDIA_PRESENT, STOPPED, PLAYING, PAUSED_PLAYBACK. */
    public volatile String transportState = "NO_MEDIA_PRESENT";
    /**
     * This never advances while PLAYING, since only seek and stop change it, whereas a real
     * renderer's position grows as it plays.
     */
    public long elapsedSeconds;
    /**
     * Every URI lasts this long, 600 unless the field is set, whatever the media; a real renderer
     * takes the duration from the media itself.
     */
    public long durationSeconds = 600;
    public long volume = 20;
    public final List<String> actions = new ArrayList<String>();

    public MediaRenderer(String friendlyName, String udn) {
        this.friendlyName = friendlyName;
        this.udn = udn;
    }

    public synchronized void setUri(String uri, String metaData) {
        actions.add("SetAVTransportURI");
        this.uri = uri;
        this.metaData = metaData;
        this.elapsedSeconds = 0;
        this.transportState = "STOPPED";
    }

    /** False when there is nothing to play. */
    public synchronized boolean play() {
        actions.add("Play");
        if (uri == null) {
            return false;
        }
        transportState = "PLAYING";
        return true;
    }

    public synchronized boolean pause() {
        actions.add("Pause");
        if (!"PLAYING".equals(transportState)) {
            return false;
        }
        transportState = "PAUSED_PLAYBACK";
        return true;
    }

    public synchronized void stop() {
        actions.add("Stop");
        if (uri != null) {
            transportState = "STOPPED";
        }
        elapsedSeconds = 0;
    }

    public synchronized boolean seek(long seconds) {
        actions.add("Seek");
        if (uri == null || seconds > durationSeconds) {
            return false;
        }
        elapsedSeconds = seconds;
        return true;
    }

    public synchronized void setVolume(long volume) {
        actions.add("SetVolume");
        this.volume = Math.min(100, volume);
    }

    /** The renderer's RenderingControl LastChange event. */
    public synchronized String lastChange() {
        return "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\"><InstanceID val=\"0\">"
                + "<Volume channel=\"Master\" val=\"" + volume + "\"/></InstanceID></Event>";
    }
}
