/*
 * Nothing here ever calls the stored handler, so no player message reaches the app, and the paused
 * flag and size are written but never read.
 */
package org.libsdl;

import android.view.Surface;

/**
 * Stand-in for the SDL library's Java side, through which the native player draws on a surface
 * and reports its events. No native player runs here: the calls keep the surface and size they
 * are given, and the message handler is kept for the player's events.
 */
public class SDLView {

    public interface OnMessageHandler {
        void onMessage(String message);
    }

    public static Surface theSurface;
    private static OnMessageHandler handler;
    private static int width;
    private static int height;
    private static boolean paused;

    public static void init() {
    }

    public static void enableLog(int enable) {
    }

    public static void mute(boolean mute) {
    }

    public static void setOnMessageHandler(OnMessageHandler h) {
        handler = h;
    }

    public static Surface getNativeSurface() {
        return theSurface;
    }

    public static void nativePause() {
        paused = true;
    }

    public static void nativeResume() {
        paused = false;
    }

    public static void onNativeSurfaceChanged() {
    }

    public static void onNativeSurfaceDestroyed() {
    }

    public static void onNativeResize(int w, int h, int format) {
        width = w;
        height = h;
    }
}
