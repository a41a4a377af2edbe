/*
 * Sends a scene's outcome through a ResultDeferred, then finishes the hosting Activity, for both a
 * result and a cancel.
 */
package com.pelvinex.android.vdca.app.mh

import android.app.Activity
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.result.SceneResult

class ActivityResultSender(
    private val activity: Activity,
    private val resultFlow: ResultDeferred<SceneResult>
) : ResultSender {

    override fun submit(result: SceneResult) {
        resultFlow.complete(result)
        activity.finish()
    }

    override fun cancel() {
        // Cancel finishes the Activity just as submit does.
        resultFlow.cancel()
        activity.finish()
    }
}
