package com.pelvinex.android.vdca.app.repository

import com.pelvinex.android.vdca.app.callbacks2.Callback2
import com.pelvinex.android.vdca.app.crypto5.ProxyFlowDetector
import com.pelvinex.android.vdca.app.state2.CardListSource
import java.util.UUID

/**
 * Starts the traced flow of the order-insights requests and hands out the logger that reports the
 * outcomes into it.
 */
object ObjectRepository {

    private var detector: ProxyFlowDetector? = null

    /** Starts a new flow, under a fresh flow id. */
    fun initialize() {
        detector = ProxyFlowDetector(UUID.randomUUID().toString()).also { it.startFlow() }
    }

    /** The logger of the flow started by [initialize] (starting one first if none runs yet). */
    fun createBaseRepository(): Callback2<CardListSource> {
        val current = detector ?: ProxyFlowDetector(UUID.randomUUID().toString()).also {
            it.startFlow()
            detector = it
        }
        return current.getFlowResult()
    }
}
