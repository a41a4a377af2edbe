package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.androidwallet.ConfirmProvisioningApi
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.wallet3.SupportedWalletLoader
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.i
import com.pelvinex.mobileEnablement.pushProvisioning.p
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated(
    "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    ReplaceWith(
        "VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl",
    ),
)
class PushProvisioningHandler : p {

    private lateinit var tokenStore: ConfirmProvisioningApi

    val walletRepository: SupportedWalletLoader

    var cardState: SessionManager? = null

    var walletId: String? = null

    var config: i? = null
        private set

    // Fetches the provision token on the IO dispatcher, then continues on the main thread.
    private fun startTokenFlow(isCardAlreadyProvisioned: Boolean, token: VPToken) {
        CoroutineScope(Dispatchers.IO).launch {
            val refreshedToken: VPToken? = networkClient?.getProvisionToken()
            withContext(Dispatchers.Main) {
                onProvisionTokenReady(isCardAlreadyProvisioned, refreshedToken ?: token)
            }
        }
    }
}
