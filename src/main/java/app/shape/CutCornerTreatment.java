/*
 * Draws a corner as a straight cut: the shape path is reset around the scaled size, then one line
 * runs to (interpolation × size, 0).
 */
package app.shape;

import app.moon.util.CornerTreatment;

public final class CutCornerTreatment extends CornerTreatment {
	@Override public final void getCornerPath(ShapePath shapePath, float interpolation, float size) {
		// Interpolation 0.5 with size 16 gives 8.
		float scaledSize = interpolation * size;
		float angle = 90;
		float complementAngle = 0;
		float startShadowAngle = 180;
		shapePath.reset(scaledSize, startShadowAngle, 90);
		// sin(90°) is 1 and sin(0°) is 0, so the line ends at (size × interpolation, 0).
		float endX = (float) (Math.sin(Math.toRadians(angle)) * size * interpolation);
		float endY = (float) (Math.sin(Math.toRadians(complementAngle)) * size * interpolation);
		shapePath.lineTo(endX, endY);
	}
}
