package com.pelvinex.android.vdca.app.provisioning8

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class HardwareIdCallback(private val continuation: Continuation<String>) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        // The continuation is resumed with an empty id when the request fails or is cancelled
        if (task.isSuccessful) {
            val result = task.result ?: ""
            continuation.resume(result)
        } else {
            continuation.resume("")
        }
    }
}
