package com.pelvinex.android.vmcp.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

//This animation  listener will cause the BaseLandingActivity update its UI

class UiUpdateAnimatorListener(private val landingActivity: BaseLandingActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        landingActivity.updateUi()
    }

}
