package app.shape;

import android.graphics.RectF;

import java.util.Arrays;

public final class AdjustedCornerSize implements CornerSize {

  public final CornerSize wrapped;
  public final float offset;

  /**
   * Keeps a single wrapper level: AdjustedCornerSize(2, AdjustedCornerSize(3, t)) holds offset 5
   * around t and equals one built directly with 5.
   */
  public AdjustedCornerSize(float offset, CornerSize wrapped) {
    // Collapse nested wrappers into one, summing their offsets
    while (wrapped instanceof AdjustedCornerSize) {
      offset += ((AdjustedCornerSize) wrapped).offset;
      wrapped = ((AdjustedCornerSize) wrapped).wrapped;
    }
    this.wrapped = wrapped;
    this.offset = offset;
  }

  @Override
  public final float getCornerSize(RectF bounds) {
    // Never below zero: a wrapped offset of 4 with offset −6 gives 0.
    return Math.max(0f, wrapped.getCornerSize(bounds) + offset);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AdjustedCornerSize)) {
      return false;
    }
    AdjustedCornerSize other = (AdjustedCornerSize) o;
    return wrapped.equals(other.wrapped) && offset == other.offset;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {wrapped, offset});
  }
}
