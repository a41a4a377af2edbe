/*
 * Runs spring-driven scale animations on a single view. SCALE_X and SCALE_Y are driven as two
 * SpringAnimation objects that share one SpringForce and are started back to back. Only the
 * SCALE_Y animation carries a listener, so onFinish follows the Y axis alone. When the view is
 * null, each entry point does nothing and onFinish is never called. resetPivot moves the scaling
 * origin to the view's bottom-left corner.
 */
package com.pelvinex.android.vdca.app.strings4

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

object SpringIconAnimator {

    /**
     * Grows the view from 0 to full size with a soft, bouncy spring.
     */
    fun animateScaleIn(iconView: View?, onFinish: () -> Unit) {
        if (iconView != null) {
            val springForce = SpringForce().apply {
                dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }
            SpringAnimation(iconView, DynamicAnimation.SCALE_X).apply {
                spring = springForce
                setStartValue(0.0f)
            }.let { animationX ->
                SpringAnimation(iconView, DynamicAnimation.SCALE_Y).apply {
                    spring = springForce
                    setStartValue(0.0f)
                    // The update listener fires on every Y frame, not just when the animation
                    // ends.
                    addUpdateListener { animation, value, velocity ->
                        onScaleInUpdate(onFinish, animation, value, velocity)
                    }
                }.let {
                    // animateToFinalPosition starts each idle animation. SpringAnimation requires
                    // these calls to run on the main thread.
                    animationX.animateToFinalPosition(1.0f)
                    it.animateToFinalPosition(1.0f)
                }
            }
        }
    }

    private fun onScaleInUpdate(
        onFinish: () -> Unit,
        animation: DynamicAnimation<*>,
        value: Float,
        velocity: Float
    ) {
        // onFinish runs only on a frame whose Y scale is exactly 0.0f, not when the spring comes
        // to rest at 1.
        if (value == 0.0f) {
            onFinish()
        }
    }

    /**
     * Shrinks the view from full size to half with a stiff, lightly bouncy spring.
     */
    fun animateScaleOut(iconView: View?, onFinish: () -> Unit) {
        if (iconView != null) {
            val springForce = SpringForce().apply {
                dampingRatio = SpringForce.DAMPING_RATIO_LOW_BOUNCY
                stiffness = SpringForce.STIFFNESS_HIGH
            }
            SpringAnimation(iconView, DynamicAnimation.SCALE_X).apply {
                spring = springForce
                setStartValue(1.0f)
            }.let { animationX ->
                SpringAnimation(iconView, DynamicAnimation.SCALE_Y).apply {
                    spring = springForce
                    setStartValue(1.0f)
                    // The end listener also fires when the animation is canceled, and
                    // onScaleOutEnd calls onFinish in both cases.
                    addEndListener { animation, canceled, value, velocity ->
                        onScaleOutEnd(onFinish, animation, canceled, value, velocity)
                    }
                }.let {
                    animationX.animateToFinalPosition(0.5f)
                    it.animateToFinalPosition(0.5f)
                }
            }
        }
    }

    private fun onScaleOutEnd(
        onFinish: () -> Unit,
        animation: DynamicAnimation<*>,
        canceled: Boolean,
        value: Float,
        velocity: Float
    ) {
        onFinish()
    }

    /**
     * Grows the view from half size back to full. It is the counterpart of animateScaleOut, which
     * stops at 0.5.
     */
    fun animateBounceIn(iconView: View?, onFinish: () -> Unit) {
        if (iconView != null) {
            val springForce = SpringForce().apply {
                dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }
            SpringAnimation(iconView, DynamicAnimation.SCALE_X).apply {
                spring = springForce
                setStartValue(0.5f)
            }.let { animationX ->
                SpringAnimation(iconView, DynamicAnimation.SCALE_Y).apply {
                    spring = springForce
                    setStartValue(0.5f)
                    addEndListener { animation, canceled, value, velocity ->
                        onBounceInEnd(onFinish, animation, canceled, value, velocity)
                    }
                }.let {
                    animationX.animateToFinalPosition(1.0f)
                    it.animateToFinalPosition(1.0f)
                }
            }
        }
    }

    private fun onBounceInEnd(
        onFinish: () -> Unit,
        animation: DynamicAnimation<*>,
        canceled: Boolean,
        value: Float,
        velocity: Float
    ) {
        onFinish()
    }

    fun resetPivot(iconView: View?) {
        if (iconView != null) {
            iconView.pivotX = 0.0f
            // With the pivot at the bottom-left corner, scaling moves toward that corner. Before
            // layout, height is 0 and the pivot sits at the top-left.
            iconView.pivotY = iconView.height.toFloat()
        }
    }
}
