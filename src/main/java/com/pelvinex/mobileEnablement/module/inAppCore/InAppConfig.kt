/*
 * Holds the environment, app ID and optional extra settings for in-app setup.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

data class InAppConfig(
    val environment: String,
    val appId: String,
    val otherInfo: Map<String, Any>? = null
)
