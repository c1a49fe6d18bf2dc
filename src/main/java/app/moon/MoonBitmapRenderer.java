package app.moon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.selverel.moonwallpaper.R;

/**
 * Renders the moon phase bitmap from the moon image resource.
 */
public final class MoonBitmapRenderer {
	public final Bitmap sourceBitmap;
	public int[] sourcePixels;
	public int[] outputPixels = null;
	public final int size; //the sides of the drawn image in pixels
	public final double cellSize;

	/**
	 * The class constructor.
	 * @param resources - the current contexts resources.
	 * @param resultImageSize - the size of the result bitmap in pixels. If 0 - the source moon image will be used in its original resolution.
	 */
	public MoonBitmapRenderer(Resources resources, int resultImageSize) {
			// Scales the image to a square of resultImageSize unless its height already matches.
			// The decoded bitmap is recycled only when a scaled copy replaced it.
			if (resultImageSize > 0) {
				Bitmap temp = BitmapFactory.decodeResource(resources, R.drawable.awan_dawan);
				if (resultImageSize != temp.getHeight())
					sourceBitmap = Bitmap.createScaledBitmap(temp, resultImageSize, resultImageSize, true);
				else
					sourceBitmap = temp;
				if (sourceBitmap != temp)
					temp.recycle();
			}
			else sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.awan_dawan);


			// Get bitmap info
			size = sourceBitmap.getWidth();
			// Sets the width of the soft edge at the shadow line. For example, size 320 gives 20.
			cellSize = (double)size / 16.0;
			int sourcePixelCount = size * size;

			// Both buffers hold width × width pixels.
			sourcePixels = new int[sourcePixelCount];
			outputPixels = new int[sourcePixelCount];
	}

	/**
	 * Returns the same instance when angle is 0, and callers compare references before recycling.
	 * Other angles enlarge the bounds, so the centre is cropped back to the source size.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int angle) {
		if (angle == 0)
			return source;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		if (result.getWidth() > source.getWidth()) {
			Bitmap x = Bitmap.createBitmap(result, (result.getWidth() - source.getWidth()) / 2,
					(result.getWidth() - source.getWidth()) / 2, source.getWidth(), source.getHeight());
			result.recycle();
			return x;
		}
		else return result;
	}

	public static Bitmap addGlowBorder(Bitmap sourceBitmap) {
		int glowColor = Color.argb(0xAA, 0xFF, 0xFF, 0xFF);

		// The result grows by 160 px on each side. For example, a 200 px bitmap becomes 520 px.
		final int glowRadius = 160;
		final int bmWidth = sourceBitmap.getWidth();
		final int bmHeight = sourceBitmap.getHeight();
		final Bitmap gBitmap = Bitmap.createBitmap(bmWidth + glowRadius * 2,
				bmHeight + glowRadius * 2,
				Bitmap.Config.ARGB_8888);

		if (gBitmap == null || gBitmap.isRecycled())
			return sourceBitmap;
		final Canvas canvas = new Canvas(gBitmap);
		final Paint ptGlow = new Paint();
		ptGlow.setColor(glowColor);

		final Bitmap extracted_GlowFilter = sourceBitmap.extractAlpha();
		if (extracted_GlowFilter == null || extracted_GlowFilter.isRecycled()) {
			gBitmap.recycle();
			return sourceBitmap; // return the source bitmap, not modified by glow
		}

		// OUTER blur paints only outside the alpha shape. The source is then drawn over it at the
		// same offset.
		ptGlow.setMaskFilter(new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER));
		canvas.drawBitmap(extracted_GlowFilter, glowRadius, glowRadius, ptGlow);
		extracted_GlowFilter.recycle();

		canvas.drawBitmap(sourceBitmap, glowRadius, glowRadius, null);

		return gBitmap;
	}


    /**
     * Renders the bitmap of the moon. The source image and pixel buffers are released afterwards.
     *
     * @param pa                  - the moon phase in radians.
     * @param horizonAngle        - the angle the source image is turned back by before shading.
     * @param angle               - the angle to rotate the bitmap.
     * @param outputRotation      - the extra rotation applied to the result bitmap.
     * @param enableWarmMoonLight - if true - a warm light is imitating on the moon image
     * @param moonImageBrightness - the brightness mode of the moon image
     * @param alphaCoefficient    - the value subtracted from the alpha channel
     * @return a bitmap of the moon image
     */
    public final Bitmap renderMoonPhase(double pa, int horizonAngle, int angle, int outputRotation,
                                         boolean enableWarmMoonLight, int moonImageBrightness, int alphaCoefficient) {
        while (angle < 0) angle += 360;
        while (angle >= 360) angle -= 360;

        int rotationAngle = 0;
        // For example, angle 30 gives 60 and angle 200 gives 70. The source is turned back by this
        // amount before shading, and the result is turned forward by it.
        if (angle <= 180) rotationAngle = 90 - angle;
        else rotationAngle = 270 - angle;

        // Within about 0.63 rad of new moon, a white circle replaces the image. hdelta moves it
        // half a pixel left while waxing and right while waning.
        boolean displayNewFirstMoon = pa <= 0.6283185400806344 || pa >= 5.654866626658817;
        Bitmap inputMoonImage;
        if (displayNewFirstMoon) {
            // Near the new moon a plain filled circle is used instead of the source image
            Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            p2.setStrokeWidth(0.0f);
            p2.setShader(null);
            p2.setColor(Color.WHITE);
            p2.setAntiAlias(true);
            p2.setStyle(Paint.Style.FILL);
            inputMoonImage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(inputMoonImage);
            float hdelta = (pa <= Math.PI ? -0.5f : 0.5f);
            float radius = size / 2.0f;
            c.drawCircle(hdelta + radius, radius, radius - 0.5f, p2);
        }
        else {
			// Rotate the source image
			inputMoonImage = rotateBitmap(sourceBitmap, -horizonAngle - rotationAngle);
        }

        inputMoonImage.getPixels(sourcePixels, 0, size, 0, 0, size, size);

		// The pixels are already copied, so the rotated copy can be recycled. The source may be
		// returned unchanged and must not be recycled here.
		if (inputMoonImage != sourceBitmap)
			inputMoonImage.recycle();

		// copy the source data to the buffer
		System.arraycopy(sourcePixels, 0, outputPixels, 0, sourcePixels.length);

		// Shade each pixel by the lit part of the disc
		int[] outIma = outputPixels;
		int src_width = size;
		int first = 0;
		int last = src_width - 1;
		double center_c = ((double) last - first + 1) / 2.0;
        boolean waxing = pa < Math.PI;
		double c = Math.cos(pa);
		// Ambient light is 0.1 at new moon and 0 at full moon. Brightness mode 3 forces it to 0.
		double amb = (1 + c) * 0.05;
        if (moonImageBrightness == 3) amb = 0.0;


        double bs = Math.abs(Math.sin(pa)) * cellSize;
		double x = (c * center_c);


		if (!waxing) {
			x = -center_c * c;
		}

		for (int ciy = 0; ciy < size; ciy++) {
			int liy = ciy - src_width / 2;
			double lidxmax = 0;
			int mux = 0;
			// The 1e-5 keeps |y| just below 1 on the top row, so the sqrt argument stays positive.
			double y = (liy) / (center_c + 1e-5);
			if (ciy >= first && ciy <= last) {
				lidxmax = Math.sqrt(1 - (y * y));
				// mux is the shadow-line column for this row. lidxmax is then reused as the width
				// of the soft edge, bs × (half-chord + 1).
				mux = src_width / 2 + (int) Math.round(x * lidxmax);
				lidxmax = Math.round(bs * (lidxmax+1));
			}
			for (int cix = 0; cix < src_width; cix++) {
				int oIdx = ciy * src_width + cix;
				double prop = amb;
				int alpha = (outIma[oIdx] >> 24) & 0xFF;
				int red = (outIma[oIdx] >> 16) & 0xFF;
				int green = (outIma[oIdx] >> 8) & 0xFF;
				int blue = outIma[oIdx] & 0xff;


				// proportion of light at this pixel

				if (waxing) {
					// Waxing: pixels left of mux get the ambient light and pixels past the edge
					// are fully lit. Inside the edge, light falls off quadratically, from 1.0 at
					// the edge's end to amb at mux.
					if (cix <= mux)
						prop = amb;
					else {
						if (cix <= mux + lidxmax) {
							int delta = mux + (int) lidxmax - cix;
							prop = 1.0 - (1.0 - amb) * (delta * delta) / (lidxmax * lidxmax);
						} else prop = 1.0;
					}
				} else {

					if (cix >= mux)
						prop = amb;
					else {
						if (cix >= mux - lidxmax) {
							int delta = cix - mux + (int) lidxmax;
							prop = 1.0 - (1.0 - amb) * (delta * delta) / (lidxmax * lidxmax);
						}
						else prop = 1.0;
					}
				}


				// scale the color using the proportion
				if (moonImageBrightness < 3) { // 0,1,2, do not use for the 3 (bright)
					red = (int) ((red * prop) + 0.5);
					green = (int) ((green * prop) + 0.5);
					blue = (int) ((blue * prop) + 0.5);
				}

				if ((moonImageBrightness == 1) && (alpha != 0)) {
					alpha = (int) ((alpha * prop) + 0.5);
					alpha += 70;
					if (alpha > 255)
						alpha = 255;
				} else if ((moonImageBrightness == 2) || (moonImageBrightness == 3)) {

					alpha = (int) ((alpha * prop) + 0.5);
				}

				// Apply warm light color if enabled
				if (enableWarmMoonLight && (red + green + blue) != 0) {
					if (green - 30 >= 0) green -= 30;
					if (blue - 60 >= 0) blue -= 60;
				}


				double distance;
				if (pa <= Math.PI / 2.0)
					distance = Math.PI / 2.0 - pa;
				else if (pa >= (3.0 * Math.PI / 2.0)) distance = pa - 3.0 * Math.PI / 2.0;
				else
					distance = 0.0;
				// Up to 100 is added to each channel away from the quarters. For example, pa = π/4
				// gives 50, and pa between π/2 and 3π/2 gives 0.
				int distanceFromFirstQuadrantAnd100Max = (int) (distance * 100.0 / (Math.PI / 2.0));

				red += distanceFromFirstQuadrantAnd100Max;
				if (red > 255) red = 255;
				green += distanceFromFirstQuadrantAnd100Max;
				if (green > 255) green = 255;
				blue += distanceFromFirstQuadrantAnd100Max;
				if (blue > 255) blue = 255;
				alpha -= alphaCoefficient;
				if (alpha < 0)
					alpha = 0;

				// All channels are within 0..255 here, so adding them packs ARGB.
				int v = (alpha << 24) + (red << 16) + (green << 8) + blue;
				outIma[oIdx] = v;
			}
		}

		Bitmap moonImage = Bitmap.createBitmap(src_width, src_width, Bitmap.Config.ARGB_8888);
		moonImage.setPixels(outputPixels, 0, size, 0, 0, size, size);

		// The source bitmap and buffers are released, so each renderer renders only once.
		if (sourceBitmap != null) sourceBitmap.recycle();
		sourcePixels = null;
		outputPixels = null;
		Bitmap res =  rotateBitmap(moonImage, rotationAngle + outputRotation);
		if (res != moonImage)
			moonImage.recycle();
		return res;
	}
}
