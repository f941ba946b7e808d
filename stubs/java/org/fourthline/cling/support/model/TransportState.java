// Stand-in for Cling's TransportState of an AVTransport.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM;

    public String getValue() {
        return name();
    }

    public static TransportState valueOrCustomOf(String s) {
        try {
            return valueOf(s);
        } catch (Exception e) {
            // getValue() then gives "CUSTOM", whereas Cling's CUSTOM keeps the unknown text.
            return CUSTOM;
        }
    }
}
