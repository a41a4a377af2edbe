package com.pelvinex.android.vdca.app.analytics

import com.pelvinex.android.vdca.app.events.AnalyticsError

/** The events of the link card screen (wallet list, try again, app redirect button) that a tracker reports. */
interface PushProvisioningAnalyticsTracker {
    fun trackError(error: AnalyticsError)
    fun trackTryAgainClicked()
    fun trackWalletsLoading()
    fun trackWalletsLoadFailed()
    fun trackDownloadAppClicked()
    fun trackDownloadAppButtonShown()
    fun trackContinueToWebsiteClicked()
    fun trackContinueToWebsiteButtonShown()
}
