/*
 * Encodes bytes to Base64 and decodes Base64 text with android.util.Base64, and URL-encodes text.
 * Failures are logged through HttpLogger and rethrown as IllegalArgumentException, with text
 * produced by decrypt. decrypt runs a sixteen-round cipher over pairs of chars, keyed by four
 * chars that initKeys assigns during object initialisation. The cipher's round function and
 * position step are Methods looked up once through ReflectionCache under fixed int keys, then
 * reused. stringToBytes goes through decodeArray to encodeUtf8 and returns Base64 bytes.
 */
package com.pelvinex.android.vdca.app.result2

import android.util.Base64 as Base64Decoder
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object TextCodec {

    /**
     * The four key chars: keyC and keyB drive the first half-round, keyA and keyD the second.
     */
    private var keyA = '\u0000'
    private var keyB = '\u0000'
    /**
     * Byte source for decodeMethodName; the init block sets it to an empty array.
     */
    private var keyBytes: ByteArray? = null
    private var keyC = '\u0000'
    private var keyD = '\u0000'
    private var keyOffset = 0

    /**
     * Runs on first access to the object, so the key chars are assigned before any method can
     * decipher.
     */
    init {
        keyBytes = byteArrayOf()
        keyOffset = 221
        initKeys()
    }

    /**
     * The result is encodeUtf8's Base64 byte array for str, reached through decodeArray; the cast
     * relies on that return type.
     */
    @JvmStatic
    fun stringToBytes(str: String): ByteArray {
        val length = System.currentTimeMillis().toInt()
        val result = decodeArray(arrayOf<Any?>(str), 1758954737, -1758954737, length)
        return result as ByteArray
    }

    /**
     * Encodes, not decodes: standard Base64 with flags 0x3, which is NO_PADDING | NO_WRAP.
     */
    @JvmStatic
    fun decodeBytesDefault(bytes: ByteArray): String {
        return Base64Decoder.encodeToString(bytes, 0x3)
    }

    /**
     * Flags 0xb add URL_SAFE to NO_PADDING | NO_WRAP, so the output has no padding or line breaks
     * and uses the URL-safe alphabet.
     */
    @JvmStatic
    fun decodeBytes(bytes: ByteArray): String {
        try {
            return Base64Decoder.encodeToString(bytes, 0xb)
        } catch (e: Exception) {
            // A positive CPU time gives sign 1 and selector 0x30; zero gives 0x2f.
            val selector = signOf(Process.getElapsedCpuTime()) + 0x2f
            HttpLogger.log(decrypt("", selector))
            val selector2 = 0x30 - signOf(AudioTrack.getMinVolume())
            throw IllegalArgumentException(decrypt("", selector2), e)
        }
    }

    /**
     * Reads URL-safe unpadded Base64 and turns the bytes into UTF-8 text; only
     * UnsupportedEncodingException is caught, so a malformed-input IllegalArgumentException from
     * Base64.decode propagates unchanged.
     */
    @JvmStatic
    fun decodeUtf8(text: String?): String {
        return try {
            String(Base64Decoder.decode(text, 0xb)!!, StandardCharsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            val selector = 0x2d - TextUtils.getOffsetBefore("", 0)
            HttpLogger.log(decrypt("", selector))
            val selector2 = TextUtils.getOffsetAfter("", 0) + 0x2d
            throw IllegalArgumentException(decrypt("", selector2), e)
        }
    }

    /**
     * NaN fails both comparisons and maps to -1.
     */
    private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

    private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

    /**
     * Empty input returns "" without running the cipher; otherwise the deciphered text is
     * interned, so equal results share one String instance.
     */
    private fun decrypt(input: String, length: Int): String {
        if (input == "") return ""
        val result = arrayOfNulls<Any>(1)
        decryptString(input, length, result)
        return (result[0] as String).intern()
    }

    // Deciphers pairs of chars with 16 TEA-style rounds; the round function and the
    // position step are looked up by reflection and cached.
    private fun decryptString(input: String, length: Int, callback: Array<Any?>) {
        // Input is consumed two chars at a time, so its length must be even or the last pair reads
        // past the end.
        if (input == "") { callback[0] = ""; return }
        val msg = input.toCharArray()
        // pos.index is advanced only by the reflected step method invoked at the bottom of the
        // loop; the loop ends only if that call moves the index forward.
        val pos = Position2()
        val output = CharArray(msg.size)
        pos.index = 0
        val pair = CharArray(2)
        while (pos.index < msg.size) {
            pair[0] = msg[pos.index]
            pair[1] = msg[pos.index + 1]
            // sum falls by 40503 after each round: 58224, then 17721, then -22782, and so on.
            var sum = 58224
            for (l in 0 until 16) {
                val m0 = pair[1]
                val a0 = pair[0]
                // Mix term: (left + sum) xor ((left shl 4) + k), where k is the low 16 bits of
                // keyC xor the long constant truncated to Int.
                val mixed = (a0.code + sum) xor
                        ((a0.code shl 4) + (keyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shifted = a0.code ushr 5
                val first: Char
                try {
                    // On a cache miss, the static four-int method is resolved and stored, so later
                    // rounds and later strings skip the lookup.
                    var method = ReflectionCache.methods.get(-1116243548)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 104,
                            (Process.myTid() shr 22) + 35,
                            (signOf(AudioTrack.getMaxVolume()) - 1).toChar()
                        ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        ReflectionCache.methods.put(-1116243548, method)
                    }
                    // Static call with the right char, the mix, left ushr 5 and keyB; the returned
                    // Char becomes the new right half.
                    first = (method as Method).invoke(null, m0.code, mixed, shifted, keyB.code) as Char
                } catch (e: Throwable) {
                    // Unwraps InvocationTargetException so callers see the round function's own
                    // exception.
                    throw e.cause ?: e
                }
                pair[1] = first
                val a1 = pair[0]
                // The second half-round mixes the new right half with keyA and replaces the left
                // half using keyD.
                val mixed2 = (first.code + sum) xor
                        ((first.code shl 4) + (keyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shifted2 = first.code ushr 5
                val second: Char
                try {
                    var method = ReflectionCache.methods.get(-1116243548)
                    if (method == null) {
                        // Same cache key as the first half-round, so both halves share one Method;
                        // only the class-locator arguments are computed differently.
                        method = (ReflectionCache.resolveClass(
                            TextUtils.indexOf("", '0', 0) + 104,
                            35 - (ViewConfiguration.getTouchSlop() shr 8),
                            ExpandableListView.getPackedPositionGroup(0L).toChar()
                        ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        ReflectionCache.methods.put(-1116243548, method)
                    }
                    second = (method as Method).invoke(null, a1.code, mixed2, shifted2, keyD.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                pair[0] = second
                sum -= 40503
            }
            // After sixteen rounds, the pair is written back at the positions it was read from.
            output[pos.index] = pair[0]
            output[pos.index + 1] = pair[1]
            try {
                // Cached under its own key; the name comes from decodeMethodName, and the method
                // takes two Object parameters, both given pos.
                var step = ReflectionCache.methods.get(-937935772)
                if (step == null) {
                    val type = ReflectionCache.resolveClass(
                        1143 - Color.red(0),
                        35 - View.resolveSizeAndState(0, 0, 0),
                        (24941 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName((-1).toShort(), 0, 0, name)
                    step = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-937935772, step)
                }
                (step as Method).invoke(null, pos, pos)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Keeps the first length chars; a length beyond the input size throws
        // IndexOutOfBoundsException.
        callback[0] = String(output, 0, length)
    }

    private fun initKeys() {
        keyA = '\u0b1b'
        keyD = '\u8eea'
        keyC = '\u7c8e'
        keyB = '\ud03a'
    }

    /**
     * Builds count*3+1 bytes. The first byte is 114 - offset*3, and each later byte subtracts
     * source[index] from the running value, with index starting at start+4 and incremented before
     * every read. With count 0, as decryptString passes, only the first byte is written and source
     * is never read.
     */
    private fun decodeMethodName(start: Short, offset: Short, count: Int, callback: Array<Any?>) {
        var value = 114 - offset * 3
        val source = keyBytes
        val size = count * 3 + 1
        var index = start + 4
        val result = ByteArray(size)
        var position = 0
        if (source == null) {
            // With no source, the first byte becomes (start + 4) minus the initial value instead.
            value = index + -value
        }
        while (true) {
            val next = position + 1
            result[position] = value.toByte()
            index++
            if (next == size) {
                // each byte becomes the char with the same low eight bits
                callback[0] = String(result, StandardCharsets.ISO_8859_1)
                return
            }
            val b = source!![index]
            position = next
            value += -b
        }
    }

    /**
     * id[0] must be a String; its bytes in the charset named by decrypt are returned as unpadded,
     * unwrapped Base64 bytes.
     */
    private fun encodeUtf8(id: Array<Any?>): Any {
        val text = id[0] as String
        return try {
            val charsetName = decrypt("", 5 - View.MeasureSpec.makeMeasureSpec(0, 0))
            Base64Decoder.encode(text.toByteArray(charset(charsetName)), 0x3)
        } catch (e: UnsupportedEncodingException) {
            // A positive realtime clock gives sign 1 and selector 45.
            val selector = 46 - signOf(SystemClock.elapsedRealtimeNanos())
            HttpLogger.log(decrypt("", selector))
            val selector2 = (ViewConfiguration.getTapTimeout() shr 16) + 45
            throw IllegalArgumentException(decrypt("", selector2), e)
        }
    }

    @JvmStatic
    fun decodeArray(callback: Array<Any?>, token: Int, errorLogLevel: Int, decodingLogLevel: Int): Any {
        // Forwards the one-slot array to encodeUtf8; the other arguments do not affect the result.
        return encodeUtf8(callback)
    }

    @JvmStatic
    fun encodeUrl(content: String): String {
        return try {
            // URLEncoder throws UnsupportedEncodingException for an unknown charset name, which is
            // rethrown below.
            URLEncoder.encode(content, decrypt("", 5 - signOf(AudioTrack.getMinVolume())))
        } catch (e: Exception) {
            // PointF.length(0, 0) is 0, so the selector is 42.
            val selector = signOf(PointF.length(0f, 0f)) + 42
            throw IllegalArgumentException(decrypt("", selector), e)
        }
    }
}
