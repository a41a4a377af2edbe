package com.pelvinex.android.vdca.tokenService

import android.content.Context
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.component.ServiceComponentFactory
import com.pelvinex.android.vmcp.VMCPApplication

/**
 * Renews the user's token when the session timer says a refresh is due (TokenLifecycleService):
 * a [TokenRenewManager] gets its AccountManager from the service component and renews the stored
 * token; the caller's callback then restarts the timer.
 */
object TokenRenewalLauncher {

    @JvmStatic
    fun launchRenewal(context: Context, renewalType: String, onComplete: () -> Unit) {
        val manager = TokenRenewManager()
        ServiceComponentFactory.create()
            .appComponent(VMCPApplication.getInstance().getAppComponent())
            .build()
            .injectTokenService(manager)
        manager.renew(renewalType)
        onComplete()
    }

    class TokenRenewManager {
        @JvmField
        var dataStore: AccountManager? = null

        fun renew(renewalType: String) {
            dataStore?.refreshStoredToken()
        }
    }
}
