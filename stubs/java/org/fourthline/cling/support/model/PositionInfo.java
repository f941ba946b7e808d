// Stand-in for Cling's PositionInfo: the answer of GetPositionInfo (times as H:MM:SS strings).
package org.fourthline.cling.support.model;

public class PositionInfo {
    private final long trackDurationSeconds;
    private final long trackElapsedSeconds;

    /**
     * Built from seconds, unlike Cling's, which is built from the answer's H:MM:SS strings; the
     * string getters format back, so 3723 gives "1:02:03".
     */
    public PositionInfo(long trackDurationSeconds, long trackElapsedSeconds) {
        this.trackDurationSeconds = trackDurationSeconds;
        this.trackElapsedSeconds = trackElapsedSeconds;
    }

    public long getTrackDurationSeconds() {
        return trackDurationSeconds;
    }

    public long getTrackElapsedSeconds() {
        return trackElapsedSeconds;
    }

    public int getElapsedPercent() {
        return trackDurationSeconds <= 0 ? 0 : (int) (trackElapsedSeconds * 100 / trackDurationSeconds);
    }

    public String getTrackDuration() {
        return format(trackDurationSeconds);
    }

    public String getRelTime() {
        return format(trackElapsedSeconds);
    }

    private static String format(long s) {
        return String.format("%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }
}
