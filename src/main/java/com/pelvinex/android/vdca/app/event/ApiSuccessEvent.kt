/*
 * Tags ApiSuccessParams with EventType.API_SUCCESS, and AnalyticsEvent converts them to the
 * attribute map.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams as ApiSuccessParams

class ApiSuccessEvent(params: ApiSuccessParams) : AnalyticsEvent(EventType.API_SUCCESS, params)
