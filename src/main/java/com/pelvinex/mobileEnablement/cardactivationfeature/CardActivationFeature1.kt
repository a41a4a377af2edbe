/*
 * Turns a Context and Bundle into a call to launchCardActivationFeature on a bound
 * CardActivationFeature receiver, exposed as a two-argument Kotlin function reference. The name
 * and signature handed to FunctionReferenceImpl are built at construction by decodeString, which
 * maps each character through reflectively resolved static helpers and then optionally rotates and
 * reverses the result. The companion's counters are shared by every instance and are stepped
 * modulo 128 on each call, and their parity picks between branches. The companion init has to run
 * before methodName or methodSignature, because decodeString reads guardState and cacheKey and
 * decodeBytes reads encodedBytes.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Passes arity 2, the receiver and the two decoded strings to FunctionReferenceImpl, so equality
 * and reflection on this reference use those values; both decoders run in the constructor call.
 */
internal class CardActivationFeature1(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, CardActivationFeature::class.java, methodName(), methodSignature(), 0),
    Function2<Context, Bundle, Any?> {
    /**
     * With counter only ever set to 0 in the companion init, step is 23, phase becomes 23 and
     * parity is 1, so the forwarded call runs and the throwing branch is not taken.
     */
    override fun invoke(appContext: Context, bundle: Bundle) {
        val step = counter + 23
        phase = step % 128
        val parity = step % 2
        launchFeature(appContext, bundle)
        if (parity == 0) {
            throw NullPointerException()
        }
    }

    /**
     * From counter 0, step is 115, which is odd, so the first branch forwards and returns; the
     * second forwarding path ends in a throw.
     */
    fun launchFeature(appContext: Context, bundle: Bundle) {
        val step = counter + 115
        phase = step % 128
        if (step % 2 != 0) {
            (receiver as CardActivationFeature).launchCardActivationFeature(
                appContext,
                bundle
            )
            return
        }
        (receiver as CardActivationFeature).launchCardActivationFeature(
            appContext,
            bundle
        )
        throw NullPointerException()
    }

    companion object {
        private var sentinel: Int = 0

        /**
         * Byte table that decodeBytes reads when it builds helper method names; initEncodedBytes
         * assigns it during companion init.
         */
        private var encodedBytes: ByteArray? = null

        // Counters advanced by the obfuscated control flow
        private var guardState:Int=0

        private var guardCounter:Int=1

        private var counter:Int=0

        private var phase:Int=1

        /**
         * Passed as the second int argument to the per-character helper in decodeString, so every
         * character of every string decoded here is mapped with this same key.
         */
        private var cacheKey:Int=0

        /**
         * initEncodedBytes runs first so the byte table is set before any decode; the counters are
         * then reset to fixed starting values.
         */
        init {
            initEncodedBytes()
            guardState = 0
            guardCounter = 1
            counter = 0
            phase = 1
            cacheKey = -109630782
        }

        /**
         * The sign term is 0 for an input of 0 quarter-seconds, which gives an offset of 153; the
         * string is decoded with reversal on and then interned.
         */
        private fun methodName(
        ):String{val cellOffset =CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val offset = (if (cellOffset > 0.0) {
                1
            } else {
                if (cellOffset == 0.0) {
                    0
                } else {
                    -1
                }
            }) + 153
            val shift = 14 - Gravity.getAbsoluteGravity(0, 0)
            val length = 27 + TextUtils.getOffsetAfter("", 0)
            val result = arrayOfNulls<Any>(1)
        decodeString(offset, shift, true, length, "", result)
        return ((result[0] as String)).intern()}

        /**
         * makeMeasureSpec(0, 0) yields 0, so the offset is 148; the decode and interning steps are
         * the same as in methodName.
         */
        private fun methodSignature(
        ):String{val offset = 148 - View.MeasureSpec.makeMeasureSpec(0, 0)
            val shift = 29 - TextUtils.indexOf("", '0', 0)
            val length = 74 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
            val result = arrayOfNulls<Any>(1)
        decodeString(offset, shift, true, length, "", result)
        return ((result[0] as String)).intern()}

        // Decodes an obfuscated string into out[0]; each character goes through reflectively resolved helpers
        private fun decodeString(offset: Int, shift: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>)
        {
            // This check comes before any counter is stepped, so an early return leaves guardState
            // and guardCounter unchanged.
            if (encoded == "") { out[0] = ""; return }
            // Starting from guardState 0, start is 99, so guardCounter becomes 99 and, because 99
            // is odd, no exception is thrown.
            val start = guardState + 99
            var step = start % 128
            guardCounter = step
            if (start % 2 == 0) {
                throw NullPointerException()
            }
            val input = if (encoded != null) {
                step += 37
                guardState = step % 128
                encoded.toCharArray()
            } else {
                null
            }

            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0

            while (state.index < length) {
                val loopStep = guardCounter + 77
                guardState = loopStep % 128
                // If encoded is null and length is positive, the !! here throws
                // NullPointerException on the first character.
                state.current = input!![state.index]
                // The character is first offset by adding offset to its code, then replaced by the
                // helper result below.
                decoded[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val value = decoded[position]
                val key = cacheKey

                decoded[position] = try {
                    // The Method is cached under a fixed int key, so the class lookup and name
                    // decoding run only on the first use in the process.
                    var method = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val owner = ReflectionCache.ClassLookup(
                            View.resolveSize(0, 0) + 1855,
                            Drawable.resolveOpacity(0, 0) + 35,
                            (Drawable.resolveOpacity(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val first: Byte = 1
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // With count 0, decodeBytes writes exactly one byte and returns on its
                        // first pass without reading the byte table.
                        decodeBytes(first, second.toInt(), second, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, value.code, key) as Char
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException thrown by Method.invoke, so callers
                    // see the helper's own exception.
                    throw e.cause ?: e
                }

                // The loop body never increments state.index; the loop ends only because this
                // helper, which receives state, advances it.
                try {
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val timeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.ClassLookup(
                            1855 - View.MeasureSpec.getSize(0),
                            34 - TextUtils.indexOf("", '0', 0, 0),
                            (27147 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(first, second.toInt(), second, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotates left by shift: with length 5 and shift 2, "abcde" becomes "cdeab". A shift
            // larger than length makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
            }


            // Rebuilds the array back to front; as in the main loop, the helper call is what
            // advances state.index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        // Shares its cache key with the main loop, so a Method already resolved
                        // there is reused here.
                        var method = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val owner = ReflectionCache.ClassLookup(
                                1855 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                35 - KeyEvent.keyCodeFromString(""),
                                (27145 - Process.getGidForName("")).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(first, second.toInt(), second, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = reversed
            }

            out[0] = String(decoded)
        }

        // Builds a method name from the encoded byte table into out[0]
        private fun decodeBytes(first: Byte, count: Int, third: Byte, out: Array<Any?>) {
            // Produces 1 - count*4 bytes; each byte after the first is the previous value minus
            // the next byte of the table.
            var value = 106 - first * 2
            val size = count * 4
            val source = encodedBytes
            var index = 3 - third * 3
            val bytes = ByteArray(1 - size)
            val last = 0 - size
            var position = 0

            // If no table is set, the starting value is lowered by the initial index.
            if (source == null) {
                value += -index
            }

            while (true) {
                bytes[position] = value.toByte()
                index++
                if (position == last) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                value += -source!![index]
            }
        }

        private fun initSentinel() {
            sentinel = 206
        }

        /**
         * Companion init calls this before the counters are reset; it also sets sentinel through
         * initSentinel.
         */
        fun initEncodedBytes() {
            encodedBytes = ByteArray(0)
            initSentinel()
        }
    }
}
