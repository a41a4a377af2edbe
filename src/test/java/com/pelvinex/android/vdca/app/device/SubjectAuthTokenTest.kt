package com.pelvinex.android.vdca.app.device

import com.pelvinex.android.vdca.app.config3.GsonHelper
import org.junit.Assert.assertTrue
import org.junit.Test

/** A subject's auth token as the enrolment answer carries it. */
class SubjectAuthTokenTest {

    @Test
    fun aTokenWithoutItsTypeServesAsAKey() {
        val token = GsonHelper.fromJson("{\"auth_token\":\"abc\"}", SubjectAuthToken::class.java)

        assertTrue(hashSetOf(token).contains(GsonHelper.fromJson("{\"auth_token\":\"abc\"}", SubjectAuthToken::class.java)))
    }
}
