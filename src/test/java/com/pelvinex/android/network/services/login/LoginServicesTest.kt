package com.pelvinex.android.network.services.login

import android.app.Application
import com.pelvinex.android.network.core.offline.OfflineInterceptor
import com.pelvinex.android.vdca.app.auth.CredentialsRequest
import com.pelvinex.android.vdca.app.di2.CoreModule
import com.pelvinex.android.vdca.app.di2.RetrofitModule
import com.pelvinex.android.vdca.app.di2.ServiceApiModule
import com.pelvinex.android.vdca.app.network.AuthInterceptor
import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor
import com.pelvinex.android.vdca.app.network.HeaderInterceptor
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Password sign-in, token refresh and the card list through the app's own network stack (the client, converters and
 * service interfaces its Dagger modules provide) against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class LoginServicesTest {

    @Before
    fun setUp() {
        // the context the Application hands AppBootstrap at start (its key-store services need a device, not Robolectric)
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    private fun builder(baseUrl: String): retrofit2.Retrofit.Builder {
        val context = RuntimeEnvironment.getApplication()
        val core = CoreModule()
        val client = core.provideOkHttpClient(context, AuthInterceptor(), core.provideLoggingInterceptor(),
            HeaderInterceptor(), OfflineInterceptor(context), ConnectivityInterceptor(),
            core.provideHttpCache(core.provideCacheFile(context)))
        val retrofit = RetrofitModule()
        return retrofit.provideRetrofitBuilder(client, retrofit.provideGsonConverterFactory(),
            retrofit.provideScalarsConverterFactory()).baseUrl(baseUrl).callbackExecutor { it.run() } // answers on OkHttp's thread, as before: the test waits for them on the main thread
    }

    private fun credentials(password: String) =
        CredentialsRequest("{\"username\":\"alex.morgan\",\"password\":\"$password\"}")

    @Test
    fun signInGivesTokensWrongPasswordIsRefusedAndRefreshRenews() {
        StubServer(0).start().use { server ->
            val api = ServiceApiModule().provideLoginServices(builder(server.baseUrl()))

            val signedIn = api.signIn("provider", "Basic app", credentials("Sunrise#2024")).execute()
            assertEquals(200, signedIn.code())
            val tokens = signedIn.body()!!
            assertTrue(tokens.hasAccessToken())
            assertTrue(tokens.expiresIn > 0)

            val refused = api.signIn("provider", "Basic app", credentials("wrong")).execute()
            assertEquals(401, refused.code())
            assertTrue(refused.errorBody()!!.string().contains("INVALID_CREDENTIALS"))

            val renewed = api.signInWithRefreshToken("provider", "Basic app",
                CredentialsRequest("{\"refresh_token\":\"${tokens.refreshToken}\"}")).execute()
            assertEquals(200, renewed.code())
            assertNotEquals(tokens.accessToken, renewed.body()!!.accessToken)
        }
    }

    @Test
    fun signedInUserListsTheirCardsAndNobodyElseCan() {
        StubServer(0).start().use { server ->
            val modules = ServiceApiModule()
            val tokens = modules.provideLoginServices(builder(server.baseUrl()))
                .signIn("provider", "Basic app", credentials("Sunrise#2024")).execute().body()!!
            val cards = modules.provideGetCardService(builder(server.baseUrl()))

            val mine = cards.getCards("Bearer " + tokens.accessToken, "app-1", tokens.userId).execute()
            assertEquals(200, mine.code())
            assertTrue(mine.body()!!.encryptedData.contains("pan-1001-a"))
            assertEquals(401, cards.getCards("Bearer expired", "app-1", tokens.userId).execute().code())
        }
    }
}
