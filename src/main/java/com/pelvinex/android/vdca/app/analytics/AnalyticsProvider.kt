package com.pelvinex.android.vdca.app.analytics

import com.pelvinex.android.vdca.app.session6.Holder

/** The analytics tracker of the current push-provisioning session (the one [Holder] keeps), if any. */
object AnalyticsProvider {
    @JvmStatic
    fun getTracker(): Any? = Holder.getSession()
}
