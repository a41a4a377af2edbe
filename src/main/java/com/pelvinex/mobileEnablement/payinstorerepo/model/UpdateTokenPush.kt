package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * POJO class of a token update push message
 *
 * @property eventType Kind of update
 * @property eventData Token the update is about
 * */
data class UpdateTokenPush(
    val eventType: EventType? = null,
    val eventData: EventData? = null
)
