/*
 * Sets up what one shadow is drawn with: a path, a plain shadow paint in the darkest of three
 * black shades (alpha 68, 20 and 0 out of 255), a transparent clearing paint, and dithered fill
 * paints for corners and edges.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {
    public static final float[] cornerOffsets = {0f, 0.5f, 1f};
    public static final float[] edgeOffsets = {0f, 0f, 0.5f, 1f};

    public final Paint cornerPaint;
    public final Paint edgePaint;
    public final Paint shadowPaint;

    public final Paint clearPaint;

    public final Path path;
    public final int shadowStartColor;
    public final int shadowMiddleColor;
    public final int shadowEndColor;
    public static final int[] edgeColors;
    public static final int[] cornerColors;

    static {
        // Sized to match cornerOffsets (3 entries) and edgeOffsets (4 entries), one slot per
        // offset.
        cornerColors = new int[3];
        edgeColors = new int[4];
    }

    public ShadowPaints() {
        path = new Path();
        shadowPaint = new Paint();

        shadowStartColor = ColorUtils.setAlphaComponent(Color.BLACK, 68);
        shadowMiddleColor = ColorUtils.setAlphaComponent(Color.BLACK, 20);
        shadowEndColor = ColorUtils.setAlphaComponent(Color.BLACK, 0);
        shadowPaint.setColor(shadowStartColor);

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Copies cornerPaint's dither flag and FILL style, so that style has to be set before this
        // copy is made.
        edgePaint = new Paint(cornerPaint);
    }
}
