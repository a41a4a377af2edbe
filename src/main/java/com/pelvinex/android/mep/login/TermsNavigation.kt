/*
 * Opens LegalActivity with the terms, privacy and disclosure texts and picks the starting view by
 * position: 0 for terms and conditions, 1 for privacy.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.loginUi.dependencies.TermsAndConditionsDependency

class TermsNavigation(private val activity: NewLoginActivity): TermsAndConditionsDependency {

  override fun onTaCClicked() {
    launchLegalActivity(0)
  }

  override fun onPrivacyClicked() {
    launchLegalActivity(1)
  }

  /**
   * All three texts are passed on every launch; only viewPosition differs between the two entry
   * points.
   */
  private fun launchLegalActivity(viewPosition: Int) {
    val intent = LegalActivity.createIntent(
      activity,
      LegalTexts.getTermsAndConditions(),
      LegalTexts.getPrivacyPolicyText(),
      LegalTexts.getDisclosuresText(),
      viewPosition
    )
    activity.startActivity(intent)
  }

}
