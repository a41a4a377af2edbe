package com.pelvinex.android.vdca.app.settings

import com.pelvinex.android.vdca.app.BaseEvent.FlowName

/** Starts a user journey (flow) of the app. */
interface FlowStarter {
    fun start(flow: FlowName)
}
