/*
 * Tags DeepLinkRequest params with EventType.DEEPLINK_SUCCESS for the shared attribute map.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.DeepLinkRequest

class DeeplinkSuccessEvent(params: DeepLinkRequest) : AnalyticsEvent(EventType.DEEPLINK_SUCCESS, params)
