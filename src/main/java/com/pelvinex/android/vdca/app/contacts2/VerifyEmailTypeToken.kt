package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken

/**
 * Trival placeholder TypeToken subclass to capture the return type of [VerifyEmailRequest.verifyEmail].
 */
internal class VerifyEmailTypeToken : TypeToken<Unit>()
