/*
 * Immutable holder for one content item: type, MIME type and encoded data.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

data class Content(val contentType: String, val mimeType: String, val encodedData: String)
