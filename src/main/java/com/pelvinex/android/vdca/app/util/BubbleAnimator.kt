package com.pelvinex.android.vdca.app.util

import android.view.View

/** Animations of the link bubble of the link card screen: shrink out, grow in, and the success pop. */
object BubbleAnimator {
    private const val DURATION = 250L

    /** Stops any running animation and shows the view at full size. */
    @JvmStatic
    fun reset(view: View) {
        view.animate().cancel()
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
    }

    @JvmStatic
    fun animateOut(view: View, onEnd: () -> Unit) {
        view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction { onEnd() }.start()
    }

    @JvmStatic
    fun animateIn(view: View, onEnd: () -> Unit) {
        view.alpha = 0f
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction { onEnd() }.start()
    }

    /** Grows the view past its size and back, then calls [onEnd]. */
    @JvmStatic
    fun animateSuccess(view: View, onEnd: () -> Unit) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(DURATION).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction { onEnd() }.start()
        }.start()
    }
}
