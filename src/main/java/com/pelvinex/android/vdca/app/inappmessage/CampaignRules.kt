/*
 * Gson model of one in-app message campaign: the feature it targets, its rule text, a priority,
 * the platforms it applies to, and the header, body and button title shown to the user.
 */
package com.pelvinex.android.vdca.app.inappmessage

import com.google.gson.annotations.SerializedName

data class CampaignRules(

    @SerializedName("feature") val featureName: String,
    @SerializedName("rules") val rules: String,
    @SerializedName("priority") val priority: Int,
    @SerializedName("supportivePlatforms") val supportedPlatforms: List<String>,
    @SerializedName("messageHeader") val header: String,
    @SerializedName("messageBody") val message: String,
    @SerializedName("buttonTitle") val buttonTitle: String
)
