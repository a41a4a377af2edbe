package com.pelvinex.android.network.services

import android.net.Uri
import com.pelvinex.android.vdca.app.bytes.DefaultCryptoClient
import com.pelvinex.android.vdca.app.bytes.JweSession
import com.pelvinex.android.vdca.app.bytes.KeyBundle
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.DerivedSessionKey
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.app.vbaagent.R
import org.robolectric.RuntimeEnvironment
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
 * certificate made for this run, which the JVM's default trust (the app's TLS client's) is given. The device's crypto
 * client is registered as DmsRepository.validateCredentials registers it after the device authentication (which cannot
 * run here: its key, agreement, MAC and KDF algorithm names are hidden strings), with the key bundle's payload key
 * shared with the stand-in; then it holds the user's token as AccountManager sets it after the sign-in.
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
            null, SignedIn.PAYLOAD_KEY, tls)

    fun signIn(server: StubServer, username: String = "alex.morgan", password: String = "Sunrise#2024"): SignedIn {
        val session = SignedIn(server, username, password)
        val keys = KeyBundle(SignedIn.PAYLOAD_KEY.chunked(2).map { it.toInt(16).toByte() }.toByteArray() +
            ByteArray(128) { (it * 7 + 3).toByte() })
        CryptoClientRegistry.register(DefaultCryptoClient(
            DerivedSessionKey(keys.payloadKey, keys.fieldKey, keys.authKey, keys.identityKey),
            JweSession(keys, "device-1", "device-key-1", Token("device-token", 900, TokenType.DEVICE))))
        CryptoClientRegistry.getClient().setSettings(
            Token(AppState.getInstance().sessionStore.request.accessToken, 900, TokenType.USER))
        return session
    }
}
