/*
 * Hashes a UTF-8 string with MessageDigest and returns unpadded URL-safe Base64, and renders bytes
 * as hex. digest first asks xorDecode for the algorithm name and falls back to a string resource
 * when that comes back empty. xorDecode builds its output one char at a time through helper
 * methods found by reflection, whose Method objects are cached in ReflectionCache, and decodeName
 * supplies their names from the byte table _data. The counters flowState/flowSeed and
 * decodeState/decodeSeed persist across calls, and their parity decides whether a method throws
 * NullPointerException or which branch toHex takes, so results depend on call order.
 */
package com.pelvinex.android.vdca.app.codec

import android.graphics.ImageFormat
import android.os.Process
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import android.util.Base64 as Base64Decoder
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import com.pelvinex.app.vbaagent.R

object DigestHelper {

    /**
     * Byte table that decodeName reads as successive step values; it starts empty but non-null, so
     * decodeName takes its table branch.
     */
    private var _data: ByteArray? = byteArrayOf()
    private val _offsets = 0x8F

    // Counters used by the string decoder
    private var decodeState = 0x0
    /**
     * xorDecode advances decodeState and decodeSeed from each other modulo 128 on every call and
     * every character.
     */
    private var decodeSeed = 0x1

    // Counters used by the public methods
    private var flowState = 0x0
    /**
     * Starting at 1 makes the init parity check pass, because 1 + 0x7D = 126 is even.
     */
    private var flowSeed = 0x1

    /**
     * Key parts folded into every output char of xorDecode; only initKeys sets them.
     */
    private var _key_long1 = 0L
    private var _key_int = 0
    private var _key_char1 = '\u0000'

    /**
     * Masks a sign-extended byte to 0..255, so byte -1 becomes 255 and prints as ff rather than
     * ffffffff.
     */
    private const val BYTE_MASK = 255

    // 0xc2ea5de2e5374c35 as a signed long
    private const val KEY_MASK = -0x3D15A21D1AC8B3CBL

    @JvmField
    var zeroDigit = '0'

    init {
        // The key fields start at zero, so this must run before any xorDecode call; the
        // initializer runs on first access to the object.
        initKeys()
        // With flowSeed 1 this gives flowState 126, and the even sum below means initialization
        // does not throw.
        flowState = (flowSeed + 0x7D) % 0x80
        if ((flowSeed + 0x7D) % 0x2 != 0) {
            throw NullPointerException()
        }
    }

    private fun initKeys() {
        _key_long1 = -4401602456711640011L
        _key_int = -449360843
        _key_char1 = '\u57C0'
    }

    @Throws(NoSuchAlgorithmException::class, UnsupportedEncodingException::class)
    fun digest(data: String): String {
        // With flowSeed still 1, flowState becomes 58; toHex later derives flowSeed from whatever
        // flowState is left.
        flowState = (flowSeed + 0x39) % 0x80
        // xorDecode returns an empty string whenever its last argument is empty, which sends the
        // lookup below to the string resource.
        val b1 = xorDecode(
            "",
            -539635333 - Gravity.getAbsoluteGravity(0, 0),
            "\u0000\u0000\u0000\u0000",
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
            ""
        )
        // getInstance throws NoSuchAlgorithmException for an unknown name, which digest declares
        // rather than catches.
        var b2 = MessageDigest.getInstance(b1.intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_body_digest) })
        // Hashing UTF-8 bytes keeps the digest independent of the platform default charset.
        b2.update(data.toByteArray(StandardCharsets.UTF_8))
        // Flags 11 combine NO_PADDING, NO_WRAP and URL_SAFE: no '=' padding, no line breaks, and
        // '-' and '_' in place of '+' and '/'.
        var b3: String = Base64Decoder.encodeToString(b2.digest(), 11)
        flowState = (flowSeed + 0x51) % 0x80
        // Whether this throws depends on the parity of flowSeed, which toHex rewrites; with
        // flowSeed 1 the sum is 82, even, so it returns normally.
        if ((flowSeed + 0x51) % 0x2 != 0) {
            throw NullPointerException()
        }
        return b3
    }

    /**
     * Each byte is written in input order as lowercase hex, e.g. 0x0A then 0xFF give 0aff on the
     * padding path, and empty input gives an empty string.
     */
    fun toHex(data: ByteArray): String {
        val builder = StringBuilder()
        // flowSeed is rebuilt from the flowState left by the previous call; after digest leaves
        // 82, it becomes (82 + 107) % 128 = 61.
        flowSeed = (flowState + 0x6B) % 0x80

        for (b in data) {
            // flowSeed does not change inside the loop, so every byte of one call takes the same
            // branch; with flowSeed 61 the sum 140 is even and the padding branch runs.
            flowState = (flowSeed + 0x4F) % 0x80
            val hex: String
            // The counters pick the path; only the second one pads single digits
            if ((flowSeed + 0x4F) % 0x2 != 0) {
                hex = Integer.toHexString(BYTE_MASK and b.toInt())
                if (hex.length == 0) {
                    builder.append(zeroDigit)
                }
            } else {
                hex = Integer.toHexString(BYTE_MASK and b.toInt())
                if (hex.length == 0x1) {
                    builder.append(zeroDigit)
                }
            }
            builder.append(hex)
        }
        return builder.toString()
    }

    /**
     * Decodes [_dict] with key tables built from [_keys] and [_mask], stepping through
     * helper methods that are looked up by reflection and cached.
     */
    private fun xorDecode(
        _keys: String,
        _i: Int,
        _mask: String,
        _mask1: Char,
        _dict: String
    ): String {
        // Empty input returns before any counter changes or any reflective lookup.
        if (_dict == "") return ""
        var d: CharArray = _dict.toCharArray()
        // On a first call that gets past the empty check, decodeState becomes 60 and decodeSeed
        // 47, so keysStep is 76, even, and nothing is thrown.
        decodeState = (decodeSeed + 59) % 128
        decodeSeed = (decodeState + 115) % 128
        var m: CharArray = _mask.toCharArray()
        val keysStep = decodeSeed + 29
        decodeState = keysStep % 128
        if (keysStep % 2 != 0) {
            _keys.toCharArray()
            throw NullPointerException()
        }
        var k: CharArray = _keys.toCharArray()

        val xord = d
        val keys = DecodeState3()

        // Working copies leave the caller's strings untouched; the tweaks below need at least one
        // key char and at least three mask chars.
        var mask = CharArray(k.size)
        val mask1 = CharArray(m.size)

        System.arraycopy(k, 0, mask, 0, k.size)
        System.arraycopy(m, 0, mask1, 0, m.size)

        // The char argument is folded into the first key char and the int argument is added to the
        // third mask char, so the same tables give different output for different pairs.
        mask[0] = (mask[0].toInt() xor _mask1.toInt()).toChar()
        mask1[2] = (mask1[2] + _i).toChar()

        var keyArray = CharArray(xord.size)

        // keys.index is the loop cursor, and keys.value is read back after the helpers run, so
        // they and this loop share state through the keys object.
        keys.index = 0
        while (keys.index < xord.size) {
            decodeSeed = (decodeState + 3) % 128

            val first = try {
                // Each helper Method is looked up once and stored under a fixed key in
                // ReflectionCache.cache; later characters and calls reuse it.
                var method = ReflectionCache.cache[-134573372]
                if (method == null) {
                    val packed = ExpandableListView.getPackedPositionForGroup(0)
                    val owner = ReflectionCache.loadClass(
                        1890 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                        KeyEvent.getDeadChar(0, 0) + 35,
                        (KeyEvent.keyCodeFromString("") + 633).toChar()
                    ) as Class<*>
                    // The third argument of decodeName picks which method name is built.
                    method = owner.getMethod(decodeName(0, 0, 0), Any::class.java)
                    ReflectionCache.cache[-134573372] = method
                }
                (method as Method).invoke(null, keys) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException;
                // rethrowing the cause passes the helper's own exception to the caller.
                throw e.cause ?: e
            }

            val second = try {
                var method = ReflectionCache.cache[1197667147]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        312 - (Process.myPid() shr 22),
                        (KeyEvent.getMaxKeyCode() shr 16) + 34,
                        (27611 - MotionEvent.axisFromString("")).toChar()
                    ) as Class<*>
                    method = owner.getMethod(decodeName(0, 0, 2), Any::class.java)
                    ReflectionCache.cache[1197667147] = method
                }
                (method as Method).invoke(null, keys) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Index modulo 4 cycles over the first four key chars, so once the input reaches that
            // many chars the key string needs at least four.
            val scaled = mask[keys.index % 4].code * 32718
            val previous = mask1[first]
            try {
                var method = ReflectionCache.cache[326162110]
                if (method == null) {
                    val classId = 1108 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    val classSize = MotionEvent.axisFromString("") + 36
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ReflectionCache.loadClass(
                        classId,
                        classSize,
                        (42736 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    method = owner.getMethod(
                        decodeName(0, 0, 1),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[326162110] = method
                }
                (method as Method).invoke(null, keys, scaled, previous.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Same scaling as above, applied to the key char chosen by second.
            val mixedScaled = mask[second].code * 32718
            val current = mask1[first]
            val next = try {
                var method = ReflectionCache.cache[115901644]
                if (method == null) {
                    val complex = TypedValue.complexToFloat(0)
                    method = (ReflectionCache.loadClass(
                        103 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                        34 - ImageFormat.getBitsPerPixel(0),
                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[115901644] = method
                }
                (method as Method).invoke(null, mixedScaled, current.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Both tables are updated at position second before the output char is built, so each
            // character changes the tables used for the next one.
            mask1[second] = next
            mask[second] = keys.value
            val ke = keys.index
            val t2 = xord[keys.index]
            // Each constant is xored with KEY_MASK and narrowed, to Int and for the char one
            // further to Char, before all are combined with the new mask char and the input char;
            // the final toInt().toChar() keeps only the low 16 bits.
            keyArray[ke] = (mask[second].code.toLong() xor
                    t2.code.toLong() xor
                    (_key_long1 xor KEY_MASK) xor
                    (_key_int.toLong() xor KEY_MASK).toInt().toLong() xor
                    (_key_char1.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            keys.index++
        }

        return String(keyArray)
    }

    /**
     * Builds a method name from [_data]; each byte is taken as one character.
     */
    private fun decodeName(count: Byte, offset: Short, seed: Byte): String {
        // When count is 0 the length is 1, so only out[0], seed plus 117 as a byte, is written and
        // the table is never read.
        val length = count * 4 + 1
        val table: ByteArray? = _data
        var current = seed + 117
        var position = offset * 2 + 4
        val out = ByteArray(length)
        var step: Int
        var written: Int
        if (table == null) {
            step = length
            written = 0
        } else {
            // On the table path each byte after the first is the previous value minus the next
            // table byte, starting at index offset * 2 + 4.
            out[0] = current.toByte()
            written = 1
            if (written == length) {
                return String(out, StandardCharsets.ISO_8859_1)
            }
            step = table[position].toInt()
        }
        while (true) {
            position++
            current -= step
            out[written++] = current.toByte()
            if (written == length) {
                break
            }
            step = table!![position].toInt()
        }
        return String(out, StandardCharsets.ISO_8859_1)
    }
}
