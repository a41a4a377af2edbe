package com.pelvinex.android.vdca.app.auth3

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A failure description parsed from a service's JSON error body, as the error mapping parses it. */
class LocalizedErrorTest {

    @Test
    fun equalParsedErrorsAreOneEntryOfAHashSet() {
        val json = "{\"error\":\"invalid_grant\",\"error_description\":\"Code expired\",\"httpStatus\":\"400\"," +
            "\"errorMessages\":[{\"message\":\"expired\",\"location\":\"code\"}]}"
        val first = Gson().fromJson(json, LocalizedError::class.java)
        val second = Gson().fromJson(json, LocalizedError::class.java)

        val errors = hashSetOf(first, second)

        assertEquals(1, errors.size)
        assertTrue(second in errors)
    }
}
