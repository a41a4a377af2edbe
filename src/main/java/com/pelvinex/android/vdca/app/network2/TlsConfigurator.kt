/*
 * Holds the TLS setup for OkHttp. It keeps the platform's default X509 trust managers and three
 * ConnectionSpecs, each limited to one TLS version with the same cipher list. Its builder factory
 * installs an SSLContext over those trust managers together with the default hostname verifier.
 * spec always resolves to the TLS 1.2 spec through dispatch. The SSLContext protocol name is
 * produced at run time by decode, whose per-character methods are found reflectively and cached in
 * ReflectionCache, with their names built by decodeName from nameBytes.
 */
package com.pelvinex.android.vdca.app.network2

import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.math.sign
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

object TlsConfigurator {

    // table the reflective method names are built from
    private val nameBytes: ByteArray? = byteArrayOf()
    /**
     * decode combines this with a fixed constant to unmask each code, so changing it changes every
     * decoded character.
     */
    private val seed: Long = 206233685524912094L

    // the platform's default trust managers
    @JvmField
    var trustManagers: Array<X509TrustManager> = run {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted certificates. The
        // filter keeps only X509 managers, and createClientBuilder reads element 0, so the array
        // must not be empty.
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().toTypedArray()
    }

    val tls12Spec: ConnectionSpec
    private val tls10Spec: ConnectionSpec
    val tls11Spec: ConnectionSpec

    /**
     * Computed on every read rather than stored; dispatch returns tls12Spec whatever its
     * arguments.
     */
    val spec: ConnectionSpec
        get() = dispatch(arrayOf<Any?>(this), -578767762, 578767762, System.identityHashCode(this)) as ConnectionSpec

    /**
     * All three specs start from MODERN_TLS and replace its versions and cipher suites. Each
     * allows a single TLS version, so a connection using one of them cannot negotiate any other.
     */
    init {
        tls12Spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256).build()
        tls10Spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_0).cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256).build()
        tls11Spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_1).cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256).build()
    }

    // entry point that hands out the TLS 1.2 spec
    @JvmStatic
    fun dispatch(args: Array<Any?>, id: Int, negatedId: Int, receiverHash: Int): Any {
        return tls12Spec
    }

    /**
     * Returns a fresh builder on each call with TLS settings in place; no ConnectionSpec is set
     * here.
     */
    fun createClientBuilder(): OkHttpClient.Builder {
        var builder: OkHttpClient.Builder? = null
        try {
            val protocol = arrayOfNulls<Any>(1)
            // decode writes its text into protocol[0]. The key is 19156 plus the sign of the
            // process's elapsed CPU time.
            decode("", android.os.Process.getElapsedCpuTime().sign + 19156, protocol)
            // An empty decoded name falls back to the tls_protocol string resource; intern only
            // canonicalises the string.
            val sslContext = SSLContext.getInstance((protocol[0] as String).ifEmpty { AppContext.getContext().getString(R.string.tls_protocol) }.intern())
            sslContext.init(null, TlsConfigurator.trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            builder = OkHttpClient.Builder()
            // OkHttp uses this trust manager to clean certificate chains, so it is taken from the
            // same array the SSLContext was initialised with.
            builder.sslSocketFactory(sslSocketFactory, TlsConfigurator.trustManagers[0])
            builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
        } catch (e: Exception) {
            // Any failure, such as an unknown protocol name from getInstance, is rethrown
            // unchecked, so callers get a RuntimeException rather than a checked security
            // exception.
            throw RuntimeException(e)
        }
        return builder!!
    }

    // turns an encoded string back into text, one character at a time through reflective helpers
    private fun decode(encoded: String, key: Int, out: Array<Any?>) {
        // Makes two passes over the input. The first turns each char into a masked Long through
        // the reflective decode method, and the second narrows each Long to a char.
        val chars = encoded.toCharArray()
        val state = DecodeState4()
        state.key = key
        val length = chars.size
        val codes = LongArray(length)
        state.index = 0
        try {
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                // Resolved methods are cached under fixed keys, so resolveClass and decodeName run
                // only on the first use of each key.
                var decodeMethod = ReflectionCache.cache.get(-1316029800)
                if (decodeMethod == null) {
                    val owner = ReflectionCache.resolveClass(
                        311 - MotionEvent.axisFromString(""),
                        34 - (ViewConfiguration.getTapTimeout() shr 16),
                        (27612 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    decodeMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1316029800, decodeMethod)
                }
                // The method gets the char code and the shared state twice. Its Long result is
                // unmasked with seed xor a fixed constant before it is stored.
                val value = (decodeMethod as Method).invoke(null, ch.code, state, state) as Long
                codes[position] = value xor (seed xor 0x9c04dede05516d4L)
                var advanceMethod = ReflectionCache.cache.get(-1786619497)
                if (advanceMethod == null) {
                    val owner = ReflectionCache.resolveClass(
                        SystemClock.elapsedRealtime().sign + 1854,
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                        (27146 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1786619497, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, state, state)
            }
            val result = CharArray(length)
            // The index is reset so the second pass walks the same positions with the same cached
            // advance method.
            state.index = 0
            while (state.index < chars.size) {
                // Only the low 16 bits of each Long survive toInt().toChar().
                result[state.index] = codes[state.index].toInt().toChar()
                var advanceMethod = ReflectionCache.cache.get(-1786619497)
                if (advanceMethod == null) {
                    val owner = ReflectionCache.resolveClass(
                        1855 - TextUtils.indexOf("", "", 0),
                        35 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                        (TextUtils.getOffsetAfter("", 0) + 27146).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1786619497, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, state, state)
            }
            out[0] = String(result)
        } catch (e: Throwable) {
            // Reflective calls wrap errors in InvocationTargetException, so rethrowing the cause
            // surfaces the original exception. A failure on any character fails the whole decode.
            throw e.cause ?: e
        }
    }

    // builds a reflective method name from the name table
    private fun decodeName(lengthSeed: Byte, offsetSeed: Int, valueSeed: Byte, out: Array<Any?>) {
        // The name is 1 - 2*lengthSeed bytes long. Its first byte is 105 - 3*valueSeed, and each
        // later byte adds nameBytes[index] to the one before, starting at index 4 - 3*offsetSeed.
        var index = 4 - offsetSeed * 3
        val length = 1 - lengthSeed * 2
        var value = 105 - valueSeed * 3
        val table = nameBytes
        val bytes = ByteArray(length)
        var position: Int
        // With a null table, value restarts at index + length and index moves one past its start.
        if (table == null) {
            val next = index + 1
            position = 0
            value = index + length
            index = next
        } else {
            position = 0
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            // The check follows the store, so a length of 1 returns before the table is read. A
            // length below 1 fails on the array allocation or on the first store.
            if (next == length) {
                // each byte becomes one char with a zero high byte
                out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            // Each step is a signed byte added to the running Int, and toByte keeps only the low 8
            // bits of the result.
            val step = table!![index]
            index++
            position = next
            value += step
        }
    }
}
