package com.pelvinex.android.vdca.app.cache

/**
 * A fraud alert push notification that the user opened: the alert activity and reference, the card
 * instrument it concerns (the key under which the alert is kept), its texts, whether the alert has
 * been acknowledged and whether the app was launched from the notification.
 */
data class VivaNotificationContent(
    val activityId: String,
    val refId: String,
    val instrumentName: String,
    val title: String,
    val message: String,
    var isAcknowledged: Boolean,
    val isLaunchedFromNotification: Boolean
)
