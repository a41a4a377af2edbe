/*
 * Picks black or white as the color that contrasts more with a given color, comparing
 * ColorContrast.contrastRatio against each.
 */
package com.pelvinex.mobileEnablement.inAppUICore

import android.graphics.Color
import android.view.View

class ColorContrast2 {
    companion object {
        private var counterA = 1
        private var counterB = 0

        /**
         * Returns Color.WHITE when its contrast ratio with the color is at least that of black, so
         * a tie goes to white; in any other case it returns Color.BLACK.
         */
        fun getContrastColor(i: Int): Int {
            val next = counterB + 27
            counterA = next % 128
            val color = i
            val whiteContrast = ColorContrast.contrastRatio(color, Color.WHITE)
            val blackContrast = ColorContrast.contrastRatio(color, Color.BLACK)
            View.getDefaultSize(0, 0)
            if (whiteContrast >= blackContrast) {
                val nextWhite = counterB + 109
                counterA = nextWhite % 128
                return Color.WHITE
            }
            return Color.BLACK
        }
    }
}
