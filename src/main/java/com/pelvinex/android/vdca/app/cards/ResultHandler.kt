/*
 * Maps a PIN settings Resource onto callback calls. On success the data, which may be null, goes
 * to onResult. Any other state only calls onComplete and passes no data.
 */
package com.pelvinex.android.vdca.app.cards

import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.resource.Resource

class ResultHandler(
    private val callback: Callback2<PinSettings?>): (Resource<PinSettings?>) -> Unit {
    override fun invoke(result: Resource<PinSettings?>) {

            if (result.isSuccess) {
                callback.onResult(result.data)
            } else {
                callback.onComplete()
            }

    }
}
