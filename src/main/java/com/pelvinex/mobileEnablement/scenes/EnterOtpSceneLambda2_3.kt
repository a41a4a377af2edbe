/*
 * Singleton no-argument callback; invoke has an empty body, returning Unit.
 */
package com.pelvinex.mobileEnablement.scenes

internal object EnterOtpSceneLambda2_3 : Function0<Unit> {
  override fun invoke() {
  }
}
