/*
 * A shared function object whose invocation does nothing and returns Unit.
 */
package com.pelvinex.android.vdca.app.sheet


internal object NoOpHandler : () -> Unit {
  override operator fun invoke() {
    return
  }
}
