/*
 * Holds two flags, false unless set, for tokenization notifications on this and other devices.
 */
package com.pelvinex.android.vdca.app.o

data class AggregateNotifications(
    val currentDeviceTokenization: Boolean = false,
    val otherDeviceTokenization: Boolean = false
)
