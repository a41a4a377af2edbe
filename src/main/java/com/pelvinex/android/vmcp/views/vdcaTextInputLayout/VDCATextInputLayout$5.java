package com.pelvinex.android.vmcp.views.vdcaTextInputLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class VDCATextInputLayout$5 extends AnimatorListenerAdapter {

    private VDCATextInputLayout layout;

    VDCATextInputLayout$5(VDCATextInputLayout layout2) {
        this.layout = layout2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.layout.errorView.setVisibility(0);
    }
}
