package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

import kotlinx.coroutines.flow.FlowCollector

// Turns each error into a message: the owner's mapper first, else the error's own message; no error gives null.
class ErrorMessageCollector(
  private val downstream: FlowCollector<StringValue?>,
  private val owner: CardValidator
) : FlowCollector<Throwable?> {
  override suspend fun emit(throwable: Throwable?) {
    downstream.emit(
      throwable?.let { throwable ->
        owner.errorMapper?.invoke(throwable) ?:
        (throwable.message ?: "").asStringValue()
      }
    )
  }
}
