/*
 * Starts biometric authentication and hands back the event flow that the factory currently holds.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.vdca.app.biometric.BiometricAuthController
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import com.pelvinex.android.vdca.app.biometric3.UpdateSource
import kotlinx.coroutines.flow.Flow

internal class LoginFlowStarter(
  private val presenter: BiometricAuthController,
  private val factory: LoginAuthenticatorFactoryImpl,
  private val loginActivity: NewLoginActivity,
) : UpdateSource {

  override suspend fun fetchUpdates(): Flow<BiometricEvent> {
    // authenticate runs first so the controller's listener has a chance to replace the factory's
    // flow. If no callback has set it by the time getFlow is read, the factory's current flow is
    // returned, which starts out empty.
    presenter.authenticate()
    return factory.getFlow()
  }
}
