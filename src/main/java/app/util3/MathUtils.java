package app.util3;

import app.base.Checks;
import app.base.MathBase;

/** A class for arithmetic functions not in {@link MathBase}. */
public final class MathUtils extends MathBase {
  /**
   * Returns the value nearest to {@code value} which is within the closed range {@code [min..max]},
   * If {@code value} is within the range {@code [min..max]}, {@code value} is returned
   * unchanged.
   */
  public static int clamp(int value, int min, int max) {
    // min == max is accepted and then always yields min; min > max is rejected before any
    // clamping.
    Checks.checkArgument(
        min <= max, "min (%s) must be less than or equal to max (%s)", min, max);
    return Math.min(Math.max(value, min), max);
  }

  /** Casts a {@code long} to an {@code int}, saturating at the {@code int} bounds. */
  public static int toIntSaturated(long value) {
    if (value > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    if (value < Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    }
    // Only reached within int range, so the cast keeps the value exactly; 3_000_000_000L would
    // have returned Integer.MAX_VALUE above.
    return (int) value;
  }
}
