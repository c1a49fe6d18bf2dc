// Stand-in for androidx ColorUtils.setAlphaComponent: the colour with its alpha replaced.
package colorutil;

public final class ColorUtil {
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
