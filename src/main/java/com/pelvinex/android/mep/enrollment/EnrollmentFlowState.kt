/*
 * Adapts a FeatureGatewayContext and an AppLinks object into the values that NewEnrollmentFlow
 * exposes. Each property is evaluated once at construction, from SdkSettings lookups, fields of
 * the gateway context or the link strings, so later changes to those sources are not seen.
 */
package com.pelvinex.android.mep.enrollment

import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.common.rest.model.configurations.AppLinks
import com.pelvinex.android.mep.enrollment.newflow.NewEnrollmentFlow
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.events3.EventTracker
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import java.util.Locale

class EnrollmentFlowState(
    private val featureGateway: FeatureGatewayContext,
    override val activity: AppCompatActivity,
    override val state: DmsDeviceInfo?,
    termsConditionsUrl: AppLinks
) : NewEnrollmentFlow {
    override val isEnrolled: Boolean = SdkSettings.isEnabled(featureGateway)
    override val viewModelFactory: ServiceContext = featureGateway.environmentConfiguration
    override val detailsProvider: EventListener2 = EventTracker
    override val navigationHandler: StringTransformer = SdkSettings.getConfig(featureGateway)
    override val resourceProvider: HttpConfiguration = featureGateway.httpConfig
    /**
     * The three link strings are copied out of termsConditionsUrl here; the AppLinks object itself
     * is a plain constructor parameter and is not kept.
     */
    override val termsConditions: String = termsConditionsUrl.termsConditions
    override val privacyPolicy: String = termsConditionsUrl.privacyPolicy
    override val disclosures: String = termsConditionsUrl.disclosures
    override val locale: Locale = SdkSettings.getLocale(featureGateway)
    /**
     * Held privately and exposed only through getPlaceholderDrawable, which returns this same
     * instance on every call.
     */
    private val placeholderDrawable: Drawable = SdkSettings.getIcon(featureGateway)
    override fun getFeatureGateway(): FeatureGatewayContext = featureGateway
    override fun getPlaceholderDrawable(): Drawable = placeholderDrawable
}
