package com.pelvinex.android.network.services

import android.net.Uri
import com.pelvinex.android.network.services.dms.DmsServiceFactory
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.di2.ServiceApiModule
import com.pelvinex.android.vdca.app.dispatcher.DefaultDispatchers
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.legacysignin.EnrollmentApi
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.app.vbaagent.R
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import stubserver.StubServer
import java.nio.file.Files
import java.nio.file.Path
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * A signed-in user on an authenticated device, for the signed ServiceContext services (test support, not a test).
 * Those services take their server from the app's REST endpoint setting (R.string.vmcp_config_key_arm_base_url, read
 * by AppConfigProvider.createConfig) and speak TLS only, so the stand-in listens on that setting's port with a
 * certificate made for this run, which the JVM's default trust (the app's TLS client's) is given. The device first
 * takes the start-up's DMS step at the stand-in (DmsRepository.checkStatus, as StartupController.runDmsStep calls it):
 * it enrols and authenticates, and the app registers its crypto client with the keys that both sides agreed; after
 * the sign-in that client holds the user's token as AccountManager sets it.
 */
object SignedDevice {

    private const val PASS = "stand-in"
    private const val KEYS = "stand-in.tls.keys"

    /**
     * Makes the stand-in's key and self-signed certificate for 127.0.0.1 once per run (with the JDK's keytool) and puts
     * the certificate in the JVM's default trust, as a test device has it installed before the app starts: the app
     * keeps clients that it made once per process (the sign-in's), so DeviceKeyStoreInstaller calls this before each
     * test's Application. Returns the key store's file.
     */
    fun installTrust(): Path {
        System.getProperty(KEYS)?.let { return Path.of(it) }
        val dir = Files.createTempDirectory("stand-in-tls")
        val keys = dir.resolve("server.p12")
        val keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString()
        val made = ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", keys.toString(), "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start()
        check(made.waitFor() == 0) { made.inputStream.bufferedReader().readText() }
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("server", load(keys).getCertificate("server")) }
        val trustFile = dir.resolve("trust.p12")
        Files.newOutputStream(trustFile).use { trust.store(it, PASS.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustFile.toString())
        System.setProperty("javax.net.ssl.trustStorePassword", PASS)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty(KEYS, keys.toString())
        return keys
    }

    private fun load(keys: Path) = KeyStore.getInstance("PKCS12").apply { Files.newInputStream(keys).use { load(it, PASS.toCharArray()) } }

    /** The stand-in's side of that TLS: its key and certificate. */
    val tls: SSLContext by lazy {
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(load(installTrust()), PASS.toCharArray()) }
        SSLContext.getInstance("TLS").apply { init(keyManagers.keyManagers, null, null) }
    }

    fun server(): StubServer =
        StubServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.vmcp_config_key_arm_base_url)).port,
            null, null, tls)

    fun signIn(server: StubServer, username: String = "alex.morgan", password: String = "Sunrise#2024"): SignedIn {
        val retrofit = SignedIn.retrofit(server)
        AppBootstrap.initialize(RuntimeEnvironment.getApplication()) // the device's stores, as the Application starts them
        // as at a start-up, no deep link's session is signed in (an earlier test's, in one process, would skip the DMS step)
        com.pelvinex.android.vdca.app.cache.UserSession.getInstance().reset()
        val identity = AppIdentity()
        val locator = ServiceLocatorImpl()
        ServiceLocatorInjector.injectDmsService(locator) { DmsServiceFactory.newInstance(ServiceApiModule().provideDmsService(retrofit), identity) }
        val step = runBlocking { DmsRepository(locator, identity, AccountManager(locator, identity), DefaultDispatchers()).checkStatus() }
        check(step == EnrollmentApi.ProfileStatus.SUCCESS) { "the device's DMS step failed" }
        val device = CryptoManager.getCrypto()
        val session = SignedIn(server, username, password)
        CryptoManager.setCrypto(device) // the device's payload key, as the device authentication keeps it
        CryptoClientRegistry.getClient().setSettings(
            Token(AppState.getInstance().sessionStore.request.accessToken, 900, TokenType.USER))
        return session
    }
}
