/*
 * Builds an analytics event that adds one label entry to the map produced by BaseEvent. A Builder
 * collects optional screen name, flow name, event label and string label, and build() hands itself
 * to the private constructor, which passes the screen and flow names to BaseEvent and keeps both
 * labels. toMap() picks the label, gets the map key from the companion's decode routine, and
 * merges that entry into the parent map. decode unpacks integers into text through BlockCipher
 * rounds, finding helper methods by reflection and caching them in ReflectionCache.methods, while
 * decodeName builds those method names from encodedBytes. The companion's counters are mutable
 * state shared by every instance.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import java.lang.reflect.Method

class ScreenEvent4 private constructor(
    builder: Builder
) : BaseEvent(builder.screenName, builder.flowName) {
    /**
     * Keeps a mutable reference to the Builder that created this event.
     */
    var builder = builder
    private var label: String? = null

    init {
        // eventLabel is inherited from BaseEvent; toMap reads it only when no string label was
        // given.
        eventLabel = builder.eventLabel

        // The plain string label wins over both eventLabel and screenName in toMap.
        label = builder.stringLabel
    }

    override fun toMap(): Map<String, Any> {
        val map: MutableMap<String, Any> = LinkedHashMap()
        // Label order is stringLabel, then eventLabel.value, then screenName.value; with only
        // eventLabel set, its value is used.
        var newLabel = label
        if (newLabel == null) {
            // With counter at 1, step is 70, so seqState becomes 70 and the odd branch below is
            // skipped.
            val step = counter + 69
            seqState = step % 128
            val currentLabel = eventLabel
            if (step % 2 != 0) {
                13 / 0
            }
            if (currentLabel != null) {
                // With counter at 1 this stores 98.
                seqState = (counter + 97) % 128
                newLabel = currentLabel.value
            }
            // Fall back to the screen name when no event label value is present
            if (newLabel == null) {
                val screen = screenName
                if (screen != null) {
                    // Reached only when no string label was set and eventLabel was null or had a
                    // null value.
                    newLabel = screen.value
                } else {
                    // With counter at 1 this stores 20; newLabel stays null and goes to
                    // putIfNotNull as is.
                    seqState = (counter + 19) % 128
                }
            }
        }

        // One-element array used as an out-parameter, since decode returns nothing.
        val key = arrayOfNulls<Any>(1)
        // For any window touch slop below 256 the shift yields 0, so the length argument is 11.
        decode(intArrayOf(), 11 - (ViewConfiguration.getWindowTouchSlop() shr 8), key)
        // intern() returns the canonical String instance for the decoded key.
        MapUtils.putIfNotNull(map, (key[0] as String).intern(), newLabel)
        // Kotlin's map plus returns a new map in which entries from the right side replace parent
        // entries with the same key.
        return super.toMap() + map
    }

    companion object {

        private var encodedBytes: ByteArray? = byteArrayOf()

        private var keyOffset8 = 251

        /**
         * seqA is read by decode to derive seqB; none of these counters are read back to decide a
         * result in the shown code.
         */
        private var seqA = 0

        private var seqB = 1

        private var seqState = 0

        private var counter = 1

        /**
         * Integer table that decode converts through a reflective static call to build its round
         * keys.
         */
        private var codes: IntArray? = intArrayOf()

        /**
         * Decrypts [input] block by block and stores the first [length] chars as a string in out[0].
         */
        private fun decode(input: IntArray, length: Int, out: Array<Any?>) {
            // Empty input returns at once, before any reflection or key work.
            if (input.isEmpty()) { out[0] = ""; return }
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each input int unpacks to two 16-bit chars, so 4 ints give room for 8 chars.
            val output = CharArray(input.size * 2)

            val storedCodes = codes
            var converted = storedCodes
            if (storedCodes != null) {
                val step = seqA + 87
                seqB = step % 128
                val count = storedCodes.size
                val result = IntArray(count)
                // Each entry of codes is passed through a static method that takes one int and
                // returns an int.
                for (i in 0 until count) {
                    result[i] = try {
                        // The method is cached under this fixed key, so loadClass and getMethod
                        // run only on the first miss.
                        var method = ReflectionCache.methods[1145060368]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                865 - TextUtils.indexOf("", "", 0),
                                View.resolveSizeAndState(0, 0, 0) + 35,
                                ((ViewConfiguration.getPressedStateDuration() shr 16) + 43571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            // The null receiver in invoke below works only because the looked-up
                            // method is static.
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[1145060368] = method
                        }
                        (method as Method).invoke(null, storedCodes[i]) as Int
                    } catch (e: Throwable) {
                        // Rethrows the cause so callers see the target's own exception rather than
                        // the reflection wrapper.
                        throw e.cause ?: e
                    }
                }
                converted = result
            }

            // codes must be non-null here, or the non-null assertion throws.
            val keyCount = converted!!.size
            val keys = IntArray(keyCount)
            val storedKeys = codes
            var source = storedKeys
            if (storedKeys != null) {
                val count = storedKeys.size
                val result = IntArray(count)
                var i = 0
                while (i < count) {
                    val step = seqA + 83
                    seqB = step % 128
                    // Step parity picks between two branches that resolve and cache the same
                    // method under the same key.
                    if (step % 2 == 0) {
                        result[i] = try {
                            var method = ReflectionCache.methods[1145060368]
                            if (method == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val type = ReflectionCache.loadClass(
                                    865 - View.MeasureSpec.getMode(0),
                                    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 34,
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 43572).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[1145060368] = method
                            }
                            (method as Method).invoke(null, storedKeys[i]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        result[i] = try {
                            var method = ReflectionCache.methods[1145060368]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionChild(0L) + 866,
                                    35 - TextUtils.indexOf("", ""),
                                    (Color.blue(0) + 43571).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[1145060368] = method
                            }
                            (method as Method).invoke(null, storedKeys[i]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i++
                    }
                }
                source = result
            }
            // keys must end up with at least 18 entries, since the rounds read keys[0] to keys[15]
            // and then keys[16] and keys[17].
            System.arraycopy(source!!, 0, keys, 0, keyCount)

            cipher.index = 0
            // cipher.index is not changed in this loop body except through the calls that receive
            // cipher.
            while (cipher.index < input.size) {
                // Each int splits into its high and low 16 bits; 0x00410042 gives chars 0x0041 and
                // 0x0042.
                block[0] = (input[cipher.index] shr 16).toChar()
                block[1] = input[cipher.index].toChar()
                block[2] = (input[cipher.index + 1] shr 16).toChar()
                block[3] = input[cipher.index + 1].toChar()
                // Recombining the chars rebuilds the original 32-bit halves, so 0x0041 and 0x0042
                // give left 0x00410042.
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                BlockCipher.decryptBlock(keys)
                // Each of the 16 rounds XORs left with its round key, mixes it, and moves the old
                // right half into left.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = try {
                        var method = ReflectionCache.methods[-416496421]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1534 - TextUtils.lastIndexOf("", '0', 0),
                                35 - KeyEvent.keyCodeFromString(""),
                                (MotionEvent.axisFromString("") + 1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, name)
                            method = type.getMethod(
                                name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.methods[-416496421] = method
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // Undoes the last round's exchange before the two final keys are applied.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                // ushr takes the high 16 bits without sign extension, unlike the shr used when
                // unpacking.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.decryptBlock(keys)
                // Writes four chars starting at cipher.index*2; index 0 fills slots 0 to 3 and
                // index 2 fills slots 4 to 7.
                output[cipher.index * 2] = block[0]
                output[cipher.index * 2 + 1] = block[1]
                output[cipher.index * 2 + 2] = block[2]
                output[cipher.index * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.methods[-1097717680]
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.loadClass(
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1924,
                            36 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (TextUtils.lastIndexOf("", '0') + 13117).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 2, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1097717680] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed twice input.size, or the String constructor throws an index
            // exception.
            out[0] = String(output, 0, length)
        }

        /**
         * Builds a reflective method name from [encodedBytes] and stores it in out[0].
         */
        private fun decodeName(first: Int, second: Int, third: Int, out: Array<Any?>) {
            // The three arguments choose the start index, the first char value and how many chars
            // follow.
            var index = 4 - second * 3
            var value = 101 - third
            val last = first * 3
            val source = encodedBytes
            // With first at 0, last is 0, so one byte is written and the loop returns before
            // source is read.
            val bytes = ByteArray(last + 1)
            var pos = -1
            if (source == null) {
                // A null encodedBytes moves the start index forward and resets the first value
                // from index plus last.
                val next = index + 1
                value = index + last
                index = next
            }
            while (true) {
                pos++
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // each byte maps to the char with the same low 8 bits
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val b = source!![index]
                index++
                value += b
            }
        }
    }

    /**
     * Every field defaults to null, so any subset may be given before build().
     */
    data class Builder(
        val screenName: ScreenName? = null,
        val flowName: FlowName? = null,
        val eventLabel: EventLabel? = null,
        val stringLabel: String? = null
    ) {
        /**
         * Each call makes a new event that keeps a reference to this same Builder.
         */
        fun build(): ScreenEvent4 = ScreenEvent4(this)
    }
}
