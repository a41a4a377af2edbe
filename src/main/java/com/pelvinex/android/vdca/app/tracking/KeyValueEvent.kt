package com.pelvinex.android.vdca.app.tracking

/** An analytics event carrying one key ([interrupt]) and its value ([metaData]); [timeout] when it has one. */
data class KeyValueEvent(
    val eventName: String,
    val timeout: Long?,
    val interrupt: String,
    val metaData: String,
    val attributes: Map<String, Any?>,
)
