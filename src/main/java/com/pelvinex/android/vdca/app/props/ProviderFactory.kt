package com.pelvinex.android.vdca.app.props

import android.content.Context
import com.pelvinex.android.vdca.app.analytics8.ContextProvider

/**
 * Factory to create a ContextProvider implementation.
 */
object ProviderFactory {

    /**
     * Creates a [ContextProvider] implementation.
     *
     * @param context The application context.
     * @return A new instance of [ContextProvider].
     */
    fun createProvider(context: Context): ContextProvider {
        return ContextSource(context)
    }

    private class ContextSource(private val context: Context) : ContextProvider {
        override fun provideContext(): Context {
            return context
        }
    }
}
