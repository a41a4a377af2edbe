/*
 * Produces a log tag for a provisioning scenario by decoding, in the constructor, a string picked
 * by the provision type; the class is open, so it can be subclassed. decode makes two passes over
 * its input with one shared DecodeState4. The first pass turns each character into a Long through
 * a helper found by reflection and XORs it with a key. The second pass narrows each stored value
 * to a Char. Both passes advance through the input only through a second reflective helper.
 * decodeString builds helper method names from encodedBytes, and ReflectionCache.methodCache keeps
 * each resolved Method.
 */
package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import java.lang.reflect.Method

open class ProvisionKey : ScenarioBase {
    private val token: String
    override val logTag: String
        get() {
            // Each read advances the counters modulo 128 and never throws; starting from
            // getterSeed 1, getterValue becomes 68 and getterSeed becomes 99.
            val first = getterSeed + 67
            getterValue = first % 128
            val second = getterValue + 31
            getterSeed = second % 128
            return token
        }

    internal constructor(
            observer: ProvisioningObserver,
            type: ProvisionType = ProvisionType.GooglePayPushProvision) : super(observer, type) {
        // Each branch passes its per-type integer key to decode and interns the string decode
        // places in slot 0.
        token = when (type) {
            ProvisionType.GooglePayPushProvision -> {
                val key = TextUtils.lastIndexOf("", '0') + 60680
                val decoded = arrayOfNulls<Any>(1)
                decode("", key, decoded)
                (decoded[0] as String).intern()
            }
            ProvisionType.SamsungPayPushProvision -> {
                val key = 20430 - TextUtils.lastIndexOf("", '0', 0)
                val decoded = arrayOfNulls<Any>(1)
                decode("", key, decoded)
                (decoded[0] as String).intern()
            }
            else -> {
                val key = 4831 - Color.green(0)
                val decoded = arrayOfNulls<Any>(1)
                decode("", key, decoded)
                (decoded[0] as String).intern()
            }
        }
    }

    companion object {
        private var encodedBytes: ByteArray? = null
        private var seedValue: Int = 0
        private var branchSeed: Int = 0
        private var branchValue: Int = 1
        private var getterValue: Int = 0
        private var getterSeed: Int = 1
        /**
         * Combined with a constant on every pass, so each stored value is XORed with the same
         * 64-bit key.
         */
        private var xorKey: Long = -4517453804003449152L

        init {
            encodedBytes = byteArrayOf()
            seedValue = 115
        }

        // Decodes an obfuscated string; each character goes through reflectively resolved helpers.
        private fun decode(encoded: String?, key: Int, out: Array<Any?>) {
            val chars: CharArray?
            if (encoded != null) {
                val branch = branchSeed + 107
                branchValue = branch % 128
                if (branch % 2 == 0) {
                    throw NullPointerException()
                }
                chars = encoded.toCharArray()
            } else {
                chars = null
            }

            // The shared state carries the key and the index into every helper call.
            val state = DecodeState4()
            state.key = key
            // A null encoded string fails at this !! with NullPointerException.
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            val branch = branchSeed + 19
            branchValue = branch % 128

            // The loop body never changes state.index itself, so the loop ends only if the helper
            // cached under -1786619497 advances the index.
            while (state.index < chars.size) {
                val position = state.index
                val encodedChar = chars[state.index]
                // The helper receives the character code and the shared state, passed twice, and
                // must return a Long.
                val decodedValue = try {
                    var method = ReflectionCache.methodCache.get(-1316029800)
                    if (method == null) {
                        val cls = ReflectionCache.findClass(311 - Process.getGidForName(""),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 34,
                                (27612 - View.resolveSize(0, 0)).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeString(0, 0, 1, names)
                        method = cls.getMethod(names[0] as String,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, encodedChar.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The XOR leaves the full 64-bit value in values; the second pass narrows it
                // later.
                values[position] = decodedValue xor (xorKey xor 0x9c04dede05516d4L)

                try {
                    var method = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val cls = ReflectionCache.findClass(Color.green(0) + 1855,
                                35 - View.MeasureSpec.getSize(0),
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeString(0, 0, 0, names)
                        method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val decoded = CharArray(length)
            // Resetting the index lets the second pass reuse the same state and the same
            // index-advancing helper.
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps the low 16 bits of each stored Long.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    // After the first pass, the lookup under this key normally hits the cache, so
                    // the findClass arguments are not evaluated again.
                    var method = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val cls = ReflectionCache.findClass((ViewConfiguration.getScrollBarSize() shr 8) + 1855,
                                34 - TextUtils.lastIndexOf("", '0'),
                                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 27146).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeString(0, 0, 0, names)
                        method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded)
        }

        // Builds a method name from the encoded byte table.
        private fun decodeString(first: Short, offset: Byte, base: Byte, out: Array<Any?>) {
            // The first output byte is base * 3 + 102, the array holds 1 - first * 3 bytes, and
            // last is the index of the final byte; when first is 0, exactly one byte is written.
            var value = base * 3 + 102
            val bytes = encodedBytes
            val scaled = first * 3
            var position = offset * 4 + 4
            val decodedArray = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            // Without a table, value and position are both shifted once before the loop starts.
            if (bytes == null) {
                val next = position + 1
                index = 0
                value = position + value
                position = next
            } else {
                index = 0
            }
            // Each round writes value's low 8 bits and returns after writing index last. Otherwise
            // it adds the next byte of bytes to value, where ProvisionCode's version subtracts it.
            while (true) {
                decodedArray[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    out[0] = String(decodedArray, Charsets.ISO_8859_1)
                    return
                }
                val step = bytes!![position]
                position++
                index = next
                value += step
            }
        }
    }
}
