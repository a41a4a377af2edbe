package com.pelvinex.android.vdca.additionalAuthorization.view

import android.app.Application
import android.os.Looper
import com.pelvinex.android.common.rest.model.common.ProbeHelper
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.network.core.offline.OfflineInterceptor
import com.pelvinex.android.network.services.additionalAuthorization.AdditionalAuthorizationServiceImpl
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.auth.CredentialsRequest
import com.pelvinex.android.vdca.app.authprobe.AuthProbeService
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter
import com.pelvinex.android.vdca.app.di2.CoreModule
import com.pelvinex.android.vdca.app.di2.RetrofitModule
import com.pelvinex.android.vdca.app.di2.ServiceApiModule
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.AuthInterceptor
import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor
import com.pelvinex.android.vdca.app.network.HeaderInterceptor
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The legacy additional authorization: a sign-in that needs a second factor leaves a scoped session; the select-contact
 * screen sends the probe for the chosen contact (a code goes to it) and the code screen answers it. Driven through the
 * screens' view model VerificationViewModel2 (the screens need the Application's ActivityComponent), its services wired as the
 * Dagger injectors do, payloads encrypted by the app's CryptoManager with the key the server shares, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class AdditionalAuthorizationTest {

    private val keys = ByteArray(128) { (it * 7 + 3).toByte() }

    @Before
    fun setUp() {
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        AppContext.setContext(RuntimeEnvironment.getApplication()) // as the Application's onCreate does
        CryptoManager.init(keys) // what the app does after its key exchange
    }

    private fun builder(baseUrl: String): retrofit2.Retrofit.Builder {
        val context = RuntimeEnvironment.getApplication()
        val core = CoreModule()
        val client = core.provideOkHttpClient(context, AuthInterceptor(), core.provideLoggingInterceptor(), HeaderInterceptor(),
            OfflineInterceptor(context), ConnectivityInterceptor(), core.provideHttpCache(core.provideCacheFile(context)))
        val retrofit = RetrofitModule()
        return retrofit.provideRetrofitBuilder(client, retrofit.provideGsonConverterFactory(), retrofit.provideScalarsConverterFactory())
            .baseUrl(baseUrl).callbackExecutor { it.run() } // answers on OkHttp's thread, as before: the test waits for them on the main thread
    }

    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun codeSentToTheChosenContactCompletesTheScopedSession() {
        val hex = keys.copyOfRange(96, 128).joinToString("") { "%02x".format(it) }
        StubServer(0, null, hex).start().use { server ->
            val modules = ServiceApiModule()
            val context = RuntimeEnvironment.getApplication()
            val identity = AppIdentity().apply { externalAppId = "app-1" }
            val locator = ServiceLocatorImpl()
            val api = modules.provideAdditionalAuthorizationServices(builder(server.baseUrl()))
            ServiceLocatorInjector.injectAdditionalAuthorizationService(locator) { AdditionalAuthorizationServiceImpl(api, identity) }
            val accounts = AccountManager(locator, identity)
            val vm = VerificationViewModel2(AuthProbeService(locator, identity, accounts), accounts, ResourceHelper(context),
                BiometricPresenter(context, locator, identity))

            // password sign-in of a user with a second factor: a scoped (step-up) session, as the login keeps it
            val scoped = modules.provideLoginServices(builder(server.baseUrl())).signIn("provider", "Basic app",
                CredentialsRequest("{\"username\":\"sam.lee\",\"password\":\"Harbor#2024\"}")).execute().body()!!
            accounts.updateAuthResponse(scoped)
            val navigation = mutableListOf<Any>()
            vm.observeNavigationEvents().observeForever { navigation += it }
            vm.observeOauthDetails().observeForever { navigation += it }
            vm.contactEvents.observeForever { } // the screens observe the probe calls

            val contact = vm.getListOfContact()!!.single() // select-contact screen: the user's contacts from the token answer
            vm.startProbe2(contact) // send the code there
            awaitMain { navigation.isNotEmpty() || vm.gsmErrorLiveData.value != null }
            assertEquals(1, navigation.size) // on to the code screen
            assertTrue(server.outbox().last().startsWith(contact.contactValue + ": ")) // the code went to the chosen contact

            vm.verifyCode(server.pendingCode("u-1002")!!) // code screen
            awaitMain { navigation.size > 1 || vm.gsmErrorLiveData.value != null }
            assertTrue(ProbeHelper.isFullyVerified(vm.observeOauthDetails().value!!)) // fully verified session
            assertNull(server.pendingCode("u-1002")) // the code was used up
        }
    }
}
