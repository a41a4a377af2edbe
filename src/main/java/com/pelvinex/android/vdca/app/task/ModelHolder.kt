/*
 * Pairs a request model with a task result and exposes the result as the page request's
 * ErrorCallback.
 */
package com.pelvinex.android.vdca.app.task

import com.pelvinex.android.vdca.app.pagecache.ErrorCallback
import com.pelvinex.android.vdca.app.pagecache.Request2 as PageRequest2
import com.pelvinex.android.vdca.app.oid.Request2

class ModelHolder(
    private val model: Request2,
    private val state: TaskResult
) : PageRequest2<ErrorCallback> {

    fun unwrapModel(): Request2 = model
    fun unwrapState(): TaskResult = state

    /**
     * Throws ClassCastException when the stored TaskResult is not an ErrorCallback.
     */
    override fun getRequest(): ErrorCallback = state as ErrorCallback
}
