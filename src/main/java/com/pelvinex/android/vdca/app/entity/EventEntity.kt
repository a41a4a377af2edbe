package com.pelvinex.android.vdca.app.entity

/**
 * Event record whose status is its only mutable field; other records are referenced by id fields.
 */
data class EventEntity(
    val id: Long,
    val data: String,
    var status: String,
    val createdTime: Long,
    val size: Int,
    val clientEntityId: Long,
    val userPropertyEntityId: Long
)
