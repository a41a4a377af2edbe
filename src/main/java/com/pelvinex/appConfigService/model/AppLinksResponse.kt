/*
 * Wraps the AppLinks object found under the JSON key applinks in a response body.
 */
package com.pelvinex.appConfigService.model

import com.google.gson.annotations.SerializedName

data class AppLinksResponse(
    @SerializedName("applinks")
    val appLinks: AppLinks
)
