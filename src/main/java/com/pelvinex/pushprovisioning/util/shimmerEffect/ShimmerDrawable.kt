/*
 * Draws an animated gradient band across the drawable's bounds by moving a shader with a matrix on
 * each frame. setConfig stores a ShimmerConfig, picks the blend mode, builds the gradient for the
 * current bounds and rebuilds the animator. onBoundsChange builds the gradient again for the new
 * size and may auto-start the animation. The animator only triggers redraws, and draw reads its
 * animated value (or a manual progress from setProgress) and turns it into a rotation plus a
 * translation of the shader. Animation starts only when the drawable has a callback, that is, when
 * a host is attached.
 */
package com.pelvinex.pushprovisioning.util.shimmerEffect

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import com.pelvinex.pushprovisioning.util.shimmerEffect.ShimmerConfig.Direction.DIRECTION
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.math.tan

class ShimmerDrawable : Drawable() {

    /**
     * Does no calculation itself: each frame only requests a redraw, and draw reads the animator's
     * current value.
     */
    private val updateListener =
        ValueAnimator.AnimatorUpdateListener { valueAnimator ->
            invalidateSelf()
        }

    private var animator: ValueAnimator? = null
    private val paint = Paint()
    private val bounds: Rect = Rect()
    private val matrix: Matrix = Matrix()
    /**
     * A negative value means draw follows the animator; a value of 0 or more overrides it, and
     * setProgress caps it at 1.
     */
    private var progress = -1f
    private var config: ShimmerConfig? = null

    init {
        paint.isAntiAlias = true
    }

    fun setConfig(config: ShimmerConfig?) {
        this.config  = config
        if(config!=null){
            // DST_IN keeps existing content only where the gradient has alpha, so the band acts as
            // a mask; SRC_IN paints the gradient colours only over pixels that already have
            // content.
            paint.xfermode = PorterDuffXfermode(
                if(config.isAlphaMask()){
                    PorterDuff.Mode.DST_IN
                }else{
                    PorterDuff.Mode.SRC_IN
                }
            )
        }
        // The shader is skipped while the bounds are empty, so onBoundsChange builds it again once
        // a size is known.
        updateShader()
        resetAnimator()
        invalidateSelf()
    }

    fun startAnimation(){
        animator?.let { animator ->
            if(!isAnimating() && this@ShimmerDrawable.callback != null){
                animator.start()
            }
        }
    }

    fun stopAnimation() {
        animator?.let { animator ->
            if (isAnimating()) {
                animator.cancel()
            }
        }
    }

    fun isAnimating(): Boolean {
        animator?.let {
            return it.isStarted
        }
        return false
    }

    public override fun onBoundsChange(rect: Rect) {
        super.onBoundsChange(rect)
        bounds.set(rect)
        updateShader()
        maybeStart()
    }

    fun setProgress(progress: Float) {
        // A change between two negative values (for example -1 to -0.5) is ignored, because both
        // mean "follow the animator" and a redraw would change nothing.
        if (progress != this.progress && !(progress < 0 && this.progress < 0)) {
            this.progress = min(progress, 1f)
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        var config = this.config
        if(config == null || paint.shader==null){
            return
        }
        val tiltTan = tan(Math.toRadians(config.getTilt().toDouble())).toFloat()
        // The travel distance is wider than the bounds so the band fully enters and leaves. For
        // example, width 200, height 100 and tilt 20° give tan≈0.364 and translateWidth≈236.4, so
        // progress 0 gives dx=-236.4 and progress 1 gives dx=+236.4.
        val translateWidth = bounds.width() + (tiltTan * bounds.height())
        val translateHeight = bounds.height() + (tiltTan * bounds.width())
        var translateDx = 0f
        var translateDy = 0f
        var progress = progress
        if(progress<0){
            // Before any animator exists, the band is drawn at progress 0.
            progress = animator?.let { it.animatedValue as Float } ?: 0f
        }

        if(config.getDirection() == DIRECTION.leftToRight()){
            translateDx = lerp(-translateWidth,translateWidth,progress)
        }else if(config.getDirection() == DIRECTION.rightToLeft()){
            translateDx = lerp(translateWidth,-translateWidth,progress)
        }else if(config.getDirection() == DIRECTION.topToBottom()){
            translateDy = lerp(-translateHeight,translateHeight,progress)
        }else if(config.getDirection() == DIRECTION.bottomToTop()){
            translateDy = lerp(translateHeight,-translateHeight,progress)
        }else{
            // Any unrecognised direction falls back to left-to-right.
            translateDx = lerp(-translateWidth,translateWidth,progress)
        }

        matrix.reset()
        // The shader is rotated about the centre of the bounds' size, then translated;
        // postTranslate applies the shift after the tilt.
        matrix.setRotate(config.getTilt().toFloat(),bounds.width()/2f,bounds.height()/2f)
        matrix.postTranslate(translateDx,translateDy)
        paint.shader.setLocalMatrix(matrix)
        // The whole bounds rectangle is filled, and the xfermode decides which pixels the gradient
        // affects.
        canvas.drawRect(bounds,paint)
    }

    private fun lerp(a: Float, b: Float, alpha: Float): Float {
        return a + alpha * (b - a)
    }

    override fun setAlpha(alpha: Int) {
        // noop
    }

    /**
     * A missing config, or one that is neither translucent nor an alpha mask, reports OPAQUE.
     */
    override fun getOpacity(): Int {
        config?.let {
            if(it.isTranslucent() || it.isAlphaMask()){
                return PixelFormat.TRANSLUCENT
            }
        }
        return PixelFormat.OPAQUE
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // noop
    }

    private fun resetAnimator() {
        // With no config, the existing animator is left as it is.
        config ?: return
        // The old animator is cancelled and detached so it stops triggering redraws; if it was
        // running, the replacement is started so the animation continues.
        val wasStarted = animator?.let {
            val wasStarted = animator!!.isStarted
            it.cancel()
            it.removeAllUpdateListeners()
            wasStarted
        } ?: false

        // Values above 1 push the band past the far edge, and this overshoot creates the pause
        // between sweeps. For example, duration 1000 and repeatDelay 500 give a range of 0 to 1.5
        // over 1500 ms, so the last 500 ms are spent off-screen.
        val newAnimator =
            ValueAnimator.ofFloat(0f, config!!.getRepeatDelay().toFloat() / config!!.getDuration() + 1f)
        this.animator = newAnimator.apply {
            interpolator = LinearInterpolator()
            repeatMode = config!!.getRepeatMode().toInt()
            startDelay = config!!.getStartDelay()
            repeatCount = config!!.getRepeatCount()
            // Stretching the duration by the delay keeps the speed at one unit of progress per
            // configured duration.
            duration = config!!.getDuration() + config!!.getRepeatDelay()
            addUpdateListener(updateListener)
            if(wasStarted){
                start()
            }
        }
    }

    fun maybeStart(){
        animator?.let { animator ->
            if(!animator.isStarted && config?.isAutoStart()==true && this.callback!=null){
                animator.start()
            }
        }
    }

    private fun updateShader(){
        val bounds = getBounds()
        val width = bounds.width()
        val height = bounds.height()
        // With a zero width or height, no gradient can be sized; the previous shader stays, and if
        // there is none, draw does nothing.
        if(width==0 || height==0){
            return
        }

        config?.let { config ->
            val scaledWidth = config.getScaledWidth(width)
            val scaledHeight = config.getScaledHeight(height)
            val shader = if (config.getShape() == ShimmerConfig.Shape2.SHAPE.linear()) {
                // The linear gradient runs from the origin across the scaled width, or down the
                // scaled height when the direction is vertical.
                val vertical = config.getDirection() == DIRECTION.topToBottom() || config.getDirection() == DIRECTION.bottomToTop()
                val fromX = if (vertical) 0f else scaledWidth.toFloat()
                val fromY = if (vertical) scaledHeight.toFloat() else 0f
                LinearGradient(
                    0f,
                    0f,
                    fromX,
                    fromY,
                    config.getColors(),
                    config.getPositions(),
                    Shader.TileMode.CLAMP
                )
            } else if (config.getShape() == ShimmerConfig.Shape2.SHAPE.radial()) {
                // Dividing the longer side by √2 sets the radius; for example, 200×100 gives about
                // 141.4.
                val maxRadius = (max(scaledWidth, scaledHeight) / sqrt(2.0)).toFloat()
                RadialGradient(
                    scaledWidth / 2f,
                    scaledHeight / 2f,
                    maxRadius,
                    config.getColors(),
                    config.getPositions(),
                    Shader.TileMode.CLAMP
                )
            } else {
                // Any shape other than linear or radial is treated as linear.
                val vertical = config.getDirection() == DIRECTION.topToBottom() || config.getDirection() == DIRECTION.bottomToTop()
                val fromX = if (vertical) 0f else scaledWidth.toFloat()
                val fromY = if (vertical) scaledHeight.toFloat() else 0f
                LinearGradient(
                    0f,
                    0f,
                    fromX,
                    fromY,
                    config.getColors(),
                    config.getPositions(),
                    Shader.TileMode.CLAMP
                )
            }
            paint.shader = shader
        }
    }
}
