/*
 * Tags AppExitParams with EventType.APP_EXIT and exposes them as AnalyticsEvent attributes.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent3 as AppExitParams

class AppExitEvent(params: AppExitParams) : AnalyticsEvent(EventType.APP_EXIT, params)
