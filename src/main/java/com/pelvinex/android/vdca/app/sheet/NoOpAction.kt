package com.pelvinex.android.vdca.app.sheet

import kotlin.jvm.internal.Lambda

internal object NoOpAction : Lambda<Unit>(0), () -> Unit {
  override operator fun invoke() {
    return
  }
}
