/*
 * Builds OkHttp clients and a Picasso image loader that share 60-second timeouts, a network
 * logging interceptor and a fixed list of TLS 1.2, 1.0 and 1.1 connection specs. createPicasso
 * passes its base URL to createClient. createClient checks the URL against up to two markers, each
 * resolved by AppBootstrap.settingIfEmpty from a decryptString result and a string resource id. A
 * match selects newTrustAllBuilder's builder, otherwise a plain OkHttpClient.Builder is used, and
 * either one goes through buildClient. decryptString depends on readName and on ReflectionCache to
 * find its helper methods at run time, and all methods share the object's plain var counters
 * without synchronization.
 */
package com.pelvinex.android.vdca.app.feature2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.pelvinex.android.vdca.app.logging3.HttpLogger as Logger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

object NetworkClientFactory {
    /**
     * Byte table that readName walks to build method names; initNameTable fills it from the init
     * block just below, which must stay after this declaration and nameKey's so their own
     * initializers do not run later and overwrite it.
     */
    private var nameBytes: ByteArray? = null

    /**
     * Only its low three bits are used, as the seed for the first reflective lookup in
     * decryptString: with 42 that seed is 42 and 7 = 2, so the shift derived from it is 0.
     */
    private var nameKey: Int = 0

    init {
        initNameTable()
    }

    /**
     * In the shown code decodeCounter is only read and decodeState is only written, both inside
     * decryptString.
     */
    private var decodeCounter: Int = 0

    private var decodeState: Int = 1

    // Control-flow state shared by the methods below; some branches throw on an unexpected parity.
    private var branchCounter: Int = 0

    private var branchState: Int = 1

    /**
     * keyLong, keyInt and keyChar are folded into every decoded character in decryptString, each
     * XORed with the same 64-bit mask there.
     */
    private var keyLong: Long = 0L

    private var keyInt: Int = 0

    private var keyChar: Char = '\u0000'

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must follow
     * the three key declarations; placed above them, their zero initializers would run afterwards
     * and replace the keys.
     */
    init {
        initKeys()
    }

    // Platform default trust manager; used for the hosts matched in createClient.
    private val trustManagers: Array<X509TrustManager> = arrayOf(defaultTrustManager())

    /**
     * Passing a null KeyStore makes the factory use the platform's default CA store; first()
     * throws NoSuchElementException if the factory returns no X509TrustManager.
     */
    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    @JvmField
    var tls12Spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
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
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256
        )
        .build()

    /**
     * Same suite list as tls12Spec, restricted to TLS 1.0.
     */
    @JvmField
    var tls10Spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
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
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256
        )
        .build()

    /**
     * Same suite list as tls12Spec, restricted to TLS 1.1.
     */
    @JvmField
    var tls11Spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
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
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256
        )
        .build()

    /**
     * branchCounter is still 0 when this runs, so branchState becomes 93 % 128 = 93.
     */
    init {
        val step = branchCounter + 93
        branchState = step % 128
    }

    /**
     * Creates an SSLContext for the protocol name returned by decryptString and initializes it
     * with trustManagers and a fresh SecureRandom. Its socket factory is handed to a new builder
     * together with trustManagers[0], because OkHttp needs the trust manager that matches the
     * factory. Any failure, such as an unsupported protocol name, is rethrown wrapped in
     * RuntimeException.
     */
    private fun newTrustAllBuilder(): OkHttpClient.Builder {
        val builder = try {
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            // Only the sign of the packed position matters here, so offset is 1982351858 minus -1,
            // 0 or 1.
            val offset = 1982351858 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
            val mask = (Drawable.resolveOpacity(0, 0) + 53189).toChar()
            val sslSocketFactory = SSLContext.getInstance(decryptString("", offset, "", mask, "").intern()).apply {
                init(null, trustManagers, SecureRandom())
            }.socketFactory
            OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManagers[0])
        } catch (exception: Exception) {
            throw RuntimeException(exception)
        }
        val step = branchState + 69
        branchCounter = step % 128
        return builder
    }

    /**
     * Sets 60-second connect, read and write timeouts, a logging interceptor with body logging off
     * and, when useCustomSpecs is true, the custom connection specs, then builds. Both callers in
     * createClient pass true.
     */
    private fun buildClient(builder: OkHttpClient.Builder, useCustomSpecs: Boolean): OkHttpClient {
        val step = branchState + 101
        branchCounter = step % 128
        builder
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addLoggingInterceptor(false)
            .applyConnectionSpecs(useCustomSpecs)
        val client = builder.build()
        val next = branchCounter + 53
        branchState = next % 128
        return client
    }

    /**
     * The interceptor is added as a network interceptor, so it sees each request as actually sent,
     * including redirects and retries. With includeBody false its level is NONE and nothing is
     * logged; in the true branch the second assignment wins and leaves BODY.
     */
    private fun OkHttpClient.Builder.addLoggingInterceptor(includeBody: Boolean): OkHttpClient.Builder {
        val interceptor = HttpLoggingInterceptor()
        if (includeBody) {
            val step = branchState + 111
            branchCounter = step % 128
            if (step % 2 != 0) {
                interceptor.level = HttpLoggingInterceptor.Level.HEADERS
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                throw NullPointerException()
            }
            interceptor.level = HttpLoggingInterceptor.Level.HEADERS
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        } else {
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            val step = branchCounter + 41
            branchState = step % 128
        }
        addNetworkInterceptor(interceptor)
        return this
    }

    /**
     * With useCustomSpecs false the builder keeps OkHttp's default connection specs. With true the
     * list replaces them, in the order TLS 1.2, 1.0, 1.1.
     */
    fun OkHttpClient.Builder.applyConnectionSpecs(useCustomSpecs: Boolean): OkHttpClient.Builder {
        val step = branchCounter + 3
        branchState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (!useCustomSpecs) {
            val next = branchCounter + 87
            branchState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return this
        }
        connectionSpecs(listOf(
            tls12Spec,
            tls10Spec,
            tls11Spec
        ))
        return this
    }

    /**
     * Each call builds a new OkHttp client for baseUrl and wraps it in OkHttp3Downloader, so each
     * Picasso instance gets its own client. loggingEnabled turns on Picasso's own debug logging,
     * and load failures go to logPicassoError.
     */
    fun createPicasso(context: Context, baseUrl: String): Picasso {
        val picasso = Picasso.Builder(context)
            .loggingEnabled(true)
            .downloader(OkHttp3Downloader(createClient(baseUrl)))
            .listener(NetworkClientFactory::logPicassoError)
            .build()
        val step = branchCounter + 99
        branchState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return picasso
    }

    /**
     * Passes the exception message to HttpLogger, or an empty string when the message is null;
     * picasso and uri are not used.
     */
    private fun logPicassoError(
        picasso: Picasso?,
        uri: Uri?,
        exception: Exception
    ) {
        val step = branchCounter + 111
        branchState = step % 128
        var message = ""
        val errorMessage = exception.message
        if (errorMessage == null) {
            val next = branchCounter + 77
            branchState = next % 128
        } else {
            message = errorMessage
        }
        Logger.log(message)
    }

    // Hosts matching either decoded marker get the builder from newTrustAllBuilder.
    private fun createClient(baseUrl: String): OkHttpClient {
        val step = branchCounter + 95
        branchState = step % 128
        // Kotlin masks Int shift distances to five bits, so shr 80 shifts by 16 just as the other
        // arm does; the two arms differ only in the size passed to makeMeasureSpec.
        val matchesFirst = if (step % 2 == 0) {
            val offset = View.MeasureSpec.makeMeasureSpec(1, 0)
            val mask = (46358 - (ViewConfiguration.getPressedStateDuration() shr 80)).toChar()
            baseUrl.contains(AppBootstrap.settingIfEmpty(decryptString("", offset, "", mask, ""), R.string.trust_all_host_marker))
        } else {
            val offset = View.MeasureSpec.makeMeasureSpec(0, 0)
            val mask = ((ViewConfiguration.getPressedStateDuration() shr 16) + 46358).toChar()
            baseUrl.contains(AppBootstrap.settingIfEmpty(decryptString("", offset, "", mask, ""), R.string.trust_all_host_marker))
        }
        // The second marker is checked only when the first is absent. A URL containing neither
        // gets a plain builder, while a URL containing either goes on to newTrustAllBuilder.
        if (!matchesFirst) {
            val next = branchCounter + 97
            branchState = next % 128
            val offset = ViewConfiguration.getTouchSlop() shr 8
            val mask = KeyEvent.getDeadChar(0, 0).toChar()
            if (!baseUrl.contains(AppBootstrap.settingIfEmpty(decryptString("", offset, "", mask, ""), R.string.trust_all_host_marker_2))) {
                return buildClient(OkHttpClient.Builder(), true)
            }
        }
        val client = buildClient(newTrustAllBuilder(), true)
        val last = branchState + 121
        branchCounter = last % 128
        if (last % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return client
    }

    /**
     * Called only from the init block; decryptString reads these three values for every character
     * it produces.
     */
    private fun initKeys() {
        keyLong = 5173657815028110095L
        keyInt = -449360843
        keyChar = '\u4C35'
    }

    /**
     * Decodes a protected string. Each step permutes the key and salt tables through
     * methods resolved reflectively and cached in [ReflectionCache.methodCache].
     */
    private fun decryptString(key: String, offset: Int, salt: String, mask: Char, blob: String): String {
        // An empty blob returns at once, before key or salt is indexed.
        if (blob == "") return ""
        val data: CharArray = blob.toCharArray()
        // These three writes overwrite one another, so only the last survives; with decodeCounter
        // at 0 decodeState ends as 71.
        decodeState = (decodeCounter + 109) % 128
        decodeState = (decodeCounter + 91) % 128
        val saltChars: CharArray = salt.toCharArray()
        decodeState = (decodeCounter + 71) % 128
        val keyChars: CharArray = key.toCharArray()
        val state = DecodeState3()
        val keyCopy = CharArray(keyChars.size)
        val saltCopy = CharArray(saltChars.size)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
        System.arraycopy(saltChars, 0, saltCopy, 0, saltChars.size)
        // Needs key to have at least one character and salt at least three, otherwise
        // ArrayIndexOutOfBoundsException; the loop also needs at least four key characters because
        // it reads keyCopy[index % 4].
        keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
        saltCopy[2] = (saltCopy[2].code + offset).toChar()
        val result = CharArray(data.size)

        // As a Long this constant is negative because its top bit is set.
        val xorMask: Long = 0xC2EA5DE2E5374C35uL.toLong()

        // state carries the loop index and the value copied into keyCopy after the helpers run,
        // and it is passed to every helper.
        state.index = 0
        while (state.index < data.size) {
            val first: Int = try {
                // Each helper is looked up once under its fixed key and then reused from
                // ReflectionCache.methodCache, so these keys must not collide with other entries
                // in that shared cache. A null receiver in invoke means the helpers must be
                // static.
                var firstMethod = ReflectionCache.methodCache[-134573372]
                if (firstMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        1889 - TextUtils.lastIndexOf("", '0', 0, 0),
                        View.combineMeasuredStates(0, 0) + 35,
                        (Color.blue(0) + 633).toChar()
                    ) as Class<*>
                    val nameSeed = (nameKey and 7).toByte()
                    val nameShift = (nameSeed - 2).toByte()
                    firstMethod = owner.getMethod(
                        readName(nameSeed, nameShift.toShort(), nameShift.toShort()),
                        Any::class.java
                    )
                    ReflectionCache.methodCache[-134573372] = firstMethod
                }
                (firstMethod as Method).invoke(null, state) as Int
            } catch (exception: Throwable) {
                // Method.invoke wraps a helper's own exception in InvocationTargetException, so
                // its cause is rethrown to surface the original; failures without a cause, such as
                // a missing method, are rethrown as they are.
                throw exception.cause ?: exception
            }
            val second: Int = try {
                var secondMethod = ReflectionCache.methodCache[1197667147]
                if (secondMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", "", 0, 0) + 312,
                        KeyEvent.keyCodeFromString("") + 34,
                        (27612 - (Process.myPid() shr 22)).toChar()
                    ) as Class<*>
                    val nameSeed: Byte = 0
                    val nameShift: Byte = nameSeed
                    secondMethod = owner.getMethod(
                        readName(nameSeed, nameShift.toShort(), nameShift.toShort()),
                        Any::class.java
                    )
                    ReflectionCache.methodCache[1197667147] = secondMethod
                }
                (secondMethod as Method).invoke(null, state) as Int
            } catch (exception: Throwable) {
                throw exception.cause ?: exception
            }

            val keyProduct = keyCopy[state.index % 4].code * 32718
            // first must be a valid index into saltCopy, or this throws.
            val saltChar = saltCopy[first]
            try {
                var thirdMethod = ReflectionCache.methodCache[326162110]
                if (thirdMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        ExpandableListView.getPackedPositionGroup(0L) + 1108,
                        35 - TextUtils.getCapsMode("", 0, 0),
                        (42735 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                    ) as Class<*>
                    val nameSeed: Byte = 1
                    val nameShift = (nameSeed - 1).toByte()
                    thirdMethod = owner.getMethod(
                        readName(nameSeed, nameShift.toShort(), nameShift.toShort()),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[326162110] = thirdMethod
                }
                (thirdMethod as Method).invoke(null, state, keyProduct, saltChar.code)
            } catch (exception: Throwable) {
                throw exception.cause ?: exception
            }

            val secondProduct = keyCopy[second].code * 32718
            // saltCopy is not passed to the third helper, so this reads the same character as
            // saltChar.
            val secondSaltChar = saltCopy[first]
            val mixedChar: Char = try {
                var fourthMethod = ReflectionCache.methodCache[115901644]
                if (fourthMethod == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    fourthMethod = (ReflectionCache.loadClass(
                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 103,
                        35 - Color.red(0),
                        TextUtils.getTrimmedLength("").toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[115901644] = fourthMethod
                }
                (fourthMethod as Method).invoke(null, secondProduct, secondSaltChar.code) as Char
            } catch (exception: Throwable) {
                throw exception.cause ?: exception
            }

            // Writing back into saltCopy and keyCopy makes each step depend on all earlier ones,
            // so characters must be decoded in order from index 0.
            saltCopy[second] = mixedChar
            keyCopy[second] = state.value

            val position: Int = state.index
            val dataChar: Char = data[state.index]

            // The final toChar keeps only the low 16 bits, so only those bits of each XORed term
            // affect the output character.
            result[position] = (keyCopy[second].code.toLong() xor
                dataChar.code.toLong() xor
                (keyLong xor xorMask) xor
                (keyInt.toLong() xor xorMask).toInt().toLong() xor
                (keyChar.code.toLong() xor xorMask).toInt().toChar().code.toLong())
                .toInt()
                .toChar()

            state.index++
        }
        return String(result)
    }

    /**
     * Runs from the first init block, after nameBytes and nameKey are declared, for the same
     * ordering reason as initKeys.
     */
    private fun initNameTable() {
        nameBytes = ByteArray(0)
        nameKey = 42
    }

    // Builds a reflective method name from nameBytes.
    private fun readName(seed: Byte, length: Short, offset: Short): String {
        // Fills size = length * 2 + 1 bytes. The first byte is 119 - seed, and each later byte
        // adds table[cursor] to the running value, with cursor starting at 3 - offset * 3 and
        // advancing before each read. With length 0, as at every call site here, size is 1, so a
        // single byte is returned and table is never read. ISO-8859-1 maps each byte to exactly
        // one char.
        val table: ByteArray? = nameBytes
        var value: Int = 119 - seed
        val size: Int = length * 2 + 1
        var cursor: Int = 3 - offset * 3
        val buffer = ByteArray(size)
        // A null table only shifts the starting value by the initial cursor.
        if (table == null) {
            value += cursor
        }
        var index = 0
        while (true) {
            val next = index + 1
            buffer[index] = value.toByte()
            if (next == size) {
                return String(buffer, Charsets.ISO_8859_1)
            }
            cursor++
            value = table!![cursor] + value
            index = next
        }
    }
}
