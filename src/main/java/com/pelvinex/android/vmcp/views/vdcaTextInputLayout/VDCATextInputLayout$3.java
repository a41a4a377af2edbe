package com.pelvinex.android.vmcp.views.vdcaTextInputLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class VDCATextInputLayout$3 extends AnimatorListenerAdapter {

    private VDCATextInputLayout layout;
    private CharSequence text;

    VDCATextInputLayout$3(VDCATextInputLayout layout2, CharSequence charSequence) {
        this.layout = layout2;
        this.text = charSequence;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.layout.errorView.setText(this.text);
        this.layout.errorView.setVisibility(4);
    }
}
