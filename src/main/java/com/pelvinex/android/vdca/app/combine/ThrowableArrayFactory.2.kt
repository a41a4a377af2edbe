package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow

class ThrowableArrayFactory(private val flows: Array<out Flow<*>>) : () -> Array<Throwable?> {
  override fun invoke(): Array<Throwable?> = arrayOfNulls(flows.size)
}
