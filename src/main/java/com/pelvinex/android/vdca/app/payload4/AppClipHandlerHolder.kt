/*
 * Hands out one AppClipHandlerImpl, built lazily and in a synchronized way on the first getHandler
 * call.
 */
package com.pelvinex.android.vdca.app.payload4

class AppClipHandlerHolder {
    companion object {
        private val handlerLazy = lazy { AppClipHandlerImpl() }

        fun getHandler(): AppClipHandler = handlerLazy.value
    }
}
