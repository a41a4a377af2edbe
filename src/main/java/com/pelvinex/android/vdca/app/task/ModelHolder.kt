package com.pelvinex.android.vdca.app.task

import com.pelvinex.android.vdca.app.pagecache.ErrorCallback
import com.pelvinex.android.vdca.app.page.PageRequest2
import com.pelvinex.android.vdca.app.request.Request2

internal class ModelHolder(
    private val model: Request2,
    private val state: ModelState
) : PageRequest2 {

    fun unwrapModel(): Request2 = model
    fun unwrapState(): ModelState = state

    override fun getRequest(): ErrorCallback = state as ErrorCallback
}
