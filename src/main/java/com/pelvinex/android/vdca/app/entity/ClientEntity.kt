package com.pelvinex.android.vdca.app.entity

/**
 * Immutable record pairing an id with a data string, a stored hash code and a size.
 */
data class ClientEntity(
    val id: Long,
    val data: String,
    val dataHashCode: Int,
    val size: Int
)
