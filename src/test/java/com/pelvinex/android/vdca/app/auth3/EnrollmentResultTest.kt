package com.pelvinex.android.vdca.app.auth3

import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpResult
import org.junit.Assert.assertEquals
import org.junit.Test

/** A failed enrolment call whose body is not an error object is reported as a system error with that body. */
class EnrollmentResultTest {

    private fun failure(body: String) = HttpResult.Failure(503, ApiRequest.create(), body)

    @Test
    fun bodyThatIsAWordOrANumberIsASystemError() {
        assertEquals(EnrollmentResult.SystemError("Unavailable"), EnrollmentResult.mapResult(failure("Unavailable"), null))
        assertEquals(EnrollmentResult.SystemError("503"), EnrollmentResult.mapResult(failure("503"), null))
    }
}
