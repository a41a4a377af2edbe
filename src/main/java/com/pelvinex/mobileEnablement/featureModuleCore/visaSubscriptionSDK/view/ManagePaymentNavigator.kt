/*
 * Turns subscription results into navigation: only a Payload2 result that arrives while the
 * activity is not finishing starts ManagePaymentActivity with the payload's bundle as extras, then
 * finishes the spinner activity.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.content.Intent
import com.pelvinex.android.vdca.app.payment2.BundleResult as SubscriptionResult

internal class ManagePaymentNavigator(activity: VCFBaseSpinnerActivity) : (SubscriptionResult) -> Unit {
    private val activity = activity
    override fun invoke(result: SubscriptionResult) {
        // Once finish() has run, isFinishing is true, so any later results are ignored.
        if(activity.isFinishing.not() && result is SubscriptionResult.Payload2) {
            Intent(activity, ManagePaymentActivity::class.java ).apply {
                putExtras(result.bundle)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(this)
            }
            activity.finish()
        }
    }
}
