/*
 * Replaces every initialization result with an EmptyAppId failure: both the success and failure
 * callbacks log the swap and send the delegate's onFailure a VPError built from
 * ErrorCode.EmptyAppId. The companion computes the shared log prefix once, when the class loads.
 * It fills nameData and keyChars first, then runs decode, which rebuilds a string from keyChars.
 * decode uses helper methods found by reflection, whose names come from buildName, and caches them
 * in ReflectionCache.methodCache. With the empty parameter array passed at load time, decode takes
 * its early exit, so none of the reflective lookups run.
 */
package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import java.lang.reflect.Method

class WalletInitFailureHandler(
    observer: ProvisioningObserver
) : ProvisioningScenario(observer) {
    /**
     * The init response is dropped and the delegate's onSuccess is never called, so a caller
     * waiting for success receives onFailure instead.
     */
    override fun onSuccess(
        service: ProvisioningService,
        response: VPInitResponse
    ) {
        ProvisionTypeNames.log("${logPrefix}initialization: replaced success Google Pay/Samsung Pay  with error Google Pay/Samsung Pay ${ErrorCode.EmptyAppId.code} ${ErrorCode.EmptyAppId.description}")
        failWithEmptyAppId(service)
    }

    /**
     * The incoming error's code and description are only logged; they are not passed on to the
     * delegate.
     */
    override fun onFailure(service: ProvisioningService, error: VPError) {
        ProvisionTypeNames.log("${logPrefix}initialization: replaced error Google Pay/Samsung Pay ${error.code} ${error.description} with error Google Pay/Samsung Pay ${ErrorCode.EmptyAppId.code} ${ErrorCode.EmptyAppId.description}")
        failWithEmptyAppId(service)
    }

    /**
     * Sends the delegate a VPError made from ErrorCode.EmptyAppId's code and description, with an
     * empty fourth argument.
     */
    private fun failWithEmptyAppId(service: ProvisioningService) {
        val desiredError = ErrorCode.EmptyAppId
        delegate.onFailure(
            service,
            VPError(desiredError, desiredError.code, desiredError.description, "")
        )
    }

    companion object {
        /**
         * Byte deltas that buildName adds one by one to its running value when a name needs more
         * than one byte.
         */
        private var nameData: ByteArray? = null
        /**
         * Source characters that decode maps and then slices; decode skips the mapping pass when
         * this is null.
         */
        private var keyChars: CharArray? = null
        /**
         * Assigned exactly once in the companion init and interned, so every instance shares the
         * same String object.
         */
        private val logPrefix: String

        /**
         * Order matters: decode reads keyChars and buildName reads nameData, so both must be set
         * before decode runs.
         */
        init {
            initNameData()
            initKeyChars()
            // One-slot out-parameter; decode always writes slot 0 on every path that returns
            // normally, so the String cast below does not meet a null.
            val result = arrayOfNulls<Any>(1)
            decode("", intArrayOf(), false, result)
            logPrefix = (result[0] as String).intern()
        }

        private fun initKeyChars() {
            keyChars = charArrayOf()
        }

        private fun initNameData() {
            nameData = byteArrayOf()
        }

        /**
         * Rebuilds an encoded string from [keyChars]: each char is mapped through reflectively
         * resolved helpers, then the result is rotated, optionally reversed and shifted.
         */
        private fun decode(encoded: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            // With no parameters, decode returns without reading encoded or keyChars; every other
            // path indexes params[0] to params[3], so it needs at least four entries.
            if (params.isEmpty()) { out[0] = ""; return }
            // One flag byte per character selects the helper for that position; a null encoded
            // skips the whole per-character pass.
            val flags = encoded?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            // Parameter layout: offset into the key, number of characters, amount subtracted from
            // each char, and left-rotation count.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var key = keyChars
            // Each key char is passed through a one-int static helper that is looked up once and
            // cached under a fixed id, so later calls skip the reflection.
            if (key != null) {
                val mapped = CharArray(key.size)
                for (k in key.indices) {
                    val source = key[k]
                    mapped[k] = try {
                        var lookup = ReflectionCache.methodCache[-1806255874]
                        if (lookup == null) {
                            val uptime = SystemClock.elapsedRealtime()
                            val owner = ReflectionCache.loadClass(
                                (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 1819,
                                35 - (ViewConfiguration.getTouchSlop() shr 8),
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            buildName(0, 0, 1, nameOut)
                            lookup = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1806255874] = lookup
                        }
                        (lookup as Method).invoke(null, source.code) as Char
                    } catch (failure: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException;
                        // rethrowing the cause lets the helper's own exception reach the caller.
                        throw failure.cause ?: failure
                    }
                }
                key = mapped
            }
            var chars = CharArray(length)
            // Takes the window key[start, start + length); it throws if that range runs past the
            // key or if keyChars was null.
            System.arraycopy(key, start, chars, 0, length)
            if (flags != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    if (flags[state.index] == 1.toByte()) {
                        val target = state.index
                        val current = chars[state.index]
                        decoded[target] = try {
                            var lookup = ReflectionCache.methodCache[189005489]
                            if (lookup == null) {
                                val first = 1386 - ExpandableListView.getPackedPositionType(0L)
                                val second = 42 - (ViewConfiguration.getTapTimeout() shr 16)
                                val uptimeNanos = SystemClock.elapsedRealtimeNanos()
                                val owner = ReflectionCache.loadClass(
                                    first,
                                    second,
                                    (28912 - (if (uptimeNanos < 0L) -1 else if (uptimeNanos == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                buildName(0, 0, nameData!!.size.toByte().toShort(), nameOut)
                                lookup = owner.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[189005489] = lookup
                            }
                            (lookup as Method).invoke(null, current.code, previous.code) as Char
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                    } else {
                        val target = state.index
                        val current = chars[state.index]
                        decoded[target] = try {
                            var lookup = ReflectionCache.methodCache[1076509170]
                            if (lookup == null) {
                                val owner = ReflectionCache.loadClass(
                                    1386 - Color.blue(0),
                                    AndroidCharacter.getMirror('0').code - 6,
                                    ((ViewConfiguration.getJumpTapTimeout() shr 16) + 28911).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                buildName(0, 0, 3, nameOut)
                                lookup = owner.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[1076509170] = lookup
                            }
                            (lookup as Method).invoke(null, current.code, previous.code) as Char
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                    }
                    // Feeds this result into the next position's helper call.
                    previous = decoded[state.index]
                    // Advances state.index through a reflectively resolved helper.
                    try {
                        // state.index changes only inside this helper, so the loop ends only when
                        // the helper moves the index to length or beyond.
                        var lookup = ReflectionCache.methodCache[1378882838]
                        if (lookup == null) {
                            val owner = ReflectionCache.loadClass(
                                View.resolveSizeAndState(0, 0, 0) + 1317,
                                33 - TextUtils.indexOf("", '0', 0, 0),
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            buildName(0, 0, 0, nameOut)
                            lookup = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1378882838] = lookup
                        }
                        (lookup as Method).invoke(null, state, state)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
                chars = decoded
            }
            var counter = 0
            // Rotates left by rotation, e.g. length 5 and rotation 2 turns "abcde" into "cdeab":
            // copy[0..1] go to the end and copy[2..4] to the front. rotation must not exceed
            // length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses by reading from the far end, so with length 4, position 0 takes chars[3]
            // and position 3 takes chars[0].
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    state.index = counter
                    if (state.index >= length) {
                        break
                    }
                    reversed[state.index] = chars[length - state.index - 1]
                    counter = state.index + 1
                }
                chars = reversed
            }
            // Subtracts params[2] (the same value as shift) from every char code, e.g. 'd' (100)
            // with shift 3 becomes 'a' (97).
            if (shift > 0) {
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    next = state.index + 1
                }
            }
            out[0] = String(chars)
        }

        /** Builds a reflective method name from the running sums of [nameData]. */
        private fun buildName(offsetSeed: Int, lengthSeed: Byte, startSeed: Short, out: Array<Any?>) {
            // The first byte written is 73 - startSeed; each later byte adds the next nameData
            // byte to the previous one.
            var current = 73 - startSeed
            val data = nameData
            // offsetSeed 0, as in every call here, starts reading nameData at index 4.
            var position = 4 - offsetSeed * 4
            val scaled = lengthSeed * 3
            // The result has 1 - 3 * lengthSeed bytes. Every call here passes lengthSeed 0, so the
            // result is one byte and nameData is never read.
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            // When nameData is null, the old position plus last replaces the starting value before
            // anything is written.
            if (data == null) {
                val previous = position
                position++
                current = last + previous
            }
            while (true) {
                bytes[index] = current.toByte()
                // Stops once index reaches last, so exactly last + 1 bytes are filled, matching
                // the array size.
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                val step = data!![position]
                position++
                current += step
            }
        }
    }
}
