/*
 * Contract for ending a scene, either with a SceneResult or by cancelling.
 */
package com.pelvinex.android.vdca.app.mh

import com.pelvinex.android.vdca.app.result.SceneResult

interface ResultSender {

    fun submit(result: SceneResult)

    fun cancel()
}
