package com.pelvinex.android.vdca.app.trace

/** Starts the traces of the flows. */
object TraceFactory {
    fun newTrace(name: String): FlowTrace = FlowTrace(name)
}
