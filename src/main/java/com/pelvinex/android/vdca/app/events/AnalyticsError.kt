package com.pelvinex.android.vdca.app.events

/** Errors the push-provisioning screens report to analytics. */
enum class AnalyticsError {
    NETWORK_FAILED
}
