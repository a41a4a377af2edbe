/*
 * Slides a view down into place or up out of sight with a 300 ms accelerating translate whose
 * distance is the view's height. slideDown makes the view visible first; slideUp only animates and
 * leaves any end-of-animation work to the optional listener.
 */
package com.pelvinex.android.common.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SlideAnimations {
    public static void slideDown(View v) {
        // Measures first so the height is known even if the view has not been laid out yet.
        v.measure(-1, -2);
        int height = v.getMeasuredHeight();
        v.setVisibility(0);
        // Starts one full height above its place and ends at its normal position.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -height, 0.0F);
        animation.setDuration(300L);
        animation.setInterpolator(new AccelerateInterpolator(0.5F));
        v.getLayoutParams().height = -2;
        v.startAnimation(animation);
    }

    public static void slideUp(View v, Animation.AnimationListener listener) {
        // Uses the laid-out height, so it is zero if the view has not been laid out.
        int height = v.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -height);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300L);
        animation.setInterpolator(new AccelerateInterpolator(0.5F));
        v.startAnimation(animation);
    }

}
