/*
 * Builds a Picasso instance that downloads images through an OkHttp client chosen by the env
 * string. getInstance calls getOkhttpClientForEnvironment, which takes one of two builders: if env
 * contains either of two strings decoded at call time, a builder whose SSL socket factory comes
 * from the platform default trust manager, otherwise a plain builder. Either builder then goes
 * through createDefaultHttpClient, which sets timeouts and a logging interceptor, and outside
 * debuggable builds limits connections to three fixed specs. The decoded strings come from
 * decryptString, which relies on transformChar and advance; each of those resolves a method by
 * reflection and caches it in ReflectionCache under a fixed key.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util

import android.content.Context
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

object PicassoDownloadManager {

    /**
     * Logging is always on; the listener passes each failed load's exception message to
     * HttpLogger, or an empty string when the message is null.
     */
    fun getInstance(context: Context, env: String): Picasso {
        return Picasso.Builder(context)
            .loggingEnabled(true)
            .downloader(
                OkHttp3Downloader(
                    getOkhttpClientForEnvironment(env)
                )
            )
            .listener { _, _, e -> HttpLogger.log(e.message ?: "") }.build()
    }

    private fun getOkhttpClientForEnvironment(env: String): OkHttpClient {

        // Each run block decodes and interns a string when the method runs; a match on either
        // string selects the custom SSL builder.
        return if (env.contains(run {
                val decrypted = arrayOfNulls<Any>(1)
                decryptString(145, 3, true, 4, "", decrypted)
                (decrypted[0] as String).intern()
            }) || env.contains(run {
                val decrypted = arrayOfNulls<Any>(1)
                decryptString(130, 7, false, 12, "", decrypted)
                (decrypted[0] as String).intern()
            })
        )
            // restricted is the inverse of isTestMode, so debuggable builds keep OkHttp's default
            // connection specs.
            createDefaultHttpClient(
                getUnsafeOkHttpClient(), !isTestMode
            )
        else OkHttpClient.Builder().run {
            createDefaultHttpClient(
                this, !isTestMode
            )
        }
    }

    /**
     * Any failure while setting up the trust manager or SSL context is rethrown wrapped in
     * RuntimeException, so building the Picasso instance fails rather than falling back to the
     * plain builder.
     */
    private fun getUnsafeOkHttpClient(): OkHttpClient.Builder {
        try {
            // Install the platform's default trust manager
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init(null as KeyStore?)
            // first() throws NoSuchElementException if the factory offers no X509TrustManager; the
            // catch below wraps that as well.
            val trustManager: X509TrustManager = trustManagerFactory.trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()
            val decrypted = arrayOfNulls<Any>(1)
            // The protocol name passed to SSLContext.getInstance is decoded here rather than
            // written as a literal.
            decryptString(114, 1, false, 3, "", decrypted)
            val sslContext: SSLContext = SSLContext.getInstance(
                (decrypted[0] as String).intern()
            )
            // Null key managers mean no client certificate is offered during the handshake.
            sslContext.init(null, arrayOf(trustManager), SecureRandom())
            // Create an ssl socket factory with the default trust manager
            val sslSocketFactory: SSLSocketFactory = sslContext.getSocketFactory()
            return OkHttpClient.Builder().apply {
                sslSocketFactory(sslSocketFactory, trustManager)
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    private fun createDefaultHttpClient(
        mBuilder: OkHttpClient.Builder,
        restricted: Boolean,
    ): OkHttpClient {
        // Steps run in order: 60-second connect, read and write timeouts, then the logging
        // interceptor, then the connection specs. Logging reads isTestMode directly, not the
        // restricted flag.
        return mBuilder.connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .run { applyLogging(isTestMode) }
            .run { applyCipherSuites(restricted) }
            .build()
    }

    /**
     * In debug builds the second assignment wins, so the level ends as BODY. Otherwise the level
     * is NONE, and the interceptor is still added but logs nothing.
     */
    private fun OkHttpClient.Builder.applyLogging(isDebug: Boolean): OkHttpClient.Builder {
        val log = HttpLoggingInterceptor()
        if (isDebug) {
            log.level = HttpLoggingInterceptor.Level.HEADERS
            log.level = HttpLoggingInterceptor.Level.BODY
        } else {
            log.level = HttpLoggingInterceptor.Level.NONE
        }
        return addNetworkInterceptor(log)
    }

    /**
     * When restricted, OkHttp's default specs are replaced by the three below, tried in the order
     * TLS 1.2, 1.0, 1.1. No CLEARTEXT spec is listed, so OkHttp refuses plain http URLs in that
     * mode.
     */
    fun OkHttpClient.Builder.applyCipherSuites(restricted: Boolean): OkHttpClient.Builder {
        if (restricted) connectionSpecs(listOf(spec12, spec10, spec11))
        return this
    }

    val TAG: String = PicassoDownloadManager::class.java.getName()
    /**
     * Read once when the object is first initialised, so it stays fixed for the process.
     */
    val isTestMode: Boolean = DeviceInfoHelper.isDebuggable()
    /**
     * Each spec starts from MODERN_TLS but allows a single TLS version, with its own cipher suite
     * list.
     */
    val spec12 = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_2)
        .cipherSuites(

            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
        )
        .build()

    val spec10 = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_0)
        .cipherSuites(

            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
        )
        .build()

    val spec11 = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_1)
        .cipherSuites(

            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,

            )
        .build()

    private val decodeTable: ByteArray? = ByteArray(0)
    /**
     * Passed as the second argument to the reflected method in transformChar, for every character.
     */
    private val decryptKey = -109630765

    // Decodes an obfuscated string and stores it in out[0]
    private fun decryptString(
        offset: Int,
        shift: Int,
        reverse: Boolean,
        length: Int,
        encoded: String?,
        out: Array<Any?>,
    ) {
        // An empty encoded string returns at once; a null one with a positive length would fail at
        // chars!! below.
        if (encoded == "") { out[0] = ""; return }
        val chars = encoded?.toCharArray()
        val state = DecodeState()
        // Each character gets offset added to its code, is mapped through transformChar, and then
        // advance moves state.index on.
        var result = CharArray(length)
        state.index = 0
        while (state.index < length) {
            state.value = chars!![state.index]
            result[state.index] = (offset + state.value.code).toChar()
            val position = state.index
            result[position] = transformChar(result[position])
            advance(state)
        }
        // Rotates left by shift. For example, with length 4 and shift 1, "abcd" becomes "bcda". A
        // shift larger than length makes arraycopy throw.
        if (shift > 0) {
            state.offset = shift
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.offset, state.offset)
            System.arraycopy(copy, state.offset, result, 0, length - state.offset)
        }
        // Reversal runs after the rotation, so the two steps do not commute.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                advance(state)
            }
            result = reversed
        }
        out[0] = String(result)
    }

    // Maps one character through a method looked up by reflection and cached in ReflectionCache
    private fun transformChar(c: Char): Char {
        try {
            // On a cache miss, loads the class, decodes the method name with decodeBytes, and
            // resolves a static method taking two ints. It then stores the method, so later calls
            // skip the lookup.
            var method = ReflectionCache.cache[191352537]
            if (method == null) {
                val cls = ReflectionCache.loadClass(1855, 35, Char(27146)) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytes(0, 0, 0, name)
                method = cls.getMethod(
                    name[0] as String,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache[191352537] = method
            }
            // A null receiver means the method is called as a static; the returned value is cast
            // to Char.
            return (method as Method).invoke(null, c.code, decryptKey) as Char
        } catch (t: Throwable) {
            // Unwraps InvocationTargetException so that callers see the exception thrown inside
            // the reflected method.
            throw t.cause ?: t
        }
    }

    // Moves the decode state on through a method looked up by reflection and cached in ReflectionCache
    private fun advance(state: DecodeState) {
        try {
            var method = ReflectionCache.cache[-939326053]
            if (method == null) {
                val cls = ReflectionCache.loadClass(1855, 35, Char(27146)) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytes(0, 0, 1, name)
                // The while loops in decryptString end only if this call moves state.index
                // forward. The same state object is passed as both arguments.
                method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.cache[-939326053] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
    }

    // Builds a short string from the decode table and stores it in out[0]
    private fun decodeBytes(count: Int, start: Int, seed: Short, out: Array<Any?>) {
        val table = decodeTable
        // The output holds count * 4 + 1 bytes. The first byte is seed * 2 + 104, and each later
        // byte adds the next table entry to the previous byte.
        val last = count * 4
        var index = 4 - start * 3
        var current = seed * 2 + 104
        val bytes = ByteArray(last + 1)
        var position = 0
        // With a null table, index moves forward by one and current is reset to the old index plus
        // last.
        if (table == null) {
            val next = index + 1
            current = index + last
            index = next
        }
        while (true) {
            bytes[position] = current.toByte()
            // With count 0 the loop stores only the initial byte and returns before reading the
            // table.
            if (position == last) {
                // ISO-8859-1 maps each byte to exactly one char.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            position++
            current += table!![index]
            index++
        }
    }

}
