package com.pelvinex.pushprovisioning.util.shimmerEffect

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that draws a moving [ShimmerDrawable] band over its children while content loads.
 * [startShimmer] starts the shimmer and [stopShimmer] stops it.
 */
class ShimmerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shimmerDrawable = ShimmerDrawable()

    init {
        setWillNotDraw(false)
        shimmerDrawable.callback = this
        shimmerDrawable.setConfig(ShimmerConfig())
    }

    /** Starts the shimmer. */
    fun startShimmer() {
        shimmerDrawable.startAnimation()
    }

    /** Stops the shimmer. */
    fun stopShimmer() {
        shimmerDrawable.stopAnimation()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        shimmerDrawable.setBounds(0, 0, width, height)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        shimmerDrawable.draw(canvas)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopShimmer()
    }

    override fun verifyDrawable(who: android.graphics.drawable.Drawable): Boolean =
        super.verifyDrawable(who) || who === shimmerDrawable
}
