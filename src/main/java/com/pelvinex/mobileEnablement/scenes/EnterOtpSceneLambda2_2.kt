/*
 * Singleton no-argument callback whose invoke does nothing and returns Unit.
 */
package com.pelvinex.mobileEnablement.scenes

internal object EnterOtpSceneLambda2_2 : Function0<Unit> {
  override fun invoke() {
  }
}
