package com.pelvinex.android.vdca.app.hce

import android.os.Bundle
import com.pelvinex.android.vdca.app.payinstore.ListenerHolder
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.cbp.sdk.facade.data.CvmMode
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.cbp.sdk.facade.data.VerifyingEntity
import com.pelvinex.cbp.sdk.facade.data.VerifyingType
import com.pelvinex.cbp.sdk.facade.error.CbpError
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VisaVtsManager
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import com.pelvinex.mobileEnablement.utilities.NotificationMessage
import com.pelvinex.payinstoreservice.interfaces.IHCEApduEventHandler
import com.pelvinex.payinstoreservice.model.ApduCommandResponse
import com.pelvinex.payinstoreservice.model.ApduCommandResult

/**
 * Answers the contactless reader with the card selected in the pay-in-store token SDK.
 * [serviceName] is the HCE service the APDUs arrive at.
 */
class PayInStoreApduHandler(private val serviceName: String) : IHCEApduEventHandler {

    private var paymentToken: TokenKey? = null

    override fun onDeactivated(reason: Int) {
        val token = paymentToken ?: return
        paymentToken = null
        // a payment that the reader completed is the app's to confirm (PayInStoreProvider's listener); one paid by code
        // (the card picked on the dashboard's manual payment screen) that screen's, as HcePaymentApduService tells it
        if (VisaVtsManager.getSdk().processTransactionComplete(AppState.appContext, token)) {
            if (ProvisionDataStore.isPaymentCardSelected()) {
                return NotificationHub.send(NotificationMessage(AppState.appContext.getString(R.string.manual_payment_completed_event)))
            }
            ListenerHolder.listener?.onPaymentSuccess(true)
        }
    }

    /**
     * [selectAuthReq] tells that the app is in the foreground and [demoMode] that paying with the
     * app open is allowed; a payment while the app is open is refused unless it is allowed.
     */
    override fun initializePaymentSetup(isDefaultApplication: Boolean, selectAuthReq: Boolean, demoMode: Boolean): Boolean {
        if (selectAuthReq && !demoMode) return false
        val sdk = VisaVtsManager.getSdk()
        val token = sdk.getSelectedCard(AppState.appContext) ?: return false
        if (isDefaultApplication) {
            // As the default payment app the unlocked device is the cardholder verification.
            sdk.setCvmVerificationMode(
                AppState.appContext,
                CvmMode(VerifyingEntity.VERIFIED_MOBILE_DEVICE, VerifyingType.PASSCODE)
            )
        }
        paymentToken = token
        return true
    }

    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ApduCommandResponse? {
        val sdk = VisaVtsManager.getSdk()
        val response = sdk.processCommandApdu(AppState.appContext, commandApdu, extras, sdk.isCvmVerified(AppState.appContext))
        val result = if (response.cbpError?.errorCode == CbpError.CVM_REQUIRED) {
            ApduCommandResult.VERIFICATION_REQUIRED
        } else {
            ApduCommandResult.PROCESSED
        }
        return ApduCommandResponse(result, response.apduData)
    }
}
