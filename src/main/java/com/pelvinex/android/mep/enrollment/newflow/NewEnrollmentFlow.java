package com.pelvinex.android.mep.enrollment.newflow;

import com.pelvinex.enrollUi.EnrollController;
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext;
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.CardEligibilityDependencies;

/**
 * Merges the enrollment UI controller and card-eligibility dependency contracts into one type,
 * adding access to the FeatureGatewayContext those features use.
 */
public interface NewEnrollmentFlow extends EnrollController,
        CardEligibilityDependencies {
  FeatureGatewayContext getFeatureGateway();
}
