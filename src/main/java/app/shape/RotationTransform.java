package app.shape;

import app.moon.util.CornerTreatment;

public final class RotationTransform extends CornerTreatment {
	@Override public final void getCornerPath(ShapePath r, float volume, float maxAmp) {
		float scaledAmplitude = volume * maxAmp;
		float amplitudeModifier2 = 90;
		float amplitudeModifier3 = 0;
		float rotateAmplitude = 180;
		r.reset(scaledAmplitude, rotateAmplitude, 90);
		// sin(90°) is 1 and sin(0°) is 0, so the line ends at (maxAmp × volume, 0).
		float translateX = (float) (Math.sin(Math.toRadians(amplitudeModifier2)) * maxAmp * volume);
		float translateY = (float) (Math.sin(Math.toRadians(amplitudeModifier3)) * maxAmp * volume);
		r.lineTo(translateX, translateY);
	}
}
