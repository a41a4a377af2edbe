/*
 * Adapts a flow of optional errors into a flow of optional messages, mapping each one through
 * ErrorMessageCollector with the owner's error mapper.
 */
package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ErrorMessageFlow(
  private val flow: Flow<Throwable?>,
  private val owner: CardValidator
) : Flow<StringValue?> {
  override suspend fun collect(collector: FlowCollector<StringValue?>) {
    // Each collect call collects the source flow again, with a new wrapper around that caller's
    // collector.
    flow.collect(ErrorMessageCollector(collector, owner))
  }
}
