package com.pelvinex.android.vdca.app.session4

import com.pelvinex.android.vdca.app.lookup2.Environment

/**
 * Immutable SDK configuration; environment and appId are mandatory, while otherInfo may be null.
 */
data class InAppConfig(
    val environment: Environment, // required
    val appId: String, // required
    val otherInfo: Map<String, Any>? // optional
) {
    /**
     * Prints a class name that differs from InAppConfig, with otherInfo shown as "null" when
     * absent.
     */
    override fun toString(): String =
        "VisaInAppConfig(environment=$environment, appId=$appId, otherInfo=$otherInfo)"
}
