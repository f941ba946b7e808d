package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer library's native library loader hook.
 */
public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
