package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import android.os.Bundle
import com.pelvinex.android.mep.enrollment.EnrollmentFeatureResolver
import com.pelvinex.android.mep.enrollment.EnrollmentFlowState
import com.pelvinex.android.mep.enrollment.FeatureGatewayHelper
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle

/**
 * The card eligibility feature behind the feature gateway, started as the enrolment's feature is
 * ([com.pelvinex.android.mep.enrollment.EnrollmentFeature]): the gateway's dependencies (the enrolment's flow state,
 * which gives them) set up [EligibilityModuleInitializer], each request opens its screen, and the card the user entered
 * comes back as the gateway's result.
 */
class CardEligibilityFeature : EnrollmentFeatureResolver {

    override fun resolve(
        context: FeatureGatewayContext,
        lifecycle: GatewayLifecycle,
        layout: DmsDeviceInfo?
    ): FeatureGateway = FeatureGatewayHelper.createFeatureLauncher(
        EligibilityModuleInitializer(),
        context,
        lifecycle,
        EnrollmentFlowState(context, context.context!!, layout, AppState.getInstance().getLocalStore().getAppLinks()),
        { CardEligibilityOutput() }
    ) { output ->
        Bundle().apply {
            putString("cardNumber", output.cardNumber())
            putString("expiryDate", output.expiryDate())
        }
    }
}
