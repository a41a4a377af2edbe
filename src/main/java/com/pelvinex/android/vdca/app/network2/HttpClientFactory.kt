/*
 * Builds configured OkHttp clients, converts headers between OkHttp and ApiRequest, and builds
 * query URLs. Several public entry points pack their arguments into an array, with the receiver at
 * index 0, and route them through dispatch, which picks an implementation from an integer
 * selector. Client creation goes through configureClient or configureClientChecked, which apply
 * the builder extensions in a fixed chain and then build. URL building gets its query separator
 * from decode, which rebuilds a string from the cipher fields using reflective helpers cached in
 * ReflectionCache. If that string is empty, a string resource is used instead.
 */
package com.pelvinex.android.vdca.app.network2

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.offline.StoreFactory
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.LoggingEventListener
import okio.Buffer
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/**
 * Assembles OkHttp clients from an [HttpConfiguration]: timeouts, logging, connection
 * specs from [TlsConfigurator], cache wiring and an optional [StoreFactory] interceptor.
 * Also converts headers between OkHttp and [ApiRequest] and builds query URLs.
 */
object HttpClientFactory {

    /**
     * Table values and keys are XORed with this mask before use. Each result is narrowed with
     * toInt and then toByte or toShort, so only the low 8, 16 or 32 bits matter.
     */
    private const val XOR_MASK = -0x36907d1250ae207dL

    /**
     * Increment table read by methodName. When this array is non-null and empty, decode stores an
     * empty result without reading any other table.
     */
    private var methodNameBytes: ByteArray? = byteArrayOf()
    /**
     * Passed with offset to a reflective helper. It is also XORed with the mask to shift positions
     * in the tables.
     */
    private var offsetKey = 1208753860
    /**
     * Passed with seed to the reflective helper that yields the decoded length. Its masked value
     * is also added to a length read from a table.
     */
    private var seedKey = -1353588803
    private var stepKey = 692100049
    /**
     * decode reads from this byte table when it is non-null. Otherwise it reads cipherShorts,
     * which must then be non-null or the !! throws.
     */
    private var cipherBytes: ByteArray? = byteArrayOf(64)
    private var cipherShorts: ShortArray? = null

    /** Routes a packed call to its implementation by a selector derived from the three keys. */
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
        // maskA keeps the bits set in third but clear in first. maskB keeps the bits set in first
        // but clear in second.
        val notThird = third.inv()
        val maskA = (notThird or first).inv()
        val maskB = (first.inv() or second).inv()
        // Int arithmetic wraps on overflow, so the branch depends on the exact wrapped sum.
        // Changing any coefficient or any caller's constants changes which branch runs.
        val selector = first * 765 + second * -1527 + (second or maskA) * 764 +
            ((notThird or second).inv() or maskB) * -1528 +
            ((first or second.inv()).inv() or maskB or maskA) * 764
        // Selectors 1 and 2 go to the helpers. Every other value, including unexpected ones, falls
        // into header conversion, which expects an ApiRequest at index 1.
        return when (selector) {
            1 -> joinQuery(args)
            2 -> attachInterceptor(args)
            else -> {
                val request = args[1] as ApiRequest
                val builder = Headers.Builder()
                // Each value of a name is added in turn, so repeated headers keep their order.
                // Names that are empty are skipped along with all their values.
                for ((name, values) in request.headers) {
                    for (value in values) {
                        if (name.isNotEmpty()) builder.add(name, value)
                    }
                }
                builder.build()
            }
        }
    }

    /**
     * Packs the receiver, address and params so that joinQuery can read them at indices 1 and 2.
     * The result is cast to String, so the branch that runs must return one.
     */
    fun buildUrl(apiAddress: String, queryParams: Map<String, Any?>?): String =
        dispatch(arrayOf<Any?>(this, apiAddress, queryParams), -1526552047, 1526552048, System.identityHashCode(this)) as String

    /**
     * Returns the address unchanged when params are null or empty. Otherwise it appends "?" and
     * each entry as encodedKey=encodedValue, joined by the separator. For example, address a with
     * params {x=1, y=null} gives a?x=1, then the separator, then y=null, because a null value
     * becomes the text "null".
     */
    private fun joinQuery(args: Array<Any?>): Any? {
        val apiAddress = args[1] as String
        @Suppress("UNCHECKED_CAST")
        val queryParams = args[2] as Map<String, Any?>?
        if (queryParams != null && queryParams.isNotEmpty()) {
            // These run-time values are passed straight to decode as seed, key, step, shift and
            // offset.
            val seed = (Process.myPid() shr 22) - 63
            val key = (View.combineMeasuredStates(0, 0) - 116).toByte()
            val step = View.resolveSize(0, 0) + 2045688788
            val shift = TextUtils.getOffsetBefore("", 0).toShort()
            val friction = ViewConfiguration.getScrollFriction()
            // The sign of the friction maps to -1, 0 or 1 before the constant is added.
            val offset = (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 413286072
            // One-element array that decode fills as an out parameter.
            val separator = arrayOfNulls<Any>(1)
            decode(seed, key, step, shift, offset, separator)
            // If the decoded separator is empty, the query_separator resource is used. Reading it
            // needs AppBootstrap's context to be available.
            return apiAddress + "?" + queryParams.entries.joinToString((separator[0] as String).intern()
                .ifEmpty { AppBootstrap.getAppContext().getString(R.string.query_separator) }) { p ->
                "${urlEncode(p.key)}=${urlEncode(p.value.toString())}"
            }
        }
        return apiAddress
    }

    /**
     * A null input returns an empty string. URLEncoder does form encoding, so "a b&c" becomes
     * "a+b%26c".
     */
    private fun urlEncode(string: String?): String {
        if (string == null) {
            return ""
        }
        return URLEncoder.encode(
            string,
            StandardCharsets.UTF_8.toString()
        )
    }

    /**
     * Packs the receiver and the request. The result is cast to Headers, so the chosen branch must
     * build one.
     */
    fun toHeaders(request: ApiRequest): Headers =
        dispatch(arrayOf<Any?>(this, request), -433814948, 433814948, System.identityHashCode(this)) as Headers

    fun fromHeaders(headers: Headers): ApiRequest {
        val builder = ApiRequest.Builder()
        // OkHttp's toMultimap groups values by header name and lowercases the names. So ApiRequest
        // gets lowercased names, with one builder call per value.
        for ((name, values) in headers.toMultimap()) {
            for (value in values) {
                // The builder goes at index 0, followed by the name and the value, in the layout
                // the builder's own dispatch reads.
                ApiRequest.Builder.dispatch(
                    arrayOf<Any?>(builder, name, value),
                    -729292744,
                    729292744,
                    System.identityHashCode(builder)
                )
            }
        }
        return builder.build()
    }

    @Throws(IOException::class)
    fun bodyToString(request: Request): String {
        // The body is written from a rebuilt copy of the request into an in-memory buffer and read
        // back as UTF-8. A request with no body yields an empty string.
        val copy = request.newBuilder().build()
        val buffer = Buffer()
        copy.body?.writeTo(buffer)
        return buffer.readUtf8()
    }

    /**
     * Starts from TlsConfigurator's builder instead of a default one. The same timeout, logging,
     * spec and cache chain then applies.
     */
    fun createClientFromConfig(httpConf: HttpConfiguration): OkHttpClient =
        configureClient(httpConf, TlsConfigurator.createClientBuilder())

    fun createPlainClient(httpConf: HttpConfiguration): OkHttpClient =
        configureClient(httpConf, OkHttpClient.Builder())

    fun createLoggingClient(
        httpConf: HttpConfiguration
    ): OkHttpClient {
        // Applies only logging and the offline interceptor. Timeouts, connection specs and cache
        // stay at OkHttp defaults.
        return configureClientChecked(httpConf, OkHttpClient.Builder())
    }

    /**
     * Timeouts are set in seconds. The cache is added only when its directory, path and size are
     * all set.
     */
    fun configureClient(httpConf: HttpConfiguration, builder: OkHttpClient.Builder): OkHttpClient {
        builder
            .connectTimeout(httpConf.connectTimeoutInSec, TimeUnit.SECONDS)
            .readTimeout(httpConf.readTimeoutInSec, TimeUnit.SECONDS)
            .writeTimeout(httpConf.writeTimeoutInSec, TimeUnit.SECONDS)
            .addLogging(httpConf.enableHttpLogging)
            .applyConnectionSpecs(httpConf.isSSL)
            .setCache(httpConf.cacheDir, httpConf.cachePath, httpConf.cacheMaxSize)
        return builder.build()
    }

    fun configureClientChecked(httpConf: HttpConfiguration, builder: OkHttpClient.Builder): OkHttpClient {
        builder.addLogging(httpConf.enableHttpLogging)
            .addInterceptorFor(httpConf.offlineInterceptor)
        return builder.build()
    }

    /**
     * Packs the factory, the builder and the interceptor. attachInterceptor reads the builder at
     * index 1 and the interceptor at index 2.
     */
    fun OkHttpClient.Builder.addInterceptorFor(
        offlineInterceptor: StoreFactory?
    ): OkHttpClient.Builder =
        dispatch(
            arrayOf<Any?>(this@HttpClientFactory, this, offlineInterceptor),
            1952728197,
            -1952728195,
            System.identityHashCode(this@HttpClientFactory)
        ) as OkHttpClient.Builder

    /**
     * A null interceptor leaves the builder untouched. A non-null one is wrapped in
     * BridgeInterceptor and added as an application interceptor, so it runs before any network
     * interceptor.
     */
    private fun attachInterceptor(args: Array<Any?>): Any? {
        val builder = args[1] as OkHttpClient.Builder
        val offlineInterceptor = args[2] as StoreFactory?
        if (offlineInterceptor == null) {
            return builder
        }
        builder.addInterceptor(BridgeInterceptor(offlineInterceptor))
        return builder
    }

    /**
     * When disabled, the builder keeps OkHttp's default specs. When enabled, the list is replaced
     * with the three specs in this order, which is the order OkHttp tries them.
     */
    fun OkHttpClient.Builder.applyConnectionSpecs(enabled: Boolean): OkHttpClient.Builder {
        if (!enabled) return this
        this.connectionSpecs(
            listOf(
                TlsConfigurator.tls12Spec,
                TlsConfigurator.dispatch(
                    arrayOf<Any?>(TlsConfigurator),
                    -578767762,
                    578767762,
                    System.identityHashCode(TlsConfigurator)
                ) as ConnectionSpec,
                TlsConfigurator.tls11Spec
            )
        )
        return this
    }

    /**
     * A logging interceptor is always added as a network interceptor. With logging disabled its
     * level is NONE. With logging enabled it logs bodies and turns HttpLogger on. Disabling here
     * never turns HttpLogger off.
     */
    fun OkHttpClient.Builder.addLogging(enableLogging: Boolean): OkHttpClient.Builder {
        val loggingInterceptor = HttpLoggingInterceptor()
        if (!enableLogging) {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        } else {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            HttpLogger.setEnabled(true)
        }
        this.addNetworkInterceptor(loggingInterceptor)
        if (enableLogging) {
            // Set only when logging is on. It replaces any event listener factory set on this
            // builder earlier.
            this.eventListenerFactory(LoggingEventListener.Factory())
        }
        return this
    }

    fun OkHttpClient.Builder.setCache(cacheDir: String?, cachePath: String?, cacheMaxSize: Long?): OkHttpClient.Builder =
        this.run {
            // All three values are required. For example, a directory of /data/c, a path of http
            // and a size of 10485760 give a 10 MiB cache at /data/c/http. If any value is null,
            // the builder is returned unchanged.
            if (cacheDir != null && cachePath != null && cacheMaxSize != null) {
                cache(Cache(File(cacheDir, cachePath), cacheMaxSize))
            } else this
        }

    /** Rebuilds an encoded string from the cipher tables and stores it in [out]. */
    private fun decode(seed: Int, key: Byte, step: Int, shift: Short, offset: Int, out: Array<Any?>) {
        // Stores an empty result without touching any other table when the increment table is
        // empty.
        if (methodNameBytes?.isEmpty() == true) { out[0] = ""; return }
        val slot = CharSlot()
        val builder = StringBuilder()
        // The length comes from a two-Int reflective helper called with seed and seedKey. It is
        // looked up once and then reused from methodCache under the same key that the position
        // lookup below uses.
        var length = try {
            var method = ReflectionCache.methodCache[846770629]
            if (method == null) {
                val packed = ExpandableListView.getPackedPositionForGroup(0)
                val minVolume = AudioTrack.getMinVolume()
                val cls = ReflectionCache.loadClass(
                    935 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                    (Process.myTid() shr 22).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                methodName(0, 0, 0, name)
                method = cls.getMethod(name[0] as String, Int::class.java, Int::class.java)
                ReflectionCache.methodCache[846770629] = method
            }
            (method as Method).invoke(null, seed, seedKey) as Int
        } catch (t: Throwable) {
            // Unwraps the reflective wrapper so that callers see the helper's own exception.
            throw t.cause ?: t
        }
        // A length of -1 switches to reading the real length from a table. adjust then adds 1 to
        // the start position below.
        val adjust = if (length == -1) 1 else 0
        if (adjust != 0) {
            var bytes = cipherBytes
            if (bytes != null) {
                // Each cipher byte goes through a one-argument helper into a new array.
                // cipherBytes itself is not modified.
                val mapped = ByteArray(bytes.size)
                for (index in bytes.indices) {
                    val value = bytes[index]
                    mapped[index] = try {
                        var method = ReflectionCache.methodCache[-1246920362]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                Color.green(0) + 935,
                                View.combineMeasuredStates(0, 0) + 35,
                                View.resolveSizeAndState(0, 0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 1, name)
                            method = cls.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.methodCache[-1246920362] = method
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                bytes = mapped
            }
            if (bytes != null) {
                val source = cipherBytes
                // The table position comes from the same cached helper, this time called with
                // offset and offsetKey.
                val position = try {
                    var method = ReflectionCache.methodCache[846770629]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            934 - Process.getGidForName(""),
                            35 - TextUtils.getTrimmedLength(""),
                            (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache[846770629] = method
                    }
                    (method as Method).invoke(null, offset, offsetKey) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The table byte is unmasked, narrowed, added to the masked seedKey and narrowed
                // to a byte again. The length therefore lies between -128 and 127.
                length = ((source!![position].toLong() xor XOR_MASK).toInt().toByte() +
                    (seedKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
            } else {
                // This path reads cipherShorts at offset plus the masked offsetKey, so the length
                // lies between -32768 and 32767.
                length = ((cipherShorts!![offset + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                    .toInt().toShort() + (seedKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
            }
        }
        // A length of zero or less skips decoding, and an empty string is stored.
        if (length > 0) {
            // Points at the last table entry for this string. The loop below reads backwards by
            // decrementing the position.
            slot.position = offset + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() + adjust
            // The helper takes the slot, step, stepKey and builder, and returns the StringBuilder
            // that the slot's current char is appended to.
            val appended = try {
                var method = ReflectionCache.methodCache[-219123484]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0', 0) + 278,
                        View.MeasureSpec.getMode(0) + 35,
                        (-1 - Process.getGidForName("")).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                    ReflectionCache.methodCache[-219123484] = method
                }
                (method as Method).invoke(null, slot, step, stepKey, builder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            (appended as StringBuilder).append(slot.current)
            slot.previous = slot.current
            // The masked copy only decides which table the loop reads.
            var bytes = cipherBytes
            if (bytes != null) {
                val mapped = ByteArray(bytes.size)
                for (index in bytes.indices) {
                    mapped[index] = (bytes[index].toLong() xor XOR_MASK).toInt().toByte()
                }
                bytes = mapped
            }
            val useBytes = if (bytes != null) 1 else 0
            slot.index = 1
            // Each char is the previous char code plus ((table value + shift), narrowed, XOR key).
            // For example, a previous 'a' (97), a narrowed value of 3 and a key of 1 give 97 + 2 =
            // 99, which is 'c'. Each char therefore depends on the one before it.
            while (slot.index < length) {
                if (useBytes != 0) {
                    val value = (cipherBytes!![slot.position--].toLong() xor XOR_MASK).toInt().toByte()
                    slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor key.toInt())).toChar()
                } else {
                    val value = (cipherShorts!![slot.position--].toLong() xor XOR_MASK).toInt().toShort()
                    slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor key.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.index++
            }
        }
        // The result is stored even when it is empty.
        out[0] = builder.toString()
    }

    /** Builds a reflective method name from [methodNameBytes] and stores it in [out]. */
    private fun methodName(count: Int, start: Byte, base: Int, out: Array<Any?>) {
        // With a count of 0, the length is 1, and the loop returns right after writing the first
        // byte, before any table read.
        val length = 1 - count * 4
        var index = 4 - start * 3
        val table = methodNameBytes
        var value = 122 - base * 54
        val result = ByteArray(length)
        var written = 0
        // A null table adjusts the start value and index. Any read beyond the first byte would
        // then throw on the !!.
        if (table == null) {
            value = length + value
            index++
        }
        while (true) {
            val next = written + 1
            result[written] = value.toByte()
            if (next == length) {
                // Each byte becomes one char with a zero high byte.
                out[0] = String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                return
            }
            // Each further byte is the previous value plus the next table entry. toByte wraps the
            // result into the signed byte range.
            value += table!![index]
            index++
            written = next
        }
    }
}
