/*
 * Produces a log tag for a provisioning scenario by decoding a string chosen by the provision type
 * once, in the constructor, and returning it on every read. decode copies a seed and a table,
 * perturbs them with a per-type mask and shift, then walks the data one character at a time. For
 * each character it calls helper methods that it finds by reflection, all sharing one
 * DecodeState3. decodeString builds the helper method names from encodedBytes.
 * ReflectionCache.methodCache stores each resolved Method under an integer key, so each lookup
 * runs only until the first success.
 */
package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import java.lang.reflect.Method

class ProvisionCode : ScenarioBase {
    /**
     * Set exactly once per instance by the constructor's when, and returned unchanged by every
     * logTag read.
     */
    private val token: String
    override val logTag: String
        get() {
            // Each read advances the companion counters modulo 128, so they stay in 0..127;
            // starting from getterSeed 1, first is 36, getterValue becomes 36, second is 87 and
            // getterSeed becomes 87.
            val first = getterSeed + 35
            getterValue = first % 128
            val second = getterValue + 51
            getterSeed = second % 128
            if (second % 2 == 0) {
                throw NullPointerException()
            }
            return token
        }

    /**
     * The type defaults to GooglePayPushProvision and is passed to ScenarioBase before token is
     * computed, so the superclass constructor runs before token is set.
     */
    internal constructor(
            completionObserver: ProvisioningObserver,
            type: ProvisionType = ProvisionType.GooglePayPushProvision
    ) : super(completionObserver, type) {
        // Each branch works the same way: it derives a shift and a mask from platform calls, has
        // decode write its result into slot 0 of a one-element array, and interns that string.
        token = when (type) {
            ProvisionType.GooglePayPushProvision -> {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                // The sign test yields -1, 0 or 1, so shift differs from the constant by at most
                // one.
                val shift = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1080548561
                val mask = (TextUtils.indexOf("", "", 0) + 29425).toChar()
                val decoded = arrayOfNulls<Any>(1)
                decode("", shift, "", mask, "", decoded)
                (decoded[0] as String).intern()
            }

            ProvisionType.SamsungPayPushProvision -> {
                val shift = -1 - ImageFormat.getBitsPerPixel(0)
                val mask = TextUtils.indexOf("", "", 0).toChar()
                val decoded = arrayOfNulls<Any>(1)
                decode("", shift, "", mask, "", decoded)
                (decoded[0] as String).intern()
            }

            ProvisionType.VCEHPushProvision -> {
                val shift = View.MeasureSpec.makeMeasureSpec(0, 0)
                // toChar keeps only the low 16 bits of the difference.
                val mask = (4795 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                val decoded = arrayOfNulls<Any>(1)
                decode("", shift, "", mask, "", decoded)
                (decoded[0] as String).intern()
            }

            else -> {
                val shift = TextUtils.getTrimmedLength("") + 1314570292
                // Unlike the other branches, this mask depends on the calling thread's id shifted
                // right by 22.
                val mask = (Process.myTid() shr 22).toChar()
                val decoded = arrayOfNulls<Any>(1)
                decode("", shift, "", mask, "", decoded)
                (decoded[0] as String).intern()
            }
        }
    }

    companion object {
        /**
         * Replaced by an empty array in init; decodeString reads it as its step table.
         */
        private var encodedBytes: ByteArray? = null
        private var seedValue: Int = 0
        private var branchSeed: Int = 0
        private var branchValue: Int = 1
        private var getterValue: Int = 0
        private var getterSeed: Int = 1
        /**
         * keyPart1, keyPart2 and keyPart3 are each XORed with keyMask inside decode before they
         * reach an output character.
         */
        private var keyPart1: Long = 3336629977008619010L
        private var keyPart2: Int = -449360843
        private var keyPart3: Char = '\u4c35'

        init {
            encodedBytes = byteArrayOf()
            seedValue = 82
        }

        // Decodes an obfuscated string by mixing a seed and a lookup table through reflectively resolved helpers.
        private fun decode(seed: String?, shift: Int, table: String?, mask: Char, data: String?, out: Array<Any?>) {
            // dataChars, tableChars and seedChars are all dereferenced with !!, so a null data,
            // table or seed ends in NullPointerException.
            val dataChars = data?.toCharArray()
            val tableChars: CharArray?
            if (table != null) {
                val branch = branchValue + 17
                branchSeed = branch % 128
                if (branch % 2 != 0) {
                    throw NullPointerException()
                }
                tableChars = table.toCharArray()
            } else {
                tableChars = null
            }
            val seedChars: CharArray?
            if (seed != null) {
                val branch = branchValue + 119
                branchSeed = branch % 128
                seedChars = seed.toCharArray()
            } else {
                seedChars = null
            }

            val state = DecodeState3()
            val seedLength = seedChars!!.size
            // The decode loop mutates seedCopy and tableCopy, so it works on these local copies.
            val seedCopy = CharArray(seedLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            // tableCopy[2] requires the table to hold at least three characters, and
            // shift.toChar() adds only the low 16 bits of shift.
            seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift.toChar().code).toChar()
            val dataLength = dataChars!!.size
            val result = CharArray(dataLength)
            // Reinterpreting the unsigned literal as a signed Long keeps the same 64 bits.
            val keyMask = 0xc2ea5de2e5374c35uL.toLong()
            state.index = 0

            // Each pass produces result[state.index] and then increments the index, so the loop
            // runs once per data character.
            while (state.index < dataLength) {
                // first is used directly as an index into tableCopy. On a cache miss, the class
                // comes from findClass, the method name comes from decodeString, and the Method is
                // cached under the same key.
                val first = try {
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val cls = ReflectionCache.findClass(Drawable.resolveOpacity(0, 0) + 1890,
                                35 - KeyEvent.normalizeMetaState(0),
                                (MotionEvent.axisFromString("") + 634).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeString(0, 0, 0, names)
                        method = cls.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps the reflection wrapper, so callers see the
                    // helper's own exception.
                    throw e.cause ?: e
                }
                // second indexes seedCopy and tableCopy below, so it must fall within both arrays.
                val second = try {
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val cls = ReflectionCache.findClass(312 - TextUtils.getOffsetBefore("", 0),
                                Color.argb(0, 0, 0, 0) + 34,
                                ((ViewConfiguration.getTouchSlop() shr 8) + 27612).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeString(0, 0, 2, names)
                        method = cls.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Taking index % 4 confines reads to seedCopy[0..3], so the seed needs at least
                // four characters; at index 5 this reads seedCopy[1].
                val scaled = seedCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectionCache.findClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1108,
                                (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 34,
                                (42735 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeString(0, 0, 1, names)
                        method = cls.getMethod(names[0] as String,
                                Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, scaled, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val secondScaled = seedCopy[second].code * 32718
                val secondTableChar = tableCopy[first]
                // This lookup uses a literal method name and two primitive int parameters, and it
                // must return a Char.
                val mixed = try {
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        val classId = ExpandableListView.getPackedPositionChild(0L) + 104
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (ReflectionCache.findClass(classId,
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 34,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, secondScaled, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Writing back at index second changes the seed and table that later characters
                // read, so each output character depends on every earlier step.
                tableCopy[second] = mixed
                seedCopy[second] = state.value
                val position = state.index
                val dataChar = dataChars[state.index]
                // Before it is folded in, the keyPart2 term is truncated to Int and sign-extended,
                // and the keyPart3 term is cut to 16 bits. The final toInt().toChar() keeps only
                // the low 16 bits of the Long.
                result[position] = ((seedCopy[second].code xor dataChar.code).toLong()
                        xor (keyPart1 xor keyMask)
                        xor (keyPart2.toLong() xor keyMask).toInt().toLong()
                        xor (keyPart3.code.toLong() xor keyMask).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
                val branch = branchSeed + 75
                branchValue = branch % 128
            }
            // The caller reads the decoded string from slot 0.
            out[0] = String(result)
        }

        // Builds a method name from the encoded byte table.
        private fun decodeString(offset: Byte, count: Byte, base: Short, out: Array<Any?>) {
            val bytes = encodedBytes
            val start = base + 117
            val size = count * 3 + 1
            var value = offset * 4 + 4
            val decodedArray = ByteArray(size)
            run {
                var step: Int
                var written: Int
                var position: Int
                // With a table present, the first byte is written before the loop; the early
                // return covers size 1 without touching bytes.
                if (bytes == null) {
                    step = start
                    written = 0
                    position = value
                } else {
                    written = 1
                    decodedArray[0] = start.toByte()
                    if (written == size) {
                        return@run
                    }
                    step = bytes[value].toInt()
                    position = value
                    value = start
                }
                // Each round subtracts the current step from value, stores its low 8 bits and
                // reads the next step from bytes; the loop ends once written reaches size.
                while (true) {
                    position++
                    val index = written
                    value -= step
                    written = index + 1
                    decodedArray[index] = value.toByte()
                    if (written == size) {
                        break
                    }
                    step = bytes!![position].toInt()
                }
            }
            // ISO_8859_1 maps each byte to exactly one character, so the string length equals
            // size.
            out[0] = String(decodedArray, Charsets.ISO_8859_1)
        }
    }
}
