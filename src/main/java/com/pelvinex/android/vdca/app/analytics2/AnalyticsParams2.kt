/*
 * Builds an analytics event that adds an optional button label to the BaseEvent parameters, and a
 * companion that turns encoded integer tables into strings at run time. Callers fill the nested
 * Builder through chained setters and call build, which passes screen and flow to the base
 * constructor and copies the label. toMap asks decode for the map key and merges the label entry
 * with the base map. decode caches the helper methods it finds by reflection, and decodeChunk
 * produces the method names for those lookups.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import java.util.LinkedHashMap

/** Additional button label event parameter  */
class AnalyticsParams2 : BaseEvent {
    /**
     * Copied from the builder once at construction, so later setButton calls on that builder leave
     * it unchanged; when null, toMap adds no label entry.
     */
    private var buttonLabel: ActionType?

    var builder: Builder? = null
        /**
         * Only the constructor writes this, yet readers get the same mutable Builder instance,
         * whose fields can still change after build.
         */
        private set

    private constructor(builder: Builder) : super(builder.screenName, builder.flowName) {
        this.builder = builder
        buttonLabel = builder.buttonLabel
    }

    public override fun toMap(): Map<String, Any?> {
        val map: MutableMap<String, Any> = LinkedHashMap()
        val keyOut = arrayOfNulls<Any>(1)
        decode(intArrayOf(), 11 - View.getDefaultSize(0, 0), keyOut)
        // intern makes equal keys share one String instance across calls.
        val key = (keyOut[0] as String).intern()
        val label = buttonLabel
        var labelValue: String? = null
        if (label != null) {
            val step = savedIndex + 69
            tempIndex = step % 128
            if (step % 2 != 0) {
                label.value
                throw NullPointerException()
            }
            labelValue = label.value
        }
        // With a null label nothing is put, so only the base entries are returned.
        MapUtils.putIfNotNull(map, key, labelValue)
        // Map plus returns a new map with the base entries first; on a key clash the label entry
        // wins because the right operand overrides.
        val result = super.toMap() + map
        savedIndex = (tempIndex + 25) % 128
        return result
    }

    /**
     * As a data class, equals, hashCode and copy cover all three fields; each setter mutates this
     * instance and returns it, e.g. Builder().setScreen(s).setButton(b).build().
     */
    data class Builder(
        var screenName: ScreenName? = null,
        var flowName: FlowName? = null,
        var buttonLabel: ActionType? = null
    ) {

        fun setScreen(screenName: ScreenName?): Builder {
            this.screenName = screenName
            return this
        }

        fun setFlow(flowName: FlowName?): Builder {
            this.flowName = flowName
            return this
        }

        fun setButton(buttonLabel: ActionType?): Builder {
            this.buttonLabel = buttonLabel
            return this
        }

        fun build(): AnalyticsParams2 {
            return AnalyticsParams2(this)
        }
    }

    companion object {
        private var encodedBytes: ByteArray? = null
        private var keyOffset9 = 0
        private var tempIndex = 0
        private var savedIndex = 1

        private var stepCounter = 0
        private var stepIndex = 1

        private val keys: IntArray = intArrayOf()

        /**
         * Companion init blocks run in declaration order, so the table is filled before the
         * counters below are reset.
         */
        init { initTables() }

        init {
            stepCounter = 0
            stepIndex = 1
        }

        private fun initTables() {
            encodedBytes = byteArrayOf()
            keyOffset9 = 241
        }

        // Reflective calls fail with a wrapper; rethrow its cause when there is one
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException; rethrowing
                // its cause surfaces the original exception, and a wrapper without a cause is
                // rethrown as is.
                throw e.cause ?: e
            }

        /**
         * Writes its result to out[0] instead of returning it; an empty encoded array yields an
         * empty result at once, otherwise out[0] gets the first outLength chars of the deciphered
         * buffer.
         */
        private fun decode(encoded: IntArray, outLength: Int, out: Array<Any?>) {
            if (encoded.isEmpty()) { out[0] = ""; return }
            val cipher = BlockCipher()
            // block buffer
            val bf = CharArray(4)
            // final plaintext buffer
            val buf = CharArray(encoded.size * 2)

            // transform keys; the first pass only fixes the key count
            var firstPass = keys
            // Each key goes through a static method taking an int; the Method is cached under a
            // fixed id, so the class load and getMethod run only when the cache has no entry.
            val firstKeys = IntArray(firstPass.size)
            for (i in firstPass.indices) {
                val key = firstPass[i]
                firstKeys[i] = unwrapping {
                    var method = ReflectionCache.methods[1145060368]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            865 - KeyEvent.keyCodeFromString(""),
                            AndroidCharacter.getMirror('0').code - 13,
                            (AndroidCharacter.getMirror('0').code + 43523).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(0, 0, 2, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[1145060368] = method
                    }
                    (method as Method).invoke(null, key) as Int
                }
                stepIndex = (stepCounter + 63) % 128
            }
            firstPass = firstKeys

            val length = firstPass.size
            val sk = IntArray(length)
            var secondPass = keys
            val step = stepCounter + 55
            stepIndex = step % 128
            val secondKeys = IntArray(secondPass.size)
            for (i in (if (step % 2 == 0) 1 else 0) until secondPass.size) {
                val key = secondPass[i]
                secondKeys[i] = unwrapping {
                    var method = ReflectionCache.methods[1145060368]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Color.blue(0) + 865,
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (43619 - AndroidCharacter.getMirror('0').code).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(0, 0, 2, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[1145060368] = method
                    }
                    (method as Method).invoke(null, key) as Int
                }
            }
            secondPass = secondKeys
            System.arraycopy(secondPass, 0, sk, 0, length)

            cipher.index = 0
            // Each step reads two ints, and each int gives two chars, its high and low 16 bits.
            while (cipher.index < encoded.size) {
                // assign block values
                bf[0] = ((encoded[cipher.index] ushr 16).toChar())
                bf[1] = encoded[cipher.index].toChar()
                bf[2] = ((encoded[cipher.index + 1] ushr 16).toChar())
                bf[3] = encoded[cipher.index + 1].toChar()

                // enciphering
                cipher.left = (bf[0].code shl 16) + bf[1].code
                cipher.right = (bf[2].code shl 16) + bf[3].code
                BlockCipher.expandKey(sk)
                // In each of sixteen rounds the left half is XORed with its round key and
                // substituted, a reflective call mixes it with the state, and the halves trade
                // places.
                for (round in 0 until 16) {
                    cipher.left =
                        cipher.left xor sk[round]
                    val substituted = BlockCipher.substitute(cipher.left)
                    val mixed = unwrapping {
                        var method = ReflectionCache.methods[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1535 - KeyEvent.getDeadChar(0, 0),
                                34 - MotionEvent.axisFromString(""),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeChunk(0, 0, 1, nameOut)
                            method = owner.getMethod(
                                nameOut[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods[-416496421] = method
                        }
                        (method as Method).invoke(null, cipher, substituted, cipher, cipher) as Int
                    }
                    cipher.left = (cipher.right)
                    cipher.right = (mixed)
                }
                // This swap undoes the last round's exchange before sk[16] and sk[17] are applied,
                // so sk needs at least 18 entries.
                val swap = cipher.left
                cipher.left = (cipher.right)
                cipher.right = (swap)
                cipher.right =
                    cipher.right xor sk[16]
                cipher.left =
                    cipher.left xor sk[17]

                // extract block to buffer
                bf[0] = (cipher.left ushr 16).toChar()
                bf[1] = cipher.left.toChar()
                bf[2] = (cipher.right ushr 16).toChar()
                bf[3] = cipher.right.toChar()

                // end enciphering
                BlockCipher.expandKey(sk)
                // The block starting at int n lands at buf[2n] through buf[2n+3]; buf holds two
                // chars per int, so each block fits.
                buf[cipher.index * 2] = bf[0]
                buf[cipher.index * 2 + 1] = bf[1]
                buf[cipher.index * 2 + 2] = bf[2]
                buf[cipher.index * 2 + 3] = bf[3]
                // advance to the next block
                unwrapping {
                    // cipher.index changes inside this loop only through this call, which receives
                    // cipher, so the loop ends only once that call moves the index to
                    // encoded.size.
                    var method = ReflectionCache.methods[-1097717680]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1926 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            36 - Gravity.getAbsoluteGravity(0, 0),
                            (Drawable.resolveOpacity(0, 0) + 13116).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(0, 0, 0, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1097717680] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                }
            }
            // outLength must not exceed buf.size, twice encoded.size, or the String constructor
            // throws.
            out[0] = String(buf, 0, outLength)
        }

        /**
         * Builds i*3+1 bytes, each a running sum that starts at l+99 and adds successive entries
         * of encodedBytes from index 4-2k; with i = 0 it returns after one byte without reading
         * the table.
         */
        private fun decodeChunk(k: Byte, i: Int, l: Short, out: Array<Any?>) {
            var index = 4 - k * 2
            val eb = encodedBytes
            var value = l + 99
            val last = i * 3
            val buf = ByteArray(last + 1)
            var pos = -1
            if (eb == null) {
                index++
                value += last
            }
            // toByte keeps the low eight bits, so the sum wraps modulo 256, e.g. 300 is stored as
            // 44.
            while (true) {
                pos++
                buf[pos] = value.toByte()
                if (pos == last) {
                    // ISO_8859_1 maps each byte to one char, so the string has exactly last+1
                    // chars.
                    out[0] = String(buf, Charsets.ISO_8859_1)
                    return
                }
                // Entries are read in order from the start index, so the table must hold at least
                // last entries from there.
                val next = eb!![index]
                index++
                value += next
            }
        }
    }
}
