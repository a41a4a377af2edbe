package com.pelvinex.android.vdca.app.device

/**
 * Source of the behaviour (UEBA) data sent with a request.
 */
enum class ThreatMetrixType {
    THREAT_METRIX
}
