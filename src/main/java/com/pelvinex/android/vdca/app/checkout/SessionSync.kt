package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.task.TaskHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles a [TaskHolder] request against the scenario of [apiGateway]: a failing scenario is
 * reported to the held task on the main thread; a succeeding one has nothing to report.
 */
class SessionSync(
  private val apiGateway: ApiGateway,
) {

  suspend fun load(request: TaskHolder) {
    val task = request.task ?: return
    if (!apiGateway.isSuccessCase) {
      withContext(Dispatchers.Main) { task.onError(IllegalStateException(apiGateway.name)) }
    }
  }
}
