/*
 * Gson target for the configuration response: a link set plus locale and default locale.
 */
package com.pelvinex.android.common.rest.model.configurations

import com.google.gson.annotations.SerializedName

data class ConfigurationResponse (
    @SerializedName("applinks")
    val appLinks: AppLinks,

    val locale: String,

    val defaultLocale: String
)
