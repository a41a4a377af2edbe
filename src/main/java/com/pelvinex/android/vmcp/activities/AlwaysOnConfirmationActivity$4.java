/*
 * Listens for the end of the success-icon animation and then posts a Runnable that finishes the
 * confirmation activity 2000 ms later. Start and repeat events do nothing.
 */
package com.pelvinex.android.vmcp.activities;

import android.os.Handler;
import android.view.animation.Animation;

final class AlwaysOnConfirmationActivity$4
    implements android.view.animation.Animation.AnimationListener
{
    final AlwaysOnConfirmationActivity activity;

    AlwaysOnConfirmationActivity$4(AlwaysOnConfirmationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation1)
    {
        // new Handler() binds to the calling thread's Looper; animation callbacks arrive on the
        // main thread, so the delayed finish runs there too.
        Handler handler = new Handler();
        java.lang.Runnable runnable = new AlwaysOnConfirmationActivity$4$1(this);
        handler.postDelayed(runnable, 2000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation1)
    {
    }

    @Override
    public void onAnimationStart(Animation animation1)
    {
    }
}
