package com.pelvinex.android.vdca.app.provisioning8

import com.google.android.gms.tasks.Tasks
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Test

/** The stable hardware id's request resumes the waiting caller also when it fails. */
class HardwareIdCallbackTest {
    @Test
    fun aFailedRequestResumesTheCallerWithAnEmptyId() {
        var resumed: Result<String>? = null
        HardwareIdCallback(Continuation(EmptyCoroutineContext) { resumed = it }).onComplete(Tasks.forException(Exception("no id")))
        assertEquals(Result.success(""), resumed)
    }
}
