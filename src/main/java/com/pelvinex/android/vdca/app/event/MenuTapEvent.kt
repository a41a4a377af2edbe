/*
 * Tags MenuTapParams with EventType.MENU_TAP for the shared attribute map.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.MenuTapParams

class MenuTapEvent(params: MenuTapParams) : AnalyticsEvent(EventType.MENU_TAP, params)
