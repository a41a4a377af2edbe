package com.pelvinex.android.vdca.app.config

/**
 * The bucket an event goes to: crash information or analytics.
 */
enum class EventKey {
    CRASHLYTICS,
    ANALYTICS
}
