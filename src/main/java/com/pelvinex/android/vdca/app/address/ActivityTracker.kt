/*
 * Counts visible activities in a shared AtomicInteger so the app can tell whether it is in the
 * foreground, and records an abandonment when the last one stops. Each activity adds one on start
 * and one on resume, and removes one on pause and one on stop. The count therefore reaches zero
 * only after an activity's onStop when no other activity has started. At that point the stopped
 * screen is reported twice: as an AbandonmentEvent registered with SessionHolder, and as a
 * background log call. The resumed activity is also kept in companion state for other code to
 * read.
 */
package com.pelvinex.android.vdca.app.address

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.pelvinex.android.vdca.app.BaseEvent
import com.pelvinex.android.vdca.app.analytics.CredentialType
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SessionStore
import com.pelvinex.android.vdca.app.event.AbandonmentEvent
import com.pelvinex.android.vmcp.activities.BaseActivity
import com.pelvinex.pushprovisioning.PushProvisioningBaseActivity
import java.util.concurrent.atomic.AtomicInteger

class ActivityTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val tracker = tracker

    }

    override fun onActivityStarted(activity: Activity) {
        activityCounter.incrementAndGet()
        // Only activities that implement ScreenNamed pass their screen name to the session store's
        // setProfile.
        if (activity is AnalyticsTracker.ScreenNamed) {
            tracker.setProfile((activity as AnalyticsTracker.ScreenNamed).getScreenName())
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        activityCounter.incrementAndGet()
    }

    override fun onActivityPaused(activity: Activity) {
        activityCounter.decrementAndGet()
        currentActivity = null
    }

    /**
     * Switching from A to B runs A paused (1), B started (2), B resumed (3) and A stopped (2), so
     * nothing fires. Pressing Home from B runs paused (1) and stopped (0), which reports B.
     */
    override fun onActivityStopped(activity: Activity) {
        activityCounter.decrementAndGet()
        if (!isForeground) {
            val screenName = (activity as? BaseActivity)?.getScreenName()
            if (screenName != null) {
                // The cast cannot fail here, because a non-null screenName means the as? cast
                // above succeeded.
                sendAbandonmentEvent(screenName, (activity as BaseActivity).getFlowName())
                logBackgroundScreen(screenName)
            } else if (activity is PushProvisioningBaseActivity) {
                sendAbandonmentEvent(BaseEvent.ScreenName.LINK_CARD, BaseEvent.FlowName.LINK_CARD)
                logBackgroundScreen(BaseEvent.ScreenName.LINK_CARD)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    private fun sendAbandonmentEvent(screenName: BaseEvent.ScreenName, flowName: BaseEvent.FlowName?) {
        val analyticsEvent2 = ScreenEvent2.Builder(
            screenName = screenName,
            flowName = flowName,
            eventLabel = BaseEvent.EventLabel.ABANDONMENT_BACKGROUND
        ).build()
        SessionHolder.register(AbandonmentEvent(analyticsEvent2))
    }

    private fun logBackgroundScreen(screenName: BaseEvent.ScreenName) {
        // Passes the screen's value and the background key, together with fixed integers and the
        // current time truncated to Int.
        AnalyticsTracker.dispatchCall(
            arrayOf<Any?>(screenName.value, CredentialType.EventKey.BACKGROUND),
            -736634397,
            736634398,
            System.currentTimeMillis().toInt()
        )
    }

    /**
     * Looked up through AppState on every access rather than held by the tracker.
     */
    private val tracker: SessionStore
        get() = AppState.getInstance().sessionStore

    companion object {

        /**
         * Cleared on pause, so it is null between one activity pausing and the next one resuming.
         */
        private var currentActivity: Activity? = null
        private var activityCounter = AtomicInteger(0)


        val activity: Activity?
            get() = currentActivity

        val isForeground: Boolean
            get() = activityCounter.get() > 0
    }
}
