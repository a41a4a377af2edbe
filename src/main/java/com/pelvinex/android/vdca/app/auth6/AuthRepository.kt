/*
 * Assembles the authentication stack for one service context. create makes a key manager from the
 * context and HTTP configuration, passes it to build, and wraps the resulting ResponseSource in an
 * AuthPresenter together with the auth configuration and device callbacks, returning it as a
 * SecureStore. build asks the shared memo cache for a ResponseSource under a String key derived
 * from the context, and passes a block that wires an AccountRepository from the key manager and a
 * set of token, probe and credential clients.
 */
package com.pelvinex.android.vdca.app.auth6

import com.pelvinex.android.vdca.app.auth5.AuthenticationConfig
import com.pelvinex.android.vdca.app.auth4.AccessTokenService
import com.pelvinex.android.vdca.app.auth4.CredentialResetter
import com.pelvinex.android.vdca.app.auth4.IdProofPromiseClient
import com.pelvinex.android.vdca.app.auth4.OAuthProbeClient
import com.pelvinex.android.vdca.app.auth4.ProbeFetcher
import com.pelvinex.android.vdca.app.auth4.ScopedAccessTokenService
import com.pelvinex.android.vdca.app.auth4.TokenProbeClient
import com.pelvinex.android.vdca.app.auth4.TokenRefresher
import com.pelvinex.android.vdca.app.auth4.TokenRevoker
import com.pelvinex.android.vdca.app.auth4.TokenService
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.credentials2.CredentialChangeService
import com.pelvinex.android.vdca.app.keys.KeyManagerFactory
import com.pelvinex.android.vdca.app.keys.MemoCache
import com.pelvinex.android.vdca.app.keys.createCache
import com.pelvinex.android.vdca.app.keys.TransactionApi
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * The object is a single process-wide instance, and its getOrCompute comes from the MemoCache
 * returned by createCache, so every call to build goes through one shared cache.
 */
object AuthRepository : MemoCache<String, ResponseSource> by createCache() {
    fun create(serviceContext: ServiceContext,
               httpConfig: HttpConfiguration,
               authConfig: AuthenticationConfig,
               callbacks: DeviceCallbacks
    ): SecureStore {
        // The key manager is made here, before build, so that this same instance reaches
        // AccountRepository as its transactionApi.
        val keyManager = KeyManagerFactory.createKeyManager(serviceContext, httpConfig)
        return AuthPresenter(build(serviceContext, httpConfig, keyManager), authConfig, callbacks)
    }

    // The cache key is resolved from the service context.
    fun build(serviceContext: ServiceContext,
              httpConfig: HttpConfiguration,
              keyManager: TransactionApi
    ): ResponseSource = getOrCompute(
        ServiceContext.dispatch(
            arrayOf<Any?>(serviceContext), -1328911301, 1328911303, System.identityHashCode(serviceContext)
        ) as String
    ) {
        // Each client below is built from the same serviceContext and httpConfig pair, and only
        // transactionApi comes from the caller-supplied key manager.
        AccountRepository(
            transactionApi = keyManager,
            tokenService = TokenService(serviceContext, httpConfig),
            tokenRefresher = TokenRefresher(serviceContext, httpConfig),
            probeFetcher = ProbeFetcher(serviceContext, httpConfig),
            oauthProbeClient = OAuthProbeClient(serviceContext, httpConfig),
            tokenProbeClient = TokenProbeClient(serviceContext, httpConfig),
            scopedAccessTokenService = ScopedAccessTokenService(serviceContext, httpConfig),
            accessTokenService = AccessTokenService(serviceContext, httpConfig),
            tokenRevoker = TokenRevoker(serviceContext, httpConfig),
            credentialResetter = CredentialResetter(serviceContext, httpConfig),
            credentialChangeService = CredentialChangeService(serviceContext, httpConfig),
            idProofPromiseClient = IdProofPromiseClient(serviceContext, httpConfig)
        )
    }
}
