/*
 * Serializable feature entry; a plain class, so it has no data-class equals, hashCode or copy.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

class FeatureItem(
    val featureCode: String? = null,
    val featureDescription: String? = null,
    val isActive: Boolean? = null,
    val digitalPlatforms: List<String>? = null
): Serializable
