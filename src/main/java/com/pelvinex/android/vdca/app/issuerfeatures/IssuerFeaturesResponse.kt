/*
 * Holds an issuer's feature configuration as a Gson-mapped response: application details,
 * features, linked apps, location types, locales, country and currency codes, and custom features,
 * with each JSON key taken from its property name.
 */
package com.pelvinex.android.vdca.app.issuerfeatures

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.common.rest.model.applicationlaunch.AppDetailApplication
import com.pelvinex.android.common.rest.model.applicationlaunch.AppFeatureDetails
import com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale
import com.pelvinex.android.common.rest.model.applinking.LinkedAppDetail
import com.pelvinex.android.common.rest.model.customfeatures.CustomFeatureMaps
import com.pelvinex.android.common.rest.model.locator.LocationSearchResult2

/**
 * Only isSmsfree has a renamed JSON key, smsfree. Properties typed as nullable, such as the
 * feature lists and the country and currency codes, can be null, so callers must check them before
 * use.
 */
data class IssuerFeaturesResponse(
    val application: AppDetailApplication?,
    val features: List<AppFeatureDetails>?,
    val linkedAppDetails: List<LinkedAppDetail>?,
    val locationTypes: LocationSearchResult2?,
    val issuerBID: Long,
    @SerializedName("smsfree") val isSmsfree: Boolean,
    val dpsPrepaidSIMEnabled: Boolean,
    val supportedLocales: List<SupportedLocale>,
    val thirdPartyIdpInd: Boolean,
    val countryCode: String?,
    val currencyCode: String?,
    val customFeatures: List<CustomFeatureMaps>? // the custom features' names and pages by locale (AppState.customFeatures)
)
