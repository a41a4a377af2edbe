package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent4 as ReferrerInstallParams

/**
 * Referrer install analytics event.
 *
 * @param params Referrer install content.
 */
class ReferrerInstallEvent(params: ReferrerInstallParams) : AnalyticsEvent(EventType.REFERRER_INSTALL, params)
