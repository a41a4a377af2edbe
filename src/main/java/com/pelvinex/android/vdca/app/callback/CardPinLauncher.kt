/*
 * Starts a card PIN update on a view model's coroutine scope and reports the outcome to a
 * StateObserver. startPinCreation builds a primary and a fallback config, hands both to
 * PinUpdater, sets the view model's loading flag around the call and branches on the ApiResult
 * subtype. The success branch gets its log message from decode, which maps a source through
 * charKey and subtracts an integer obtained by reflection. decode relies on decodeName to build
 * method names from encodedBytes. Reflective Method lookups are stored in ReflectionCache.methods
 * under fixed integer keys and reused when a later get returns them.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.PinUpdater
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Launches the card PIN-creation flow.
 *
 * Returns immediately; the outcome is reported through the callback.
 */
object CardPinLauncher {

    @JvmStatic
    fun startPinCreation(
        viewModel: ApiClient,
        verifyToken: String,
        accountPanRefId: String,
        callback: StateObserver
    ) {
        // Both configs are built on the caller's thread before the coroutine is launched, and the
        // fallback is passed to PinUpdater as its second argument.
        val bpConfig = AppConfigProvider.createConfig()
        val fallbackConfig = AppConfigProvider.createFallbackConfig()
        val pinUpdaterService = PinUpdater(bpConfig, fallbackConfig)

        // launch returns at once, so the caller only learns the outcome through the callback; the
        // work is tied to viewModelScope and stops if that scope is cancelled.
        viewModel.viewModelScope.launch {
            // Both handled branches below set loading back to false before they notify the
            // callback.
            viewModel.loading.value = true
            // The !! throws inside the coroutine when no user id is cached, so updatePin is never
            // reached in that case.
            val transId = AppState.getInstance().cache.getUserId()!!
            val result = pinUpdaterService.updatePin(transId, verifyToken, accountPanRefId)
            // SuccessResult and StatusResult are handled alike and end with callback.cancel();
            // ErrorResult ends with callback.update; any other subtype falls into the empty else.
            when (result) {
                is ApiResult.SuccessResult, is ApiResult.StatusResult -> {
                    val tag = viewModel.tag
                    val decoded = arrayOfNulls<Any>(1)
                    // The ints and charSource arguments are null and byteSource is non-null, so
                    // only the byte path can run. For pressed-state durations below 65536 the
                    // shift by 16 gives 0, which makes the offset 127.
                    decode(null, "", null, (ViewConfiguration.getPressedStateDuration() shr 16) + 127, decoded)
                    ConsoleLogger.logError(tag, (decoded[0] as String).intern())
                    viewModel.loading.value = false
                    callback.cancel()
                }
                is ApiResult.ErrorResult -> {
                    val step = flowTick + 21
                    flowTock = step % 128
                    val tag = viewModel.tag
                    ConsoleLogger.logError(tag, "createCardPinService fail " + QueryEncoder.extractCode(result.error))
                    viewModel.loading.value = false
                    // The callback gets the raw error together with the code extracted from it;
                    // extractCode is called a second time here, after the call for the log line.
                    callback.update(result.error, QueryEncoder.extractCode(result.error))
                }
                else -> {}
            }
        }
    }

    /**
     * decodeName reads from this array, and decode reads its first byte, using !! on the field.
     */
    private var encodedBytes: ByteArray? = byteArrayOf()

    private var encodedOffset: Int = 28

    private var decodeTick: Int = 0

    private var decodeTock: Int = 1

    private var flowTick: Int = 0

    private var flowTock: Int = 1

    /**
     * Lookup table for decode: before each use, every char is remapped through a reflective call
     * into a local copy, and this field is left unchanged.
     */
    private var charKey: CharArray? = charArrayOf()

    /**
     * decode passes this value to a reflective method, and the Int it returns is subtracted from
     * every char taken from the key.
     */
    private var seedValue: Int = 1445548065

    /**
     * decode tests decodeFromBytes before this flag, so the char path runs only when the byte flag
     * is false.
     */
    private var decodeFromChars: Boolean = true

    private var decodeFromBytes: Boolean = true

    // Decodes an obfuscated string and stores it in out[0].
    private fun decode(ints: IntArray?, byteSource: String?, charSource: String?, offset: Int, out: Array<Any?>) {
        val step = decodeTock + 105
        decodeTick = step % 128
        if (step % 2 != 0) {
            67 / 0
        }
        val chars = charSource?.toCharArray()
        var bytes: ByteArray? = null
        if (byteSource != null) {
            val parity = decodeTick + 79
            decodeTock = parity % 128
            // With ISO_8859_1, each char up to U+00FF becomes exactly one byte. Kotlin bytes are
            // signed, so values of 128 and above become negative indices later.
            bytes = byteSource.toByteArray(Charsets.ISO_8859_1)
            if (parity % 2 == 0) {
                47 / 0
            }
        }
        val range = IndexRange()
        var key = charKey
        // The remapping writes into a new array and reassigns the local key, so repeated calls
        // start again from the same charKey.
        if (key != null) {
            val keyStep = decodeTock + 51
            decodeTick = keyStep % 128
            val converted = CharArray(key.size)
            for (idx in key.indices) {
                val c = key[idx]
                val mapped = try {
                    val args = arrayOf<Any?>(c.code)
                    // On a cache miss, the class comes from ReflectionCache.loadClass, the method
                    // name comes from decodeName, and the Method is stored under the same key for
                    // later calls.
                    var method = ReflectionCache.methods.get(844744935)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val length = PointF.length(0.0f, 0.0f)
                        // Each platform result is folded to -1, 0 or 1 before it is combined with
                        // a constant. For example, PointF.length(0, 0) is 0, so the second
                        // argument is 36.
                        val cls = ReflectionCache.loadClass(
                            1571 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            36 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            (2973 - KeyEvent.normalizeMetaState(0)).toChar()
                        ) as Class<*>
                        val first = encodedBytes!![0]
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // second is first minus one and is also used as the character count, so
                        // the name has 2 * second + 1 bytes.
                        decodeName(first, second, second.toInt(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(844744935, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException. Rethrowing the cause passes the original
                    // exception on to the caller.
                    throw e.cause ?: e
                }
                converted[idx] = mapped
            }
            key = converted
        }
        val seed = seedValue
        val intValue = try {
            val args = arrayOf<Any?>(seed)
            var method = ReflectionCache.methods.get(843897544)
            if (method == null) {
                val complexToFloat = TypedValue.complexToFloat(0)
                val cls = ReflectionCache.loadClass(
                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1641,
                    35 - View.resolveSizeAndState(0, 0, 0),
                    (TextUtils.indexOf("", "") + 500).toChar()
                ) as Class<*>
                // Unlike the key lookup above, both first and second here are the first byte of
                // encodedBytes minus one.
                val first = (encodedBytes!![0] - 1).toByte()
                val second = first
                val name = arrayOfNulls<Any>(1)
                decodeName(first, second, second.toInt(), name)
                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methods.put(843897544, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (decodeFromBytes) {
            val byteStep = decodeTick + 119
            decodeTock = byteStep % 128
            range.length = bytes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // The source is read from back to front: for index 0 it reads bytes[length - 1],
                // adds the offset, uses the result to pick from the key and subtracts intValue.
                result[range.index] = (key!![bytes[range.length - 1 - range.index] + offset].code - intValue).toChar()
                // Neither this loop nor the char loop increments range.index itself; the
                // reflective call receives the same range as both arguments.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = range
                    args[0] = range
                    var method = ReflectionCache.methods.get(-1148378032)
                    if (method == null) {
                        val first = Gravity.getAbsoluteGravity(0, 0) + 69
                        val second = 82 - AndroidCharacter.getMirror('0').code
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        method = (ReflectionCache.loadClass(
                            first, second,
                            ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 52706).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1148378032, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The return stops the char and int paths from running once the byte path has produced
            // a result.
            out[0] = String(result)
            return
        }
        if (decodeFromChars) {
            range.length = chars!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                val charStep = decodeTock + 83
                decodeTick = charStep % 128
                // The char path subtracts the offset from each char code, whereas the byte path
                // adds it.
                result[range.index] = (key!![chars[range.length - 1 - range.index].code - offset].code - intValue).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = range
                    args[0] = range
                    var method = ReflectionCache.methods.get(-1148378032)
                    if (method == null) {
                        val first = TextUtils.indexOf("", '0') + 70
                        val second = 34 - View.MeasureSpec.getMode(0)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        method = (ReflectionCache.loadClass(
                            first, second,
                            ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 52707).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1148378032, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val loopStep = decodeTock + 67
                decodeTick = loopStep % 128
                if (loopStep % 2 != 0) {
                    5 / 3
                }
            }
            out[0] = String(result)
            return
        }
        // The int path is reached only when both flags are false; it advances range.index directly
        // and throws if ints is null.
        range.length = ints!!.size
        val result = CharArray(range.length)
        range.index = 0
        while (range.index < range.length) {
            result[range.index] = (key!![ints[range.length - 1 - range.index] - offset].code - intValue).toChar()
            range.index++
        }
        out[0] = String(result)
    }

    // Builds a reflective method name from encodedBytes and stores it in out[0].
    private fun decodeName(first: Byte, second: Byte, count: Int, out: Array<Any?>) {
        // Example: with first 2 and second 1, reading starts at pos 1 with a first byte value of
        // 175.
        var pos = 4 - second * 3
        var value = first * 54 + 67
        val source = encodedBytes
        val last = count * 2
        val result = ByteArray(last + 1)
        var idx = -1
        // When source is null, the loop can still return for count 0, because it returns on the
        // first byte before it reads source.
        if (source == null) {
            value += pos
            pos++
            idx = -1
        }
        while (true) {
            idx++
            result[idx] = value.toByte()
            if (idx == last) {
                // ISO_8859_1 turns each byte into exactly one char, so the name has the same
                // length as the byte array.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value += source!![pos]
            pos++
        }
    }
}
