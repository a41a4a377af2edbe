package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken

/**
 * Trival placeholder TypeToken subclass to capture the return type of [UpdateEmailRequest.updateEmail].
 */
internal class UpdateEmailTypeToken : TypeToken<Unit>()
