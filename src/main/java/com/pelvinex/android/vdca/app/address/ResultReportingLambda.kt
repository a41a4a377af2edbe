/*
 * Revokes a token and then writes one log line whatever the outcome, with the log text produced by
 * a character-decoding routine that works through reflection. startCoroutine delegates to
 * revokeAndReport, which builds a TokenRevoker from a primary and a fallback config, calls revoke,
 * and reaches logCoroutineError on every result branch and on any caught Exception. decodeString
 * turns a character table and a parameter array into a string. Each reflective Method it uses is
 * looked up once, stored in ReflectionCache.methods under a fixed integer key, and reused
 * afterwards; methodName builds the looked-up method names from nameBytes.
 */
package com.pelvinex.android.vdca.app.address

import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.auth4.TokenRevoker
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

// Coroutine block that revokes the given token and logs the outcome
object ResultReportingLambda {
    // Character table and method-name bytes used to decode the obfuscated literals
    private val cipherChars: CharArray? = charArrayOf()
    private val nameBytes: ByteArray? = byteArrayOf()

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun startCoroutine(token: String) {
        revokeAndReport(token)
    }

    /**
     * Exceptions from building either config or from revoke are caught here and never reach the
     * caller; Throwables that are not Exceptions still propagate.
     */
    private suspend fun revokeAndReport(token: String) {
        try {
            val revocationResponse = TokenRevoker(
                    AppConfigProvider.createConfig(),
                    AppConfigProvider.createFallbackConfig()
            ).revoke(token)

            // The revocation result is matched only to pick a branch; each branch makes the same
            // logging call.
            when (revocationResponse) {
                is ApiResult.StatusResult -> {
                    logCoroutineError()
                }
                is ApiResult.SuccessResult -> {
                    logCoroutineError()
                }
                else -> {
                    logCoroutineError()
                }
            }
        } catch (error: Exception) {
            logCoroutineError()
        }
    }

    /**
     * The tag is the object's simple class name, and the decoded message is interned before it is
     * logged.
     */
    private fun logCoroutineError() {
        ConsoleLogger.logLong(ResultReportingLambda::class.java.simpleName, decodeString("", intArrayOf(), false).intern())
    }

    // Reflective failures are rethrown as their cause when there is one
    private inline fun <T> rethrowCause(block: () -> T): T =
            try {
                block()
            } catch (error: Throwable) {
                // Method.invoke wraps a target's exception in InvocationTargetException, so
                // unwrapping the cause lets callers see the original error; a Throwable without a
                // cause is rethrown unchanged.
                throw error.cause ?: error
            }

    // Decodes an obfuscated literal: maps the character table, unmasks it against the
    // encoded bytes, then applies rotation, reversal and shift taken from [params]
    private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean): String {
        // This returns before params is read, so an empty input needs no parameter entries.
        if (encoded == "") return ""
        val encodedBytes = encoded?.toByteArray(charset(""))
        val state = DecodeState2()
        // Otherwise params needs at least four entries: an offset into the table, an output
        // length, a shift and a rotation.
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = cipherChars
        // When a table is present, every character is passed through a one-argument reflective
        // method, and its results replace the table before slicing.
        if (table != null) {
            val mapped = CharArray(table.size)
            for (i in table.indices) {
                val source = table[i]
                mapped[i] = rethrowCause {
                    var method = ReflectionCache.methods[-1806255874]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(ImageFormat.getBitsPerPixel(0) + 1821,
                                35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()) as Class<*>
                        method = owner.getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-1806255874] = method
                    }
                    (method as Method).invoke(null, source.code) as Char
                }
            }
            table = mapped
        }
        var chars = CharArray(length)
        // Takes length characters from the table starting at offset; offset plus length must fit
        // within the table or arraycopy throws.
        System.arraycopy(table, offset, chars, 0, length)
        if (encodedBytes != null) {
            val decoded = CharArray(length)
            state.position = 0
            var previous = '\u0000'
            while (state.position < length) {
                val index = state.position
                val current = chars[state.position]
                val carry = previous
                decoded[index] = rethrowCause {
                    // For each position, the encoded byte decides which of two two-argument
                    // methods combines the current character with the previously decoded one.
                    if (encodedBytes[state.position] == 1.toByte()) {
                        var method = ReflectionCache.methods[189005489]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(Gravity.getAbsoluteGravity(0, 0) + 1386,
                                    (ViewConfiguration.getTapTimeout() shr 16) + 42,
                                    ((Process.myTid() shr 22) + 28911).toChar()) as Class<*>
                            // Here the seed is the size of nameBytes, which throws if nameBytes is
                            // null.
                            method = owner.getMethod(methodName(0, 0, nameBytes!!.size.toByte()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[189005489] = method
                        }
                        (method as Method).invoke(null, current.code, carry.code) as Char
                    } else {
                        var method = ReflectionCache.methods[1076509170]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(TextUtils.getOffsetAfter("", 0) + 1386,
                                    (ViewConfiguration.getTapTimeout() shr 16) + 42,
                                    (View.combineMeasuredStates(0, 0) + 28911).toChar()) as Class<*>
                            method = owner.getMethod(methodName(0, 0, 3),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[1076509170] = method
                        }
                        (method as Method).invoke(null, current.code, carry.code) as Char
                    }
                }
                // Carrying the newly decoded character forward makes each position depend on the
                // one before it.
                previous = decoded[state.position]
                // Advances the decode position
                rethrowCause {
                    var method = ReflectionCache.methods[1378882838]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass((if (zoomControlsTimeout < 0L) -1
                                else if (zoomControlsTimeout == 0L) 0 else 1) + 1316,
                                34 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()) as Class<*>
                        method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methods[1378882838] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            chars = decoded
        }
        // Rotates left by rotation, which must not exceed length. For example, "abcde" with
        // rotation 2 gives split 3, and the copies produce "cdeab".
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        if (reverse) {
            val reversed = CharArray(length)
            for (i in 0 until length) {
                reversed[i] = chars[length - i - 1]
            }
            chars = reversed
        }
        // Lowers each character code by the shift, so 'd' with shift 3 becomes 'a'.
        if (shift > 0) {
            for (i in 0 until length) {
                chars[i] = chars[i] - params[2]
            }
        }
        return String(chars)
    }

    // Builds a reflective method name from the name bytes
    private fun methodName(count: Int, start: Byte, seed: Byte): String {
        val bytes = nameBytes
        var index = 3 - start * 2
        var value = 73 - seed
        val size = count * 4 + 1
        val out = ByteArray(size)
        if (bytes == null) {
            value = index + value
        }
        var position = 0
        while (true) {
            val next = position + 1
            // toByte keeps only the low eight bits, and ISO-8859-1 then maps each byte to exactly
            // one character.
            out[position] = value.toByte()
            index++
            if (next == size) {
                return String(out, Charsets.ISO_8859_1)
            }
            // This is reached only when more than one byte is needed, and then nameBytes must be
            // non-null.
            value += bytes!![index]
            position = next
        }
    }
}
