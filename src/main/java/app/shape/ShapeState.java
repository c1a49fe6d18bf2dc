/*
 * Holds the shareable settings of a shape drawable: model, fill, stroke and ripple colors, tint
 * mode, stroke width, alpha, scale, elevation and padding. A new state either starts from a model
 * with defaults or copies another state field by field. newDrawable wraps the state in a
 * ShapeModelDrawable that is flagged dirty.
 */
package app.shape;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import overlay.ElevationOverlayProvider;

public class ShapeState extends Drawable.ConstantState {
	public ShapeModel shapeModel;
	public ElevationOverlayProvider elevationOverlayProvider;
	public ColorStateList fillColor = null;
	public ColorStateList strokeColor = null;
	public ColorStateList rippleColor = null;
	public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
	public Rect padding = null;
	public float interpolation = 1f;
	public float strokeWidth;
	public float scale = 1f;
	public int alpha = 255;
	public float elevation = 0f;
	public float parentElevation = 0f;
	public int shadowCompatMode = 0;
	public int compatPadding = 0;
	public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

	/**
	 * Every reference field (model, color lists, overlay provider) is shared with orig. Only
	 * padding gets its own Rect, so editing one state's padding in place leaves the other's
	 * intact.
	 */
	public ShapeState(ShapeState orig) {
		shapeModel = orig.shapeModel;
		elevationOverlayProvider = orig.elevationOverlayProvider;
		strokeWidth = orig.strokeWidth;
		fillColor = orig.fillColor;
		strokeColor = orig.strokeColor;
		tintMode = orig.tintMode;
		rippleColor = orig.rippleColor;
		alpha = orig.alpha;
		interpolation = orig.interpolation;
		compatPadding = orig.compatPadding;
		scale = orig.scale;
		elevation = orig.elevation;
		parentElevation = orig.parentElevation;
		shadowCompatMode = orig.shadowCompatMode;
		paintStyle = orig.paintStyle;
		if (orig.padding != null) {
			padding = new Rect(orig.padding);
		}
	}

	/**
	 * All fields but the model keep their defaults: alpha 255, scale and interpolation 1,
	 * FILL_AND_STROKE style and no colors.
	 */
	public ShapeState(ShapeModel shapeModel) {
		this.shapeModel = shapeModel;
		elevationOverlayProvider = null;
	}

	@Override
	public Drawable newDrawable() {
		var drawable = new ShapeModelDrawable(this);
		drawable.dirty = true;
		return drawable;
	}

	@Override
	public final int getChangingConfigurations() {
		// Zero reports no configuration changes that this state depends on.
		return 0;
	}
}
