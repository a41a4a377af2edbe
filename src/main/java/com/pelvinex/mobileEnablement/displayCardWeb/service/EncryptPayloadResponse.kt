/*
 * Holds the decoded SDK payload string and the prefix that comes with it.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.service

data class EncryptPayloadResponse(
    val encPayLoad: String,
    val prefix: String
)
