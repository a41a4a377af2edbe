/*
 * Holds the app's link and legal-document strings, which Gson parses from JSON. SerializedName
 * maps snake_case keys to these properties, and disclosures binds to a key named exactly
 * disclosures. Serializable allows Java serialization of instances.
 */
package com.pelvinex.appConfigService.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppLinks(
    @SerializedName("help_url")
    val helpUrl: String,

    @SerializedName("software_disclosure")
    val softwareDisclosure: String,

    @SerializedName("learn_more_url")
    val learnMoreUrl: String,

    @SerializedName("terms_conditions")
    val termsConditions: String,

    @SerializedName("privacy_policy")
    val privacyPolicy: String,

    @SerializedName("contact_us_url")
    val contactUsUrl: String,

    @SerializedName("about_us_url")
    val aboutUsUrl: String,

    val disclosures: String,

    @SerializedName("client_consumer_url")
    val clientConsumerUrl: String,

    @SerializedName("software_license")
    val softwareLicense: String
) : Serializable
