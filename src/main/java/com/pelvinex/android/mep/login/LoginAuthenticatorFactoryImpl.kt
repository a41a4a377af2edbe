/*
 * Builds the biometric update source for the login screen. convert wires a BiometricAuthController
 * to the host activity's screen name and repositories and wraps it in a LoginFlowStarter. The
 * controller's result listener stores the event flow it reports into this object, and
 * LoginFlowStarter later reads that stored flow. The flow field is therefore the state shared
 * between the listener callback and the starter.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.vdca.app.biometric.BiometricAuthController
import com.pelvinex.android.vdca.app.biometric.BiometricResultListener
import com.pelvinex.android.vdca.app.combine.Converter
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import com.pelvinex.android.vdca.app.biometric3.UpdateSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class LoginAuthenticatorFactoryImpl(private val activity: NewLoginActivity): Converter<FragmentActivity,UpdateSource> {

  /**
   * Starts as an empty flow, so a read before any listener callback gets a flow that completes
   * without emitting events.
   */
  private var flow: Flow<BiometricEvent> = flowOf()

  fun setFlow(flow: Flow<BiometricEvent>) {
    this.flow = flow
  }

  fun getFlow(): Flow<BiometricEvent> = flow


  /**
   * The controller is built on the activity passed in here, while the screen name and repositories
   * come from the NewLoginActivity given to the constructor.
   */
  override fun convert(activity: FragmentActivity): UpdateSource {
    val controller = BiometricAuthController(
      activity,
      this.activity.screenName ?: ScreenName.SIGN_IN,
      this.activity.resourceProvider,
      this.activity.biometricsRepository,
      this.activity.userRepository,
      object : BiometricResultListener{
        override fun onBiometricResult(flow: Flow<BiometricEvent>) {
          setFlow(flow)
        }
      }
    )
    return LoginFlowStarter(controller,this,this.activity)
  }

}
