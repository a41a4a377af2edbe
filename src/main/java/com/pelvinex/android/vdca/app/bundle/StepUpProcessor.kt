/*
 * Starts a step-up flow for a model source. It resolves a request id, fetches a feature from
 * StoreFacade under a key built by decodeString, and passes that feature a StepUpRequest carrying
 * the source's activity and key plus a callback adapter. decodeString maps each input char to a
 * long through a method found by reflection and cached in ReflectionCache under a fixed integer
 * key. It then rebuilds a string in a second pass, and decodeArray supplies the reflected method
 * names from byteTable. The companion's init fills byteTable and tableSeed before any decoding
 * runs.
 */
package com.pelvinex.android.vdca.app.bundle

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.BundleProcessor
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.store2.StoreFacade
import com.pelvinex.android.vdca.app.stepup6.getActivity
import com.pelvinex.android.vdca.app.stepup6.getKey
import com.pelvinex.android.vdca.app.stepup6.resolveRequestId
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import com.pelvinex.stepUp.StepUpCallback
import com.pelvinex.stepUp.StepUpFeature
import com.pelvinex.stepUp.StepUpRequest
import java.lang.reflect.Method
import kotlin.math.sign

class StepUpProcessor : BundleProcessor<ModelSource<ModelItem>> {

    /**
     * Always returns a new empty Bundle, so the step-up result can only reach callers through
     * StepUpCallbackAdapter. It throws a RuntimeException with a decoded message when the store
     * yields null for the key.
     */
    override suspend fun transformBundle(source: ModelSource<ModelItem>, bundle: Bundle): Bundle {
        val requestId = source.resolveRequestId(bundle)
        // decodeString returns its string through element 0 of this one-slot array.
        val featureKey = arrayOfNulls<Any>(1)
        decodeString("", 65257 - ExpandableListView.getPackedPositionGroup(0L), featureKey)
        val feature = StoreFacade.fetch((featureKey[0] as String).intern()) as StepUpFeature? ?: run {
            val message = arrayOfNulls<Any>(1)
            decodeString("", ExpandableListView.getPackedPositionChild(0L) + 50648, message)
            throw RuntimeException((message[0] as String).intern())
        }

        // The adapter keeps this source and processor so the feature can report back after
        // startStepUp returns.
        val request = StepUpRequest(source.getActivity(), requestId, source.getKey(), StepUpCallbackAdapter(source, this)) // setup request

        feature.startStepUp(request)

        return Bundle()
    }

    companion object {
        /**
         * Read by decodeArray, which walks it to derive successive name bytes and takes a
         * different start value when it is null.
         */
        private var byteTable: ByteArray? = null

        /**
         * Only the low two bits are used, as the start for method-name decoding, so 117 gives 117
         * and 3 = 1.
         */
        private var tableSeed: Int = 0

        init {
            initialize()
        }

        /**
         * Combined with a fixed constant and XORed into each long that the reflected char method
         * returns.
         */
        private var mask = 1347628280937035073L

        private fun initialize() {
            byteTable = ByteArray(0)
            tableSeed = 117
        }

        // Decodes the given text through reflected helpers and stores the result in out[0]
        private fun decodeString(encoded: String, seed: Int, out: Array<Any?>) {
            val charArray = encoded.toCharArray()

            // decodeState holds the seed and the loop index, and the same object is passed to the
            // reflected methods. This loop never increments index itself, so it ends only if the
            // step method advances decodeState.index.
            val decodeState = DecodeState4()
            decodeState.seed = seed
            val result = LongArray(charArray.size)
            decodeState.index = 0

            while (decodeState.index < charArray.size) {
                // Captured before the calls so the result goes to the slot that was current when
                // the char was read.
                val position = decodeState.index
                val memorytricks = try {
                    // The method is resolved on first use only, then taken from the cache on later
                    // chars and calls.
                    var charMethod = ReflectionCache.cache[-1316029800]
                    if (charMethod == null) {
                        val charClass = ReflectionCache.findClass(Color.green(0) + 312, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 34, (27611 - ExpandableListView.getPackedPositionChild(0L)).toChar()) as Class<*>
                        val low: Byte = 0
                        val high = (low - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // With low 0, high is -1 and the count (high + 1) is 0, so decodeArray
                        // builds a one-byte name.
                        decodeArray(low.toShort(), high.toShort(), (high + 1).toByte(), name)
                        charMethod = charClass.getMethod(name[0] as String, Int::class.java, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1316029800] = charMethod
                    }
                    (charMethod as Method).invoke(null, charArray[decodeState.index].code, decodeState, decodeState) as Long
                } catch (e: Throwable) {
                    // Invoke wraps thrown exceptions, so the cause is rethrown to surface the
                    // helper's own exception.
                    throw e.cause ?: e
                }
                result[position] = memorytricks xor (mask xor 0x9c04dede05516d4L)
                try {
                    var stepMethod = ReflectionCache.cache[-1786619497]
                    if (stepMethod == null) {
                        val stepClass = ReflectionCache.findClass(1855 - ExpandableListView.getPackedPositionType(0L), ExpandableListView.getPackedPositionType(0L) + 35, ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27146).toChar()) as Class<*>
                        // tableSeed 117 gives low 1 and high -1, so the count is again 0 and the
                        // name is one byte.
                        val low = (tableSeed and 3).toByte()
                        val high = (-low).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeArray(low.toShort(), high.toShort(), (high + 1).toByte(), name)
                        stepMethod = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass, which turns each long into a char by keeping its low 16 bits. For
            // example, 0x10041 becomes 0x41, which is 'A'.
            val heyHoAnotherArray = CharArray(result.size)
            // index is reset so the step method can drive this pass the same way it drove the
            // first.
            decodeState.index = 0
            while (decodeState.index < charArray.size) {
                heyHoAnotherArray[decodeState.index] = result[decodeState.index].toInt().toChar()
                try {
                    var stepMethod = ReflectionCache.cache[-1786619497]
                    if (stepMethod == null) {
                        val stepClass = ReflectionCache.findClass((KeyEvent.getMaxKeyCode() shr 16) + 1855, 35 - TextUtils.getOffsetBefore("", 0), (27147 - SystemClock.elapsedRealtimeNanos().sign).toChar()) as Class<*>
                        val low = (tableSeed and 3).toByte()
                        val high = (-low).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeArray(low.toShort(), high.toShort(), (high + 1).toByte(), name)
                        stepMethod = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // An empty input skips both loops and yields an empty string.
            out[0] = String(heyHoAnotherArray)
        }

        /**
         * Builds count * 4 + 1 bytes, each one the previous byte minus the next byteTable entry,
         * with wraparound from toByte.
         */
        private fun decodeArray(seed: Short, offset: Short, count: Byte, out: Array<Any?>) {
            var byteVar: Int = offset + 4
            val byteStash = byteTable
            var current = 105 - seed * 3
            // A count of 0 gives size 1, so the loop returns after the first byte without reading
            // byteTable.
            val size = count * 4 + 1
            val byteArray = ByteArray(size)
            var stringIndex = 0
            if (byteStash == null) {
                current = size + -byteVar
            }
            while (true) {
                byteArray[stringIndex] = current.toByte()
                if (++stringIndex == size) {
                    // ISO_8859_1 maps every byte to one char in 0 to 255, so no input byte is
                    // rejected or merged.
                    out[0] = String(byteArray, Charsets.ISO_8859_1)
                    return
                }
                byteVar++
                current += -byteStash!![byteVar]
            }
        }
    }

    class StepUpCallbackAdapter internal constructor(
        private val source: ModelSource<ModelItem>,
        private val processor: StepUpProcessor
    ) : StepUpCallback {
    }

}
