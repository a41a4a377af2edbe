package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.params.ReferrerInstallParams

/**
 * Referrer install analytics event.
 *
 * @param params Referrer install content.
 */
class ReferrerInstallEvent(params: ReferrerInstallParams) : AnalyticsEvent(EventType.REFERRER_INSTALL, params)
