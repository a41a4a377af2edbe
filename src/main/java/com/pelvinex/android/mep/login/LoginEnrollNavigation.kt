/*
 * Routes the login screen's sign-up and activation actions to the matching screens. When AppUtils
 * reports no network, each action shows a network-unavailable error on the activity instead of
 * navigating.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.mep.cardactivation.CardActivationLauncher
import com.pelvinex.android.mep.enrollment.EnrollmentHelper
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.carddetails.view.CardDetailsActivity
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.dependencies.LoginEnrollNavigationDependency

class LoginEnrollNavigation(private val activity: NewLoginActivity) : LoginEnrollNavigationDependency {

  override fun startSignup() {
    if (AppUtils.isNetworkAvailable(activity)) {
      // Digital issuance takes priority: when it is enabled, the enrollment options screen opens
      // and the method returns, so the MEP enrollment check below never runs.
      if (FeatureUtils.isFeatureEnabled(ApplicationFeature.DIGITAL_ISSUANCE)) {
        val state = EnrollmentOptionsActivity.createIntent(activity)
        activity.startActivity(state)
        return
      }
      // Without digital issuance, enabled MEP enrollment goes through EnrollmentHelper; otherwise
      // the card details screen opens.
      if (FeatureUtils.isMepEnrollmentEnabled()) {
        EnrollmentHelper.startEnrollment(activity)
      } else {
        val cardDetailsIntent = CardDetailsActivity.createIntent(activity)
        activity.startActivity(cardDetailsIntent)
      }
    } else {
      activity.showGsmError(activity.getString(R.string.error_network_unavailable_try_again))
    }
  }

  override fun startActivation() {
    if (AppUtils.isNetworkAvailable(activity)) {
      CardActivationLauncher.launchCardActivation(activity, false, 0)
    } else {
      activity.showGsmError(activity.getString(R.string.error_network_unavailable_try_again))
    }
  }
}
