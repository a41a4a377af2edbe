/*
 * Serializable add-card form layout made of field and label lists, each nullable.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class PresentationAddCardResponse(
    val fields: List<FieldItem>? = null,
    val labels: List<LabelItem>? = null
): Serializable
