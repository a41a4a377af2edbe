/*
 * Tags UserGuidParams with EventType.USER_DETAILS for the shared attribute map.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.UserGuidParams

class UserDetailsEvent(params: UserGuidParams) : AnalyticsEvent(EventType.USER_DETAILS, params)
