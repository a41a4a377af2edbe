package com.pelvinex.android.vdca.app.json

import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A failed request's message that is JSON but no object (a plain number) is the failure's text as it came. */
class Result2Test {

    @Test
    fun failureWhoseMessageIsAPlainNumberKeepsIt() {
        val result = Result2.fromResult(HttpResult.Failure(400, ApiRequest(emptyMap()), "42"), null)

        assertTrue(result is Result2.Failure)
        assertEquals("42", result.value)
    }
}
