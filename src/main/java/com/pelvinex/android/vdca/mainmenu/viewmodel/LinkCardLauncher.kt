/*
 * Picks a payment instrument that qualifies for push provisioning and opens the link-card welcome
 * screen for it. findEligibleInstrument looks the instrument up in the AppState cache and passes
 * it through filterPushProvisionEligible, and a non-null result can then be handed to
 * launchLinkCardWelcome.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.app.Activity
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vmcp.mainmenu.views.LinkCardWelcomeActivity

object LinkCardLauncher {

    @JvmStatic
    fun launchLinkCardWelcome(activity: Activity, paymentInstrument: PaymentInstrument?) {
        // A null instrument turns the launch into a silent no-op.
        paymentInstrument ?: return
        val userGuid = AppState.getInstance().sessionStore.request.userGuid
        val last4 = DeviceInfoHelper.resolveDensityKey(paymentInstrument.instrumentNumber)
        val intent = LinkCardWelcomeActivity.createIntent(activity, userGuid, last4)
        activity.startActivityForResult(intent, 2362)
    }

    @JvmStatic
    fun filterPushProvisionEligible(enabled: Boolean, instrument: PaymentInstrument?): PaymentInstrument? {
        return if (enabled && instrument != null
            && (instrument.hasFeature(ApplicationFeature.GOOGLE_PAY_PUSH_PROVISION)
                || instrument.hasFeature(ApplicationFeature.SAMSUNG_PAY_PUSH_PROVISION))
            && !instrument.isOemPayEnabled()
        ) {
            instrument
        } else {
            null
        }
    }

    @JvmStatic
    fun findEligibleInstrument(enabled: Boolean, instrumentId: String?): PaymentInstrument? {
        if (!enabled || instrumentId == null) return null
        val instrument = AppState.getInstance().cache.getInstrument(instrumentId)
        return filterPushProvisionEligible(enabled, instrument)
    }
}
