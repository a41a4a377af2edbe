package com.pelvinex.android.vdca.app.hce

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelvinex.android.vdca.app.payinstore.ListenerHolder
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.reperso.ReplenishManager
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vmcp.services.HcePaymentApduService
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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Answers the contactless reader with the card selected in the pay-in-store token SDK.
 * [serviceName] is the HCE service the APDUs arrive at.
 */
class PayInStoreApduHandler(private val serviceName: String) : IHCEApduEventHandler {

    private var paymentToken: TokenKey? = null

    // a payment with the app open: pay by code, whose screen (PayInStoreManualFragment) hears its progress
    private var manualPayment = false

    override fun onDeactivated(reason: Int) {
        val token = paymentToken ?: return
        paymentToken = null
        // a payment that the reader completed is pay by code's screen's to show (the dashboard's manual payment screen,
        // whose card was picked, hears it by NotificationHub as HcePaymentApduService tells it, the service's own by its
        // broadcast), another the app's to confirm (PayInStoreProvider's listener)
        if (VisaVtsManager.getSdk().processTransactionComplete(AppState.appContext, token)) {
            if (manualPayment || ProvisionDataStore.isPaymentCardSelected()) {
                NotificationHub.send(NotificationMessage(AppState.appContext.getString(R.string.manual_payment_completed_event)))
                broadcast(HcePaymentApduService.ACTION_TRANSACTION_COMPLETED_SUCCESSFULLY_MANUAL_MODE
                    .ifEmpty { AppState.appContext.getString(R.string.manual_payment_completed_action) })
            } else {
                ListenerHolder.listener?.onPaymentSuccess(true)
            }
        }
        // the payment's end renews the keys that the SDK counts used up, as HcePaymentApduService's own way does
        // (checkAndCallReplenish): here through the pay-in-store service's replenishment, at the token service
        GlobalScope.launch { ReplenishManager().syncTokens() }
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
        manualPayment = selectAuthReq
        return true
    }

    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ApduCommandResponse? {
        val sdk = VisaVtsManager.getSdk()
        val response = sdk.processCommandApdu(AppState.appContext, commandApdu, extras, sdk.isCvmVerified(AppState.appContext))
        val result = if (response.cbpError?.errorCode == CbpError.CVM_REQUIRED) {
            // with the app open, pay by code's screen asks for the cardholder's verification
            if (manualPayment) broadcast(AppState.appContext.getString(R.string.manual_payment_verify_action))
            ApduCommandResult.VERIFICATION_REQUIRED
        } else {
            ApduCommandResult.PROCESSED
        }
        return ApduCommandResponse(result, response.apduData)
    }

    private fun broadcast(action: String) {
        LocalBroadcastManager.getInstance(AppState.appContext).sendBroadcast(Intent(action))
    }
}
