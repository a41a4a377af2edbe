/*
 * Tags ModalLoadParams with EventType.MODAL_LOAD and exposes them as AnalyticsEvent attributes.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3 as ModalLoadParams

class ModalLoadEvent(params: ModalLoadParams) : AnalyticsEvent(EventType.MODAL_LOAD, params)
