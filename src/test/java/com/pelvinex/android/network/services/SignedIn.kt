package com.pelvinex.android.network.services

import android.content.res.Configuration
import android.os.Looper
import androidx.lifecycle.LiveData
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.network.core.offline.OfflineInterceptor
import com.pelvinex.android.vdca.app.auth.CredentialsRequest
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.crypto.PayloadCrypto
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.di2.CoreModule
import com.pelvinex.android.vdca.app.di2.RetrofitModule
import com.pelvinex.android.vdca.app.di2.ServiceApiModule
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.AuthInterceptor
import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor
import com.pelvinex.android.vdca.app.network.HeaderInterceptor
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import stubserver.StubServer

/**
 * A user signed in at the stand-in server the way the app's session holds it (test support, not a test): the services
 * built by the app's Dagger modules, the sign-in answer in the session store and the AppIdentity that AppModule makes.
 */
class SignedIn(server: StubServer, username: String = "alex.morgan", password: String = "Sunrise#2024") {
    val modules = ServiceApiModule()
    val retrofit: Retrofit.Builder
    val identity: AppIdentity
    val userId: String

    init {
        val context = RuntimeEnvironment.getApplication()
        retrofit = retrofit(server)
        // the payload key the device registration hands over, kept as TokenStoreInitializer keeps it
        CryptoManager.setCrypto(PayloadCrypto(ByteArray(0)).apply { storeSalt(PAYLOAD_KEY.chunked(2).map { it.toInt(16).toByte() }.toByteArray()) })
        val tokens = modules.provideLoginServices(retrofit).signIn("provider", "Basic app",
            CredentialsRequest("{\"username\":\"$username\",\"password\":\"$password\"}")).execute().body()!!
        AppState.getInstance().sessionStore.request.apply {
            accessToken = tokens.accessToken
            sessionToken = tokens.sessionToken
            userId = tokens.userId
        }
        AppState.getInstance().cache.setUserId(tokens.userId)
        userId = tokens.userId
        identity = AppIdentity { "Bearer " + tokens.accessToken }
        identity.externalAppId = context.getString(R.string.vmcp_config_key_ext_app_id)
    }

    companion object {
        const val PAYLOAD_KEY = "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f"

        /** The services' Retrofit builder as the app's Dagger modules make it, against the stand-in. */
        fun retrofit(server: StubServer): Retrofit.Builder {
            val context = RuntimeEnvironment.getApplication()
            AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, context)
            LocaleUtils.getContextForConfiguration(context, Configuration()) // as the app's attachBaseContext does
            AppContext.setContext(context) // as VMCPApplication's start does
            val core = CoreModule()
            val client = core.provideOkHttpClient(context, AuthInterceptor(), core.provideLoggingInterceptor(),
                HeaderInterceptor(), OfflineInterceptor(context), ConnectivityInterceptor(),
                core.provideHttpCache(core.provideCacheFile(context)))
            val module = RetrofitModule()
            return module.provideRetrofitBuilder(client, module.provideGsonConverterFactory(),
                module.provideScalarsConverterFactory()).baseUrl(server.baseUrl())
                .callbackExecutor { it.run() } // answers on OkHttp's thread, as before: the test waits for them on the main thread
        }

        /** The stand-in server sealing its enveloped bodies with the payload key the app holds. */
        fun server(): StubServer = StubServer(0, null, PAYLOAD_KEY)

        /** Observes [data] until the app's callback has posted a value to the main thread. */
        fun <T> await(data: LiveData<T>): T {
            val seen = mutableListOf<T>()
            data.observeForever { seen += it }
            idleUntil { seen.isNotEmpty() }
            return seen.firstOrNull() ?: throw AssertionError("no answer")
        }

        /** Runs the main thread's queue until [done] (the app's callbacks arrive there), at most 5 s. */
        fun idleUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < end) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }
}
