/*
 * Reports a successful provisioning init to the controller's observer. execute calls the
 * companion's decrypt routine to get one log line and two analytics strings, and sends them with
 * the card brand from ProvisioningStore. It then builds a single token whose statuses follow
 * readyToProvision. decrypt looks up its helper methods by reflection and caches each one in
 * ReflectionCache under a fixed key, so later calls skip the lookup. decodeName supplies the
 * method names for two of those lookups.
 */
package com.pelvinex.android.vdca.app.provisioning

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver as r
import java.lang.reflect.Method

/**
 * Holds the readiness flag and controller for one success report. execute is the only entry point
 * and reads the controller's observer and presenter.
 */
internal class ProvisionCoroutine(
    private val readyToProvision: Boolean,
    private val controller: ProvisioningController
) {
    fun execute() {
        // decrypt returns its result through a one-slot array, which is read and interned after
        // each call.
        val logOut = arrayOfNulls<Any>(1)
        // Any tap timeout below 65536 shifts to 0, which gives an offset of 127.
        decrypt(null, "", null, (ViewConfiguration.getTapTimeout() shr 16) + 127, logOut)
        HttpLogger.log((logOut[0] as String).intern())

        val eventTypeOut = arrayOfNulls<Any>(1)
        decrypt(null, "", null, (ViewConfiguration.getEdgeSlop() shr 16) + 127, eventTypeOut)
        val eventType = (eventTypeOut[0] as String).intern()
        val threadTime = SystemClock.currentThreadTimeMillis()
        val eventLogOut = arrayOfNulls<Any>(1)
        // currentThreadTimeMillis is never negative, so compareTo(-1L) returns 1 and the offset is
        // 127.
        decrypt(null, "", null, 128 - threadTime.compareTo(-1L), eventLogOut)
        val eventLog = (eventLogOut[0] as String).intern()

        // Falls back to an empty brand when the card information or its brand is null.
        AnalyticsLogger.logEvent(eventType, eventLog, ProvisioningStore.cardInformation?.cardBrand?.name ?: "")

        // Both statuses come from the same flag, so they always agree: true gives ReadyToProvision
        // for both and false gives AlreadyProvisioned for both.
        val provisionStatus = if (readyToProvision) VPProvisionStatus.ReadyToProvision else VPProvisionStatus.AlreadyProvisioned
        val tokenStatus = if (readyToProvision) VPTokenStatus.ReadyToProvision else VPTokenStatus.AlreadyProvisioned

        // The response holds exactly one Web token and is passed together with the controller's
        // presenter.
        controller.observer
            .onInitSuccess(controller.presenter, com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse(listOf(VPToken(VPDeviceType.Web, null, tokenStatus, provisionStatus))))
    }

    companion object {
        /**
         * Byte source read by decodeName. It is only read when the requested name is longer than
         * one byte.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        /**
         * When not null, this table is mapped char by char through a reflected method before
         * decrypt uses it.
         */
        private val table: CharArray? = charArrayOf()

        /**
         * Passed through a reflected method to get the value that decrypt subtracts from every
         * looked-up code.
         */
        private val seed: Int = 1445548067
        private val useCharInput: Boolean = true
        /**
         * Because this flag is true, decrypt takes the byte path; the char and int paths run only
         * when it is false.
         */
        private val useByteInput: Boolean = true

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decrypt(codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int, out: Array<Any?>) {
            val chars = encodedChars?.toCharArray()
            // An empty encoded string returns an empty result before any table conversion or
            // reflective lookup.
            if (encoded == "") { out[0] = ""; return }
            val bytes = encoded?.toByteArray(charset(""))
            val state = IndexRange()
            val original = table
            var lookup = original
            if (original != null) {
                val length = original.size
                val converted = CharArray(length)
                for (index in 0 until length) {
                    val code = original[index]
                    val convertedChar = try {
                        // Resolved once per process and cached under this key. The class is loaded
                        // from values computed at call time, and the method name comes from
                        // decodeName.
                        var method = ReflectionCache.methods.get(844744935)
                        if (method == null) {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val type = ReflectionCache.loadClass(1571 - elapsedCpuTime.compareTo(0L),
                                -16777180 - Color.rgb(0, 0, 0), (View.MeasureSpec.getMode(0) + 2973).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(844744935, method)
                        }
                        (method as Method).invoke(null, code.code) as Char
                    } catch (error: Throwable) {
                        // Unwraps the exception thrown by the invoked method, so callers see the
                        // real failure rather than the reflection wrapper.
                        throw error.cause ?: error
                    }
                    converted[index] = convertedChar
                }
                lookup = converted
            }

            // This value is computed on every decrypt call, but the reflective lookup runs only
            // the first time.
            val intValue = try {
                var method = ReflectionCache.methods.get(843897544)
                if (method == null) {
                    val first = (android.os.Process.myPid() shr 22) + 1641
                    val second = TextUtils.getTrimmedLength("") + 35
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val type = ReflectionCache.loadClass(first, second,
                        ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 500).toChar()) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameOut)
                    method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(843897544, method)
                }
                (method as Method).invoke(null, seed) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            // Picks the input source: bytes when useByteInput is set, otherwise chars when
            // useCharInput is set, otherwise the int codes.
            if (!useByteInput) {
                if (useCharInput) {
                    state.length = chars!!.size
                    val result = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        // Reads the input from its end, so the output comes out reversed. Each
                        // input code minus offset indexes lookup, and intValue is then subtracted.
                        // For example, code 130 with offset 127 reads lookup[3].
                        result[state.index] = (lookup!![chars[state.length - 1 - state.index].code - offset].code - intValue).toChar()
                        // This loop has no increment of its own. Its progress depends on the
                        // reflected call changing state, which is passed as both arguments.
                        try {
                            var method = ReflectionCache.methods.get(-1148378032)
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos()
                                method = (ReflectionCache.loadClass(70 - elapsedRealtimeNanos.compareTo(0L),
                                    elapsedRealtimeNanos1.compareTo(0L) + 33,
                                    (View.resolveSizeAndState(0, 0, 0) + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    }
                    out[0] = String(result)
                    return
                }
                state.length = codes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // The int path moves forward with an explicit increment, unlike the two
                    // reflective paths.
                    result[state.index] = (lookup!![codes[state.length - 1 - state.index] - offset].code - intValue).toChar()
                    state.index++
                }
                out[0] = String(result)
                return
            }

            state.length = bytes!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // The byte path adds offset instead of subtracting it. Kotlin bytes are signed, so
                // a negative byte lowers the index.
                result[state.index] = (lookup!![bytes[state.length - 1 - state.index] + offset].code - intValue).toChar()
                try {
                    var method = ReflectionCache.methods.get(-1148378032)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(69 - View.combineMeasuredStates(0, 0),
                            TextUtils.getOffsetAfter("", 0) + 34,
                            (52707 - View.getDefaultSize(0, 0)).toChar()) as Class<*>)
                            .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1148378032, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            out[0] = String(result)
        }

        // Builds a reflective member name from keyBytes and stores it in out[0].
        private fun decodeName(indexSeed: Byte, lengthSeed: Int, valueSeed: Byte, out: Array<Any?>) {
            // With lengthSeed 0, span and last are 0, so result holds one byte. The loop then
            // stops after writing value, without reading keyBytes.
            var value = valueSeed * 54 + 67
            val source = keyBytes
            val span = lengthSeed * 4
            var sourceIndex = 3 - indexSeed * 2
            val result = ByteArray(1 - span)
            val last = 0 - span
            var index = -1
            // A null source resets value to sourceIndex plus last. Any longer name would still
            // fail at the source!! read.
            if (source == null) {
                value = sourceIndex + last
            }
            while (true) {
                index++
                sourceIndex++
                result[index] = value.toByte()
                if (index == last) {
                    // Each byte is converted by its unsigned value, so every char lies in 0..255.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                // Builds the name as a running sum of source bytes that starts from the
                // seed-derived value.
                value += source!![sourceIndex]
            }
        }
    }

}
