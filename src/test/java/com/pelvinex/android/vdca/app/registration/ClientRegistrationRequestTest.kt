package com.pelvinex.android.vdca.app.registration

import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test

/** The authorization code request sends the response types that its builder was given. */
class ClientRegistrationRequestTest {
    @Test
    fun anAddedResponseTypeIsSent() {
        val json = Gson().toJson(ClientRegistrationRequest.Builder().withCode("c-1").addResponseType("code").build())
        assertTrue(json, json.contains("\"response_type\":[\"code\"]"))
    }
}
