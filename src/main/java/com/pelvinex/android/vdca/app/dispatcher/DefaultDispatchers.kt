/*
 * Supplies the standard kotlinx dispatchers, with io mapped to Dispatchers.IO and main to
 * Dispatchers.Main, and shares one instance that is created lazily on first access.
 */
package com.pelvinex.android.vdca.app.dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class DefaultDispatchers : DispatcherProvider {

    override val io: CoroutineDispatcher
        get() = Dispatchers.IO
    override val main: CoroutineDispatcher
        get() = mainDispatcher()

    /**
     * Returns the same Main dispatcher that main returns, but typed as MainCoroutineDispatcher.
     */
    fun mainDispatcher(): MainCoroutineDispatcher = Dispatchers.Main

    companion object {
        @JvmStatic
        val instance: DefaultDispatchers by lazy {
            DefaultDispatchers()
        }
    }
}
