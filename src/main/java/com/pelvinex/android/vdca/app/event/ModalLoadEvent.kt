package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.params.ModalLoadParams

class ModalLoadEvent(params: ModalLoadParams) : AnalyticsEvent(EventType.MODAL_LOAD, params)
