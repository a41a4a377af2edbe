package com.pelvinex.pushprovisioning.util.shimmerEffect

import android.animation.ValueAnimator
import android.graphics.Color
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * How a [ShimmerDrawable] paints and moves its band: direction, shape, tilt, colours along the band
 * and the timing of the sweep.
 */
class ShimmerConfig(
    private val direction: Int = Direction.DIRECTION.leftToRight(),
    private val shape: Int = Shape2.SHAPE.linear(),
    private val tilt: Float = 20f,
    private val alphaMask: Boolean = true,
    private val autoStart: Boolean = true,
    baseColor: Int = Color.argb(76, 255, 255, 255),
    highlightColor: Int = Color.WHITE,
    intensity: Float = 0f,
    dropoff: Float = 0.5f,
    private val widthRatio: Float = 1f,
    private val heightRatio: Float = 1f,
    private val fixedWidth: Int = 0,
    private val fixedHeight: Int = 0,
    private val duration: Long = 1000L,
    private val repeatDelay: Long = 0L,
    private val startDelay: Long = 0L,
    private val repeatCount: Int = ValueAnimator.INFINITE,
    private val repeatMode: Int = ValueAnimator.RESTART,
) {
    /** Base, highlight, highlight, base: the band is brightest in its middle. */
    private val colors = intArrayOf(baseColor, highlightColor, highlightColor, baseColor)

    /** Where the colours stand along the band, from the intensity (flat middle) and the dropoff (fade). */
    private val positions = floatArrayOf(
        max((1f - intensity - dropoff) / 2f, 0f),
        max((1f - intensity - 0.001f) / 2f, 0f),
        min((1f + intensity + 0.001f) / 2f, 1f),
        min((1f + intensity + dropoff) / 2f, 1f),
    )

    private val translucent = colors.any { Color.alpha(it) != 255 }

    fun getDirection(): Int = direction
    fun getShape(): Int = shape
    fun getTilt(): Float = tilt
    fun isAlphaMask(): Boolean = alphaMask
    fun isTranslucent(): Boolean = translucent
    fun isAutoStart(): Boolean = autoStart
    fun getColors(): IntArray = colors
    fun getPositions(): FloatArray = positions
    fun getDuration(): Long = duration
    fun getRepeatDelay(): Long = repeatDelay
    fun getStartDelay(): Long = startDelay
    fun getRepeatCount(): Int = repeatCount
    fun getRepeatMode(): Int = repeatMode

    /** The band width for a [width] wide area: the fixed width if set, else the ratio of the area. */
    fun getScaledWidth(width: Int): Int = if (fixedWidth > 0) fixedWidth else (widthRatio * width).roundToInt()

    /** The band height for a [height] high area: the fixed height if set, else the ratio of the area. */
    fun getScaledHeight(height: Int): Int = if (fixedHeight > 0) fixedHeight else (heightRatio * height).roundToInt()

    class Direction {
        object DIRECTION {
            fun leftToRight(): Int = 0
            fun topToBottom(): Int = 1
            fun rightToLeft(): Int = 2
            fun bottomToTop(): Int = 3
        }
    }

    class Shape2 {
        object SHAPE {
            fun linear(): Int = 0
            fun radial(): Int = 1
        }
    }
}
