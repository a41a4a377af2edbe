/*
 * Gson model of the in-app message configuration: an on/off flag and the list of campaign rules.
 */
package com.pelvinex.android.vdca.app.inappmessage

import com.google.gson.annotations.SerializedName

data class InAppMessageData(
    @SerializedName("isInAppMessageApplicable") val inAppMessagesEnabled: Boolean,
    @SerializedName("campaignRules")val inAppMessagesRules: List<CampaignRules>
)
