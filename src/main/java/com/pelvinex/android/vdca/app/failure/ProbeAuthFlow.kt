/*
 * Authentication flow that takes all behaviour from SessionController except resolveState, and
 * adds only a userRepository property. Its override asks ProbeHelper.hasChecks whether an
 * AuthResponse carries checks. If it does, the result is AuthState.PROBES_PRESENT; any other
 * response gives AuthState.NO_ACTION. The constructor passes every injected service straight to
 * SessionController.
 */
package com.pelvinex.android.vdca.app.failure

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.ProbeHelper
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cardprovision.WalletManager
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.network.AppIdentity

import javax.inject.Inject

class ProbeAuthFlow @Inject constructor(
    serviceLocator: ServiceLocator,
    appIdentity: AppIdentity,
    walletManager: WalletManager,
    accountManager: AccountManager,
    dispatcherProvider: DispatcherProvider
) : SessionController(serviceLocator, appIdentity, walletManager, accountManager, dispatcherProvider) {

    /**
     * Holds the same AccountManager given to SessionController; reassigning this public var does
     * not change the instance the superclass received.
     */
    var userRepository = accountManager

    // Only responses that carry probes need further handling.
    override fun resolveState(response: AuthResponse): AuthState =
        if (ProbeHelper.hasChecks(response)) {
            AuthState.PROBES_PRESENT
        } else {
            AuthState.NO_ACTION
        }

    companion object
}
