/*
 * Relays host lifecycle callbacks into a BiometricEnrollmentViewModel: resume stores a weak
 * reference to the activity in it, start clears whatever reference it holds, and pause resets the
 * secure configuration in the shared AppState singleton; create and stop do nothing.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.app.Activity
import android.os.Bundle
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.mobileEnablement.featureGateway.FeatureLifecycleCallbacks
import java.lang.ref.WeakReference

class ActivityLifecycleTracker(private val owner: BiometricEnrollmentViewModel) : FeatureLifecycleCallbacks {

    override fun onActivityCreated(savedInstanceState: Bundle?, activity: Activity) {
    }

    override fun onResume(activity: Activity) {
        BiometricEnrollmentViewModel.assignActivityRef(owner, WeakReference(activity))
    }

    override fun onStart(activity: Activity) {
        BiometricEnrollmentViewModel.getActivityRef(owner)?.clear()
    }

    override fun onPause() {
        AppState.getInstance().secureConfig.reset()
    }

    override fun onStop(activity: Activity) {
    }
}
