package com.pelvinex.mobileEnablement.inAppUICore;

import android.graphics.Color;

/**
 * This class is used to determine color contrast between the background and the foreground color.
 */
public final class ColorContrast {

  /**
   * Returns the contrast ratio between the two colors, ranging from 1 (no contrast) to 21
   * (black on white).
   *
   * @return A double value representing the ratio of the luminance of the lighter of the foreground
   * or background color plus 0.05 divided by the luminance of the darker of the foreground or
   * background color plus 0.05.
   */
  public static final double contrastRatio(int foregroundColor, int backgroundColor){
    // Color.luminance gives relative luminance from 0 (black) to 1 (white).
    float l1 = Color.luminance(backgroundColor);
    float l2 = Color.luminance(foregroundColor);
    // Using max and min makes argument order irrelevant and the result at least 1; the 0.05 offset
    // avoids division by zero. Example: white on black is 1.05 / 0.05 = 21.
    return (Float.max(l1,l2) + 0.05) / (Float.min(l1, l2) + 0.05);
  }
}
