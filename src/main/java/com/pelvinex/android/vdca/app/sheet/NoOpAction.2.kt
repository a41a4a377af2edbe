package com.pelvinex.android.vdca.app.sheet

object NoOpAction : () -> Unit {
  override fun invoke() {}
}
