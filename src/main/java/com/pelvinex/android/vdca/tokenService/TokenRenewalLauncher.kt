package com.pelvinex.android.vdca.tokenService

import android.content.Context
import com.pelvinex.android.mep.login.provideAuthRepository
import com.pelvinex.android.mep.login.toDmsTokenModel
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.auth6.LoginCredential
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.component.ServiceComponentFactory
import com.pelvinex.android.vmcp.VMCPApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Renews the user's token when the session timer says a refresh is due (TokenLifecycleService):
 * a [TokenRenewManager] gets its AccountManager from the service component and renews the session's
 * token at the server; the caller's callback then restarts the timer.
 */
object TokenRenewalLauncher {

    @JvmStatic
    fun launchRenewal(context: Context, renewalType: String, onComplete: () -> Unit) {
        val manager = TokenRenewManager()
        ServiceComponentFactory.create()
            .appComponent(VMCPApplication.getInstance().getAppComponent())
            .build()
            .injectTokenService(manager)
        CoroutineScope(Dispatchers.Main).launch {
            runCatching { manager.renew(renewalType) }
            onComplete()
        }
    }

    class TokenRenewManager {
        @JvmField
        var dataStore: AccountManager? = null

        /**
         * The sign-in's auth repository renews the session with its refresh token (oauth2/token/authorized/refreshtoken)
         * and uses the new token from then on; the session store keeps the new answer, and the timer the new token's
         * renewal deadline.
         */
        suspend fun renew(renewalType: String) {
            val auth = provideAuthRepository()
            auth.process(LoginCredential.Biometric(dataStore!!.getAuthResponse().getRefreshToken(), null))
            dataStore!!.updateAuthResponse(auth.fetchAccount().toDmsTokenModel())
            AppState.getInstance().secureConfig.setDeadline(System.currentTimeMillis() + auth.fetchAccount().expiresIn * 1000L)
        }
    }
}
