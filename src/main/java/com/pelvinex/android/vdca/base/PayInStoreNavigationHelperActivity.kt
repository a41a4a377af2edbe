/*
 * Base activity with navigation helpers for in-store payment. It shows an unsupported-device
 * dialog and an NFC prompt through NfcPaymentHelper, and starts the card-provisioning or
 * setup-list activity for a given panGuid.
 */
package com.pelvinex.android.vdca.base

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper
import com.pelvinex.android.vdca.cbp.view.CardProvisionActivity
import com.pelvinex.android.vdca.cbp.view.PayInStoreSetUpActivity
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity

abstract class PayInStoreNavigationHelperActivity : VdcaActivity() {

    private val TAG = "PayInStoreNavigationHelperActivity"

    fun showDeviceVersionNotSupportedDialog() {
        NfcPaymentHelper.dispatch(
            arrayOf<Any>(this), -1948735443, 1948735443, System.currentTimeMillis().toInt()
        )
    }

    fun promptNfc() {
        NfcPaymentHelper.showNfcPrompt(this)
    }

    /**
     * Logs that the token for this panGuid is not active, then opens CardProvisionActivity with
     * the panGuid and the pin-retry flag.
     */
    fun launchNewCardProvisionSetup(panGuid: String, pinRetryAvailable: Boolean) {
        ConsoleLogger.logLong(TAG,"Token not active for panGuid - $panGuid")
        startActivity(
            CardProvisionActivity.createIntent(
                this@PayInStoreNavigationHelperActivity, panGuid, pinRetryAvailable
            )
        )
    }

    /**
     * Opens PayInStoreSetUpActivity for the panGuid and, unlike the provisioning launch, logs
     * nothing.
     */
    fun launchNewPayInStoreSetUpListActivity(panGuid: String) {
        startActivity(
            PayInStoreSetUpActivity.createIntent(
                this@PayInStoreNavigationHelperActivity, panGuid
            )
        )
    }

}
