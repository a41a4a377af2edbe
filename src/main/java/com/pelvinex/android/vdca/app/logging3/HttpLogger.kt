package com.pelvinex.android.vdca.app.logging3

import okhttp3.logging.HttpLoggingInterceptor

object HttpLogger {
    private var enabled = false
    private val logger = HttpLoggingInterceptor.Logger.DEFAULT

    fun setEnabled(enable: Boolean) { enabled = enable }

    fun log(msg: String) { if (enabled) emit(msg) }

    private fun emit(msg: String) { logger.log(msg) }
}
