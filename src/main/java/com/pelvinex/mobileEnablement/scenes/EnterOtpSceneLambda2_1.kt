/*
 * Singleton String callback whose invoke ignores its argument and does nothing.
 */
package com.pelvinex.mobileEnablement.scenes

internal object EnterOtpSceneLambda2_1 : Function1<String, Unit> {
  override fun invoke(it: String) {
  }
}
