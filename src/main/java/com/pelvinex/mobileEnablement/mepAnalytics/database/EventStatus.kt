package com.pelvinex.mobileEnablement.mepAnalytics.database

/** State of a stored analytics event (EventEntity.status holds its name): waiting for upload, or sent (AnalyticsStore.markSent). */
enum class EventStatus {
    PENDING,
    SENT
}
