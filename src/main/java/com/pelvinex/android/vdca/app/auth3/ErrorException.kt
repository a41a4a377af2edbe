package com.pelvinex.android.vdca.app.auth3

import com.pelvinex.android.vdca.app.logging3.HttpResult

/**
 * Runtime exception carrying an [HttpResult], with the result's string form as its message.
 */
class ErrorException(private val error: HttpResult): RuntimeException(error.toString())
