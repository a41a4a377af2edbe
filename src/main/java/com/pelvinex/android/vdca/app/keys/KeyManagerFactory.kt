package com.pelvinex.android.vdca.app.keys

import com.pelvinex.android.vdca.app.auth2.AuthRepository
import com.pelvinex.android.vdca.app.auth2.CheckoutController
import com.pelvinex.android.vdca.app.auth2.JwsSessionManager
import com.pelvinex.android.vdca.app.bytes.JweSession
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.remote.RemoteFetcher
import com.pelvinex.android.vdca.app.remote.SubjectFetcher
import com.pelvinex.android.vdca.app.remote.TokenRequester
import com.pelvinex.android.vdca.app.identity.ConfigSource
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

internal object KeyManagerFactory : MemoCache<String, TransactionApi> {

    private val cache = createCache<String, TransactionApi>()

    /**
     * This will create a [TransactionApi] for the given context
     * and cache it so it only gets created once.
     */
    fun createKeyManager(
        context: ServiceContext,
        httpConfiguration: HttpConfiguration
    ): TransactionApi {
        // The cache key is resolved through the context's indirect call dispatcher.
        val id = ServiceContext.dispatch(
            arrayOf<Any?>(context),
            -1328911301,
            1328911303,
            System.identityHashCode(context)
        ) as String
        return getOrCompute(id) {
            AuthRepository(
                context,
                JwsSessionManager(context),
                SubjectFetcher(context, httpConfiguration),
                TokenRequester(context, httpConfiguration),
                RemoteFetcher(context, httpConfiguration),
                defaultCustomKeyManager
            )
        }
    }

    /**
     * This will create a [CheckoutController] around the [TransactionApi]
     * created by [createKeyManager] that reports to the given [KeyListener].
     */
    fun createCustomKeyManager(
        context: ServiceContext,
        httpConfiguration: HttpConfiguration,
        keyListener: KeyListener
    ): WalletCallback =
        CheckoutController(
            createKeyManager(context, httpConfiguration),
            keyListener)

    override fun getOrCompute(input: String, calculator: (String) -> TransactionApi): TransactionApi =
        cache.getOrCompute(input, calculator)

    /**
     * [CustomKeyManager] holds an optional custom [JweSession]
     * and an optional custom [ConfigSource].
     */
    data class CustomKeyManager(
        val customDeviceIdentifierClient: ConfigSource? = null,
        val customSessionKeyManager: JweSession? = null
    )

    val defaultCustomKeyManager: CustomKeyManager?
        get() = null
}
