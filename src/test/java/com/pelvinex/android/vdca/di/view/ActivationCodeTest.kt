package com.pelvinex.android.vdca.di.view

import android.app.Application
import android.os.Looper
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.network.core.offline.OfflineInterceptor
import com.pelvinex.android.network.services.authorizationCode.AuthorizationCodeServiceImpl
import com.pelvinex.android.network.services.di.DigitalIssuanceServiceImpl
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.authcode.AuthCodeRepository
import com.pelvinex.android.vdca.app.di2.CoreModule
import com.pelvinex.android.vdca.app.di2.RetrofitModule
import com.pelvinex.android.vdca.app.di2.ServiceApiModule
import com.pelvinex.android.vdca.app.dispatcher.DefaultDispatchers
import com.pelvinex.android.vdca.app.enrollment.ActivationViewModel
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.AuthInterceptor
import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor
import com.pelvinex.android.vdca.app.network.HeaderInterceptor
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.token.TokenCache
import com.pelvinex.android.vdca.base.DoneScreenState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.di.repository.DigitalIssuanceRepository
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * Digital issuance, its activation-code step (ActivationCodeActivity): the code of an issued card opens the
 * card-owner questions, and the app now holds its owner's session; a wrong code shows the error. Driven through the
 * screen's view model ActivationViewModel (the screen is injected through the Application's FeatureComponent), its
 * repositories wired as the Dagger injectors do, payloads encrypted by the app's CryptoManager, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class ActivationCodeTest {

    private val keys = ByteArray(128) { (it * 7 + 3).toByte() }

    @Before
    fun setUp() {
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        AppContext.setContext(RuntimeEnvironment.getApplication()) // as the Application's onCreate does
        CryptoManager.init(keys) // what the app does after its key exchange (its payload key: the first 32 bytes)
    }

    // the device token of this test's stand-in outlives the test, as in one process, and a later start would send it to
    // its own stand-in, which never gave it; a fresh process has none
    @org.junit.After
    fun forgetTheDeviceToken() = TokenCache.write(null, 0)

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

    /** The device's access token, as the app's DMS sign-in leaves it in TokenCache. */
    private fun deviceToken(server: StubServer): String {
        val request = Request.Builder().url(server.baseUrl() + "apn/provider/oauth2/token").header("device_id", "device-1")
            .post("{}".toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getString("access_token") }
    }

    @Test
    fun activationCodeOfTheIssuedCardOpensTheOwnerQuestions() {
        val hex = keys.copyOfRange(0, 32).joinToString("") { "%02x".format(it) }
        StubServer(0, null, hex).start().use { server ->
            val modules = ServiceApiModule()
            val context = RuntimeEnvironment.getApplication()
            val identity = AppIdentity().apply { externalAppId = "app-1" }
            val locator = ServiceLocatorImpl()
            val diApi = modules.provideDigitalIssuanceService(builder(server.baseUrl()))
            val codeApi = modules.provideAuthorizationCodeServices(builder(server.baseUrl()))
            ServiceLocatorInjector.injectDigitalIssuanceService(locator) { DigitalIssuanceServiceImpl(diApi, identity) }
            ServiceLocatorInjector.injectAuthorizationCodeService(locator) { AuthorizationCodeServiceImpl(codeApi, identity) }
            val accounts = AccountManager(locator, identity)
            val dispatchers = DefaultDispatchers()
            val vm = ActivationViewModel(DigitalIssuanceRepository(locator, identity).apply { sessionProvider = accounts }, accounts,
                AuthCodeRepository(locator, identity, accounts, dispatchers), DmsRepository(locator, identity, accounts, dispatchers),
                ResourceHelper(context))
            vm.setCardDetails(ScreenName.DIGITAL_ISSUANCE_ACTIVATION, null) // as the screen does
            vm.refreshTrigger.observeForever { }
            val navigation = mutableListOf<NavigationState>()
            vm.navigationEvent.observeForever { navigation += it }
            val errors = mutableListOf<String>()
            vm.errorMessage.observeForever { errors += it }
            val token = deviceToken(server)
            TokenCache.write(token, 900) // as the device sign-in leaves it, for the screen
            accounts.getAuthResponse().setAccessToken(token) // and in the session, whose token the code exchange sends

            vm.requestActivation("111111") // a code no card was issued with
            awaitMain { errors.isNotEmpty() }
            assertTrue(navigation.isEmpty())

            vm.requestActivation("739214") // the code of the issued card of u-1003
            awaitMain { navigation.isNotEmpty() }
            val done = navigation.single() as DoneScreenState // on to the card-owner questions
            assertNotNull(done.bundle.getSerializable(""))
            assertEquals("u-1003", accounts.getPreferences().getUserGuid()) // the owner's session from the answer's code
        }
    }

    @Test
    fun codeExchangeGoesToItsProvidersTokenPath() {
        val diApi = ServiceApiModule().provideDigitalIssuanceService(builder("https://127.0.0.1:18080/"))
        val request = diApi.authorizeByCode("provider", "Bearer token", mapOf("code" to "739214")).request()
        assertEquals("/apn/provider/oauth2/token/authorized/code", request.url.encodedPath)
    }
}
