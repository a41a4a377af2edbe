/*
 * Starts a transfer-funds load on the view model's coroutine scope and reports the outcome through
 * a callback, with a private helper that rebuilds log text one character at a time.
 * loadTransferFunds sets the loading flag, reads the cached user id, calls loadFunds on a payment
 * instrument loader built from a primary and a fallback config, then branches on the result type.
 * Every branch logs a message and clears the loading flag before calling the callback. The log
 * text for the success and fallback branches comes from LoadCoroutine.decode, which finds helper
 * methods by reflection and caches them under fixed keys.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.loadtransferfunds.LoadFundsRequest
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.ScreenCallbacks as PaymentInstrumentLoader
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.ApiResult.ErrorResult
import com.pelvinex.android.vdca.app.logging3.ApiResult.StatusResult
import com.pelvinex.android.vdca.app.logging3.ApiResult.SuccessResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlinx.coroutines.launch

/**
 * Returns at once; all work runs in a coroutine on viewModelScope, so it is cancelled when the
 * view model is cleared.
 */
fun loadTransferFunds(viewModel: ApiClient, transferType: String, request: LoadFundsRequest, callback: Callback2) {
    // A new loader is built on every call, from the primary config and the fallback config.
    val instrumentLoader = PaymentInstrumentLoader(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
    viewModel.viewModelScope.launch {
        // loading is set to scopeConst at the start and to its negation in every branch, so it
        // goes true and then false once per call.
        val scopeConst = true
        viewModel.loading.value = scopeConst
        // The cached user id is passed to loadFunds as the token; the !! throws
        // NullPointerException if the cache returns null.
        val token = AppState.getInstance().cache.getUserId()
        val result = instrumentLoader.loadFunds(token!!, transferType, request)
        // SuccessResult and StatusResult share one branch, and any result that is neither of these
        // nor ErrorResult falls to else.
        when (result) {
            is SuccessResult,
            is StatusResult,
            -> {
                val tag = viewModel.tag
                val message = arrayOfNulls<Any>(1)
                // decode hands back its text through message[0], which is cast to String and
                // interned before logging.
                LoadCoroutine.decode("", TextUtils.lastIndexOf("", '0') + 1, "", (52141 - KeyEvent.keyCodeFromString("")).toChar(), "", message)
                ConsoleLogger.logLong(tag, (message[0] as String).intern())
                // Loading is cleared before close, so observers see the idle state before the
                // callback runs.
                viewModel.loading.value = !scopeConst
                callback.close()
            }
            is ErrorResult -> {
                // Only the code taken from the error is logged, concatenated onto a string to make
                // it text, while the whole error goes to handle.
                ConsoleLogger.logLong(viewModel.tag, "" + QueryEncoder.extractCode(result.error))
                viewModel.loading.value = !scopeConst
                callback.handle(result.error)
            }
            else -> {
                val tag = viewModel.tag
                val message = arrayOfNulls<Any>(1)
                LoadCoroutine.decode("", -879628762 - (ViewConfiguration.getKeyRepeatDelay() shr 16), "", (41052 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(), "", message)
                ConsoleLogger.logLong(tag, (message[0] as String).intern())
                viewModel.loading.value = !scopeConst
                // handle gets null here, unlike the error branch, which passes result.error.
                callback.handle(null)
            }
        }
    }
}

/**
 * Holds the key constants and the byte source used by decode and decodeBytes; keyLong, keyInt and
 * keyChar are each XORed with keyMask before use.
 */
private object LoadCoroutine {
    /**
     * Each call from decode passes count 0, so decodeBytes returns after writing one byte and
     * never reads this array.
     */
    private var stringData: ByteArray = byteArrayOf()
    private var keyLong: Long = 5436948021445890484L
    private var keyInt: Int = -449360843
    private var keyChar: Char = '\u4c35'
    private val keyMask: Long = 0xc2ea5de2e5374c35uL.toLong()

    // Decodes an obfuscated string; the result is written to out[0].
    fun decode(keySource: String, shift: Int, tableSource: String, seedChar: Char, encoded: String, out: Array<Any?>) {
        if (encoded == "") { out[0] = ""; return }
        val encodedChars = encoded.toCharArray()
        val tableChars = tableSource.toCharArray()
        val keyChars = keySource.toCharArray()
        val state = DecodeState3()
        // key and table are fresh copies, so the changes to key[0] and table[2] do not touch the
        // caller's strings.
        val key = CharArray(keyChars.size)
        val table = CharArray(tableChars.size)
        System.arraycopy(keyChars, 0, key, 0, keyChars.size)
        System.arraycopy(tableChars, 0, table, 0, tableChars.size)
        // key[0] is XORed with seedChar and table[2] is offset by shift, so the same sources yield
        // different output for different arguments.
        key[0] = (key[0].code xor seedChar.code).toChar()
        table[2] = table[2] + shift.toChar().code
        val decoded = CharArray(encodedChars.size)
        state.index = 0
        // Each helper receives state and may read or change it; state.index advances by one per
        // output char.
        while (state.index < decoded.size) {
            val column: Int = try {
                // Each Method is looked up once, cached in ReflectionCache.methodCache under a
                // fixed key, and reused on later iterations and calls.
                var method = ReflectionCache.methodCache.get(-134573372)
                if (method == null) {
                    val type = ReflectionCache.loadClass(1890 - TextUtils.indexOf("", "", 0, 0), 35 - (ViewConfiguration.getTouchSlop() shr 8), (633 - View.MeasureSpec.getSize(0)).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.methodCache.put(-134573372, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException, so its
                // cause is rethrown to surface the helper's own exception.
                throw e.cause ?: e
            }
            val row: Int = try {
                var method = ReflectionCache.methodCache.get(1197667147)
                if (method == null) {
                    val type = ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay() shr 16) + 312, 82 - AndroidCharacter.getMirror('0').code, (-16749604 - Color.rgb(0, 0, 0)).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 2, name)
                    method = type.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.methodCache.put(1197667147, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The key char at index mod 4 is multiplied by 32718; a key char with code 2 gives
            // 65436.
            val scrambled = key[state.index % 4].code * 32718
            val tableChar = table[column]
            try {
                var method = ReflectionCache.methodCache.get(326162110)
                if (method == null) {
                    val type = ReflectionCache.loadClass(View.resolveSize(0, 0) + 1108, Color.green(0) + 35, (View.MeasureSpec.makeMeasureSpec(0, 0) + 42735).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 1, name)
                    // This helper's return value is discarded, so it acts only through the state
                    // object.
                    method = type.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(326162110, method)
                }
                (method as Method).invoke(null, state, scrambled, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val rowScrambled = key[row].code * 32718
            val rowTableChar = table[column]
            val mixed: Char = try {
                var method = ReflectionCache.methodCache.get(115901644)
                if (method == null) {
                    // Unlike the other three lookups, this name is passed as a literal, and the
                    // method takes two ints and returns a Char.
                    method = (ReflectionCache.loadClass(102 - android.os.Process.getGidForName(""), 35 - Color.green(0), KeyEvent.normalizeMetaState(0).toChar()) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(115901644, method)
                }
                (method as Method).invoke(null, rowScrambled, rowTableChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // table[row] and key[row] are overwritten in place, so each later position depends on
            // the ones before it.
            table[row] = mixed
            key[row] = state.value
            val position = state.index
            val encodedChar = encodedChars[state.index]
            // The output char is key[row] XOR the encoded char XOR three unmasked constants; the
            // Int and Char conversions cut the last two to 32 and 16 bits, and the final toChar
            // keeps the low 16 bits.
            decoded[position] = (key[row].code.toLong() xor encodedChar.code.toLong() xor (keyLong xor keyMask)
                    xor (keyInt.toLong() xor keyMask).toInt().toLong()
                    xor (keyChar.code.toLong() xor keyMask).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        out[0] = String(decoded)
    }

    // Builds a reflective method name from stringData; the result is written to out[0].
    private fun decodeBytes(count: Int, start: Byte, seed: Short, out: Array<Any?>) {
        val source: ByteArray = stringData
        // Writes count*2+1 bytes: the first is seed+117, and each later one adds the next source
        // byte, read from offset 4 - start*4, to the running value; with count 0 and seed 2 the
        // single byte is 119.
        var current = seed + 117
        var position = 4 - start * 4
        val last = count * 2
        val result = ByteArray(last + 1)
        var written = -1
        while (true) {
            written++
            result[written] = current.toByte()
            if (written == last) {
                // The String(byte[], hibyte) constructor with hibyte 0 turns each byte into a char
                // whose upper byte is zero.
                out[0] = java.lang.String(result, 0).toString()
                return
            }
            val next = source[position]
            position++
            current = next + current
        }
    }
}
