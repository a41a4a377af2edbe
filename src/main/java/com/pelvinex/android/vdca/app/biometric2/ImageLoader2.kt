/*
 * Holds one shared Picasso instance that downloads images through an OkHttp client built from an
 * HttpConfiguration. That configuration sets 5-second connect, read and write timeouts, a 15 MiB
 * disk cache under the app cache directory, and HTTP logging only on debuggable builds. The object
 * initializes in source order: the first init block fills the tables and counters, then
 * cacheConfig, httpClient and picasso are built, then the second init block runs. decodeString
 * produces the cache path by mapping a character table through static methods that ReflectLoader
 * loads and caches, and decodeName builds the names of those methods. Four Int counters are
 * stepped mod 0x80 on each call, and the parity of each sum picks a branch.
 */
package com.pelvinex.android.vdca.app.biometric2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.network2.HttpClientFactory
import com.pelvinex.android.vdca.app.reflect.ReflectLoader
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import okhttp3.OkHttpClient

/**
 * Image loader using Picasso library.
 */
object ImageLoader2 {

    /**
     * Byte table that decodeName reads as a running sum; it is filled by initEncodedData at the
     * start of the first init block, before any decoding runs.
     */
    private var encodedData: ByteArray? = null
    private var seed: Int = 0
    /**
     * Character table that decodeString maps and then slices; initChars sets it at the end of the
     * first init block, so it is ready before cacheConfig is built.
     */
    private var encodedChars: CharArray? = null

    // Counters driving the obfuscated branch checks
    private var stateA: Int = 0
    private var stateB: Int = 1
    /**
     * stateA and stateB change only inside decodeString, while callDepth and stepIndex change in
     * the second init block, getPicasso and the Picasso listener; every update is taken % 0x80,
     * keeping them in 0..127.
     */
    private var callDepth: Int = 0
    private var stepIndex: Int = 1

    /**
     * Kotlin runs object property initializers and init blocks in source order, so this block runs
     * before cacheConfig, whose cache path depends on the tables set here.
     */
    init {
        initEncodedData()
        stateA = 0x0
        stateB = 0x1
        callDepth = 0x0
        stepIndex = 0x1
        initChars()
    }

    private val TAG = ImageLoader2::class.java.name

    /**
     * Although this is a public var, httpClient is built from it once during object init, so
     * assigning a new configuration later does not change the client Picasso downloads through.
     */
    var cacheConfig = HttpConfiguration(
        enableHttpLogging = DeviceInfoHelper.isDebuggable(),
        connectTimeoutInSec = 5L, readTimeoutInSec = 5L, writeTimeoutInSec = 5L,
        cacheDir = AppBootstrap.getAppContext().cacheDir.path,
        cachePath = run {
            // decodeString writes its result into this one-slot array; the value is cast to String
            // and interned before it is used as the cache path.
            val decoded = arrayOfNulls<Any>(1)
            decodeString("", intArrayOf(), true, decoded)
            (decoded[0] as String).intern()
        },
        cacheMaxSize = 15L * 1024 * 1024
    )

    /**
     * Built once from cacheConfig, so every Picasso download shares its timeouts and its cache of
     * 15 * 1024 * 1024 = 15,728,640 bytes.
     */
    private val httpClient: OkHttpClient = HttpClientFactory.createPlainClient(cacheConfig)

    /**
     * Picasso's own logging is turned off, so download failures surface only through the listener
     * below. AppState.appContext must already be set when the object is first touched, as must
     * AppBootstrap's context used by cacheConfig.
     */
    private val picasso: Picasso = Picasso.Builder(AppState.appContext)
        .loggingEnabled(false)
        .downloader(OkHttp3Downloader(httpClient))
        .listener { _, _, exception ->
            val step = stepIndex + 0x3d
            // stepIndex is odd here, 25 after the second init block and odd after every getPicasso
            // call, so stepIndex + 0x3d is even and the branch that only logs the exception under
            // TAG is taken.
            callDepth = step % 0x80
            if (step % 0x2 != 0) {
                ConsoleLogger.logWarning(TAG, "Failed to download the image reason :: $exception")
                val zero = 10 / 0
            } else {
                ConsoleLogger.logWarning(TAG, "Failed to download the image reason :: $exception")
            }
            // For odd stepIndex, stepIndex + 0x7d is also even, so the listener returns after
            // logging; it changes callDepth but never stepIndex.
            val next = stepIndex + 0x7d
            callDepth = next % 0x80
            if (next % 0x2 != 0) {
                throw NullPointerException()
            }
        }
        .build()

    /**
     * Runs after picasso is built. Nothing above changes callDepth, so it is still 0, step is 0x19
     * = 25, and stepIndex becomes 25.
     */
    init {
        val step = callDepth + 0x19
        stepIndex = step % 0x80
        if (step % 0x2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Returns the shared instance. callDepth is overwritten first, so only stepIndex feeds the
     * check: from 25, 25 + 0x55 = 110 sets callDepth to 110, then 110 + 0x27 = 149 sets stepIndex
     * to 21. Because 0x55 + 0x27 is even, stepIndex keeps its parity from call to call.
     */
    fun getPicasso(): Picasso
    {
        val x: Int = 0x2
        val y: Int = x % 0x2
        val step = stepIndex + 0x55
        callDepth = step % 0x80
        val result = picasso
        val next = callDepth + 0x27
        stepIndex = next % 0x80
        if (next % 0x2 == 0) {
            val zero = 22 / 0
        }
        return result
    }

    // Decodes an obfuscated string into out[0] through reflectively loaded helpers
    private fun decodeString(encoded: String?, offsets: IntArray, reverse: Boolean, out: Array<Any?>) {
        // An empty input is returned unchanged before offsets or either table is read.
        if (encoded == "") { out[0] = ""; return }
        try {
            val step = stateA + 0x51
            stateB = step % 0x80
            // The input's ISO-8859-1 bytes only steer the per-index choice between the two combine
            // methods below; the output characters themselves come from encodedChars.
            val bytes: ByteArray? = encoded?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            // offsets must hold at least four values: the start and length of the slice taken from
            // the mapped table, a value subtracted from every output char, and a rotation count.
            val start = offsets[0]
            val length = offsets[1]
            val charOffset = offsets[2]
            val rotation = offsets[3]
            // First pass maps every char of encodedChars through a static one-Int method found by
            // reflection. The Method is stored in ReflectLoader.methodCache under a fixed key, so
            // loading the class and building the name happen only on the first call.
            var source = encodedChars
            if (source != null) {
                val size = source.size
                val mapped = CharArray(size)
                var position = 0
                while (position < size) {
                    val next = stateB + 0x55
                    stateA = next % 0x80
                    if (next % 0x2 != 0) {
                        val current = source[position]
                        var mapper = ReflectLoader.methodCache.get(-1806255874)
                        if (mapper == null) {
                            val holder = ReflectLoader.loadClass(View.resolveSize(0, 0) + 1820,
                                35 - Color.argb(0, 0, 0, 0),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first + 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), (second - 3).toByte().toInt(), name)
                            mapper = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectLoader.methodCache.put(-1806255874, mapper)
                        }
                        mapped[position] = (mapper as Method).invoke(null, current.code) as Char
                        position = 0
                        continue
                    }
                    val current = source[position]
                    var mapper = ReflectLoader.methodCache.get(-1806255874)
                    if (mapper == null) {
                        val first = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1820
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val holder = ReflectLoader.loadClass(first,
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 34,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()) as Class<*>
                        val low: Byte = 0
                        val high = (low + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low.toShort(), high.toInt(), (high - 3).toByte().toInt(), name)
                        mapper = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectLoader.methodCache.put(-1806255874, mapper)
                    }
                    mapped[position] = (mapper as Method).invoke(null, current.code) as Char
                    position++
                }
                source = mapped
            }
            // Copies length chars starting at start; System.arraycopy throws if start + length
            // runs past the end of the mapped table.
            var chars = CharArray(length)
            System.arraycopy(source, start, chars, 0, length)
            // Second pass builds each output char from the slice char and the previous output
            // char. It uses one combine method where the input byte is 1 and the other method
            // otherwise. This loop changes state.index only through the reflected advance call, so
            // it ends only if that call moves the index.
            if (bytes != null) {
                val next = stateA + 0x19
                stateB = next % 0x80
                val mixed: CharArray
                var previous: Char
                if (next % 0x2 == 0) {
                    mixed = CharArray(length)
                    state.index = 1
                    previous = '\u0001'
                } else {
                    mixed = CharArray(length)
                    state.index = 0
                    previous = '\u0000'
                }
                while (state.index < length) {
                    val turn = stateB + 0x43
                    stateA = turn % 0x80
                    // bytes is indexed by slice position, so the input must have at least length
                    // bytes.
                    if (bytes[state.index].toInt() == 1) {
                        val position = state.index
                        val current = chars[state.index]
                        var combine = ReflectLoader.methodCache.get(189005489)
                        if (combine == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val holder = ReflectLoader.loadClass((if (globalActionKeyTimeout < 0L) -1
                                    else if (globalActionKeyTimeout == 0L) 0 else 1) + 1385,
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 42,
                                (28911 - (android.os.Process.myTid() shr 22)).toChar()) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), second.toInt(), name)
                            combine = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectLoader.methodCache.put(189005489, combine)
                        }
                        mixed[position] = (combine as Method).invoke(null, current.code, previous.code) as Char
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        var combine = ReflectLoader.methodCache.get(1076509170)
                        if (combine == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val holder = ReflectLoader.loadClass((if (scrollFriction > 0.0f) 1
                                    else if (scrollFriction == 0.0f) 0 else -1) + 1385,
                                42 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (28911 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), name)
                            combine = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectLoader.methodCache.put(1076509170, combine)
                        }
                        mixed[position] = (combine as Method).invoke(null, current.code, previous.code) as Char
                    }
                    // previous holds the char just produced, which chains each output char to the
                    // one before it.
                    previous = mixed[state.index]
                    var advance = ReflectLoader.methodCache.get(1378882838)
                    if (advance == null) {
                        val holder = ReflectLoader.loadClass(1317 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            Drawable.resolveOpacity(0, 0) + 34,
                            (KeyEvent.getMaxKeyCode() shr 16).toChar()) as Class<*>
                        val size = encodedData!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0.toShort(), size.toInt(), (size - 4).toByte().toInt(), name)
                        advance = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectLoader.methodCache.put(1378882838, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
                chars = mixed
            }
            if (rotation > 0) {
                val next = stateB + 0x7
                stateA = next % 0x80
                if (next % 0x2 != 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 1, copy, 0, length)
                    System.arraycopy(copy, 1, chars, length shr rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 0, length shl rotation)
                } else {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    // Rotates left by rotation: with length 5 and rotation 2, split is 3, so
                    // copy[0..2) lands at chars[3..5) and copy[2..5) lands at chars[0..3), turning
                    // abcde into cdeab.
                    val split = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                }
            }
            // Reverses the slice, so abc becomes cba.
            if (reverse) {
                val next = stateA + 0x79
                stateB = next % 0x80
                val reversed: CharArray
                if (next % 0x2 == 0) {
                    reversed = CharArray(length)
                    state.index = 1
                } else {
                    reversed = CharArray(length)
                    state.index = 0
                }
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            if (charOffset > 0) {
                val next = stateB + 0x4d
                stateA = next % 0x80
                var position = 0
                while (true) {
                    state.index = position
                    if (state.index >= length) {
                        break
                    }
                    val turn = stateB + 0x5f
                    stateA = turn % 0x80
                    // Subtracts offsets[2], the same value as charOffset, from every char code;
                    // with 3, d (100) becomes a (97).
                    chars[state.index] = (chars[state.index].code - offsets[2]).toChar()
                    position = state.index + 1
                }
            }
            out[0] = String(chars)
        } catch (failure: Throwable) {
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException;
            // rethrowing the cause surfaces the original exception, and other failures are
            // rethrown unchanged.
            throw failure.cause ?: failure
        }
    }

    // Builds a reflective member name from the encoded data into out[0]
    private fun decodeName(first: Short, second: Int, third: Int, out: Array<Any?>) {
        // Builds a byte string as a running sum. The first byte is second + 69, and each later
        // byte adds the next encodedData byte, reading from index third * 2 + 4. The length is 1 -
        // first * 3, so first 0 gives one byte and returns before reading data, while first -1
        // gives four bytes.
        var value = second + 69
        val data = encodedData
        var index = third * 2 + 4
        val scaled = first * 3
        val result = ByteArray(1 - scaled)
        val last = 0 - scaled
        var position: Int
        // When encodedData is null, the starting index is also added to the first value.
        if (data == null) {
            val previous = index
            index++
            value += previous
            position = 0
        } else {
            position = 0
        }
        while (true) {
            result[position] = value.toByte()
            val next = position + 1
            if (position == last) {
                // ISO-8859-1 maps each byte to exactly one char, so the name has as many chars as
                // result has bytes.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            val current = data!![index]
            index++
            value = current + value
            position = next
        }
    }

    private fun initEncodedData() {
        encodedData = byteArrayOf()
        seed = 108
    }

    private fun initChars() {
        encodedChars = charArrayOf()
    }
}
