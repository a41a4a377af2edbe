/*
 * Launches a view-model coroutine that fetches the user profile for the cached user id, keeps the
 * `loading` flag in step with the request and sends the outcome to a `ResultHandler`. Log text is
 * built at runtime by `decodeString`. `decodeString` mixes each data char with seed and key arrays
 * through static methods found by reflection, and caches each found method in
 * `ClassResolver.methodCache` under a fixed int key. Its counters live at file level and change on
 * every call. `decodeName` supplies the method names from `nameBytes`.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contact.VuserHolder
import com.pelvinex.android.vdca.app.contacts2.UserProfileClient
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlinx.coroutines.launch

/**
 * Sets `loading` to true before the request and back to false on each branch before the callback
 * runs. Success and status results both call `finish()`, an error result passes `result.error` to
 * `apply`, and any other result calls `apply(null)`.
 */
fun launchSubmit(vm: ApiClient, vuser: VuserHolder, callback: ResultHandler) {
        // A new profile client is built on every call from a primary and a fallback config.
        val profileClient = UserProfileClient(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        vm.viewModelScope.launch {
            vm.loading.value = true
            // The `!!` throws inside the coroutine if no user id is cached, which leaves `loading`
            // true, so an id must be stored before this runs.
            val token = AppState.getInstance().cache.getUserId()!!
            val result = profileClient.fetchUserProfile(token, vuser)
            when (result) {
                is ApiResult.SuccessResult, is ApiResult.StatusResult -> {
                    // The int and char arguments are framework calls on zero or empty input, added
                    // to or subtracted from constants.
                    ConsoleLogger.logLong(vm.tag, decodeString("", 1926324943 - TextUtils.getOffsetAfter("", 0), "", View.resolveSizeAndState(0, 0, 0).toChar(), "").intern())
                    vm.loading.value = false
                    callback.finish()
                }
                is ApiResult.ErrorResult -> {
                    // Logs only the code taken from the error, not the whole error.
                    ConsoleLogger.logLong(vm.tag, "" + QueryEncoder.extractCode(result.error))
                    vm.loading.value = false
                    callback.apply(result.error)
                }
                else -> {
                    ConsoleLogger.logLong(vm.tag, decodeString("", -1 - MotionEvent.axisFromString(""), "", (View.MeasureSpec.getMode(0) + 30473).toChar(), "").intern())
                    vm.loading.value = false
                    callback.apply(null)
                }
            }
        }
    }

/**
 * `decodeCounter` and `decodeStep` are kept in 0..127 and change on every `decodeString` call that
 * reaches them. They only decide the parity check, not the output chars.
 */
private var decodeCounter: Int = 0
private var decodeStep: Int = 1
/**
 * These three masks are each XORed with `decodeXorMask` when the output chars are formed.
 */
private val decodeMaskLong: Long = -13618563834777737L
private val decodeMaskInt: Int = -449360843
private val decodeMaskChar: Char = '\u4c35'
private val decodeXorMask: Long = 0xC2EA5DE2E5374C35uL.toLong()
/**
 * Source bytes that `decodeName` reads, subtracting one byte per output char after the first.
 */
private val nameBytes: ByteArray? = byteArrayOf()

// Decodes an obfuscated string; the key schedule is driven by methods looked up through reflection
private fun decodeString(seedText: String, shift: Int, keyText: String, seedMask: Char, dataText: String): String {
    if (dataText == "") return ""
    // With `decodeStep` at 1, `decodeCounter` becomes 126 and `turn` 197, so `decodeStep` becomes
    // 69. Because 197 is odd, decoding goes on past the check.
    decodeCounter = (decodeStep + 125) % 128
    val data = dataText.toCharArray()
    val turn = decodeCounter + 71
    decodeStep = turn % 128
    if (turn % 2 == 0) {
        keyText.toCharArray()
        throw NullPointerException()
    }
    val keyChars = keyText.toCharArray()
    val seedChars = seedText.toCharArray()
    val state = DecodeState3()
    // Copies are needed because the seed and key arrays are rewritten during decoding.
    val seed = CharArray(seedChars.size)
    val key = CharArray(keyChars.size)
    System.arraycopy(seedChars, 0, seed, 0, seedChars.size)
    System.arraycopy(keyChars, 0, key, 0, keyChars.size)
    // Indexing slot 0 of seed and slot 2 of key means seed needs at least one char and key at
    // least three. Otherwise the array access throws.
    seed[0] = (seed[0].code xor seedMask.code).toChar()
    key[2] = (key[2].code + shift).toChar()
    val result = CharArray(data.size)
    state.index = 0
    // `state.index` walks the data once and also picks the output slot, so the result has exactly
    // as many chars as the data.
    while (state.index < data.size) {
        decodeStep = (decodeCounter + 73) % 128
        var first = 0
        var second = 0
        try {
            // Each reflective lookup happens once per process. Later calls read the cached
            // `Method` by its fixed key.
            var firstMethod = ClassResolver.methodCache[-134573372]
            if (firstMethod == null) {
                val minVolume = AudioTrack.getMinVolume()
                val cls = ClassResolver.resolveClass(
                    View.resolveSizeAndState(0, 0, 0) + 1890,
                    35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                    (633 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                ) as Class<*>
                firstMethod = cls.getMethod(decodeName(0, 0.toByte(), nameBytes!![2].toInt()), Any::class.java)
                ClassResolver.methodCache[-134573372] = firstMethod
            }
            // `first` picks the key slot and `second` picks the seed and key slots that get
            // rewritten below.
            first = (firstMethod as Method).invoke(null, state) as Int
            var secondMethod = ClassResolver.methodCache[1197667147]
            if (secondMethod == null) {
                val length = PointF.length(0.0f, 0.0f)
                val cls = ClassResolver.resolveClass(
                    KeyEvent.getDeadChar(0, 0) + 312,
                    34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    (27612 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar()
                ) as Class<*>
                secondMethod = cls.getMethod(decodeName(0, 0.toByte(), 0), Any::class.java)
                ClassResolver.methodCache[1197667147] = secondMethod
            }
            second = (secondMethod as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
            // Reflection wraps a thrown exception, so its cause is rethrown to surface the called
            // method's own exception.
            throw e.cause ?: e
        }
        // The seed index wraps modulo 4, so the seed must hold at least four chars.
        val scaledSeed = seed[state.index % 4].code * 32718
        val keyChar = key[first]
        try {
            var stepMethod = ClassResolver.methodCache[326162110]
            if (stepMethod == null) {
                val maxVolume = AudioTrack.getMaxVolume()
                val cls = ClassResolver.resolveClass(
                    1108 - View.combineMeasuredStates(0, 0),
                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                    (TextUtils.indexOf("", '0', 0, 0) + 42736).toChar()
                ) as Class<*>
                stepMethod = cls.getMethod(
                    decodeName(0, 0.toByte(), 1),
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ClassResolver.methodCache[326162110] = stepMethod
            }
            (stepMethod as Method).invoke(null, state, scaledSeed, keyChar.code)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val scaledNext = seed[second].code * 32718
        val nextKeyChar = key[first]
        val mixedChar: Char
        try {
            var mixMethod = ClassResolver.methodCache[115901644]
            if (mixMethod == null) {
                mixMethod = (ClassResolver.resolveClass(
                    103 - TextUtils.getOffsetAfter("", 0),
                    Drawable.resolveOpacity(0, 0) + 35,
                    View.getDefaultSize(0, 0).toChar()
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ClassResolver.methodCache[115901644] = mixMethod
            }
            mixedChar = (mixMethod as Method).invoke(null, scaledNext, nextKeyChar.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Writing the mixed char and `state.current` back changes the key and seed read on the
        // next iteration, so each char depends on all earlier ones.
        key[second] = mixedChar
        seed[second] = state.current
        val pos = state.index
        val dataChar = data[state.index]
        // Each output char is the data char XOR `seed[second]`, further XORed with values derived
        // from the masks.
        val mixed = (seed[second].code xor dataChar.code).toLong() xor (decodeMaskLong xor decodeXorMask)
        result[pos] = ((decodeMaskInt.toLong() xor decodeXorMask).toInt().toLong() xor mixed
                xor (decodeMaskChar.code.toLong() xor decodeXorMask).toInt().toChar().code.toLong()).toInt().toChar()
        state.index++
    }
    return String(result)
}

// Builds a reflective method name from nameBytes
private fun decodeName(lengthSeed: Int, offsetSeed: Byte, valueSeed: Int): String {
    // The output length is `1 - lengthSeed * 3`. With `lengthSeed` 0, `last` is 0 and the loop
    // returns on its first pass, so the name is one char of code `119 - valueSeed` (118 for
    // `valueSeed` 1) and `nameBytes` is never read.
    val start = lengthSeed * 3
    var pos = offsetSeed * 2 + 4
    var value = 119 - valueSeed
    val source = nameBytes
    val out = ByteArray(1 - start)
    val last = 0 - start
    var idx = -1
    // With no source bytes, `value` and `pos` are reset from the start and offset before the loop
    // runs.
    if (source == null) {
        value = last - pos
        pos++
    }
    while (true) {
        idx++
        out[idx] = value.toByte()
        if (idx == last) {
            // each byte becomes the char with high byte 0
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
        // Each byte read is subtracted from the running value that forms the next output byte.
        val b = source!![pos]
        pos++
        value += -b
    }
}
