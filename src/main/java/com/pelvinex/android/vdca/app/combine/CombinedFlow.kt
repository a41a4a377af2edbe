package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombinedFlow(
  private val flows: Array<Flow<Throwable?>>
) : Flow<Throwable?> {

  // Emits the first non-null throwable among the latest values of all flows, or null if there is none.
  override suspend fun collect(collector: FlowCollector<Throwable?>) =
    combine(flows.asIterable()) { values -> values.firstOrNull { it != null } }.collect(collector)
}
