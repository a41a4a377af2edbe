/*
 * Reports a provisioning start-up failure to analytics and then to the controller's delegate.
 * `runReport` checks the session's error reason for a marker string built by `decodeString`; a
 * match takes the cancellation path (`runOnCancel`) and anything else takes the generic path
 * (`runError`). Both paths map an error code to a `VPError`, build three analytics key strings
 * with `decodeString`, log one extended event with the card brand from `ProvisioningStore`, and
 * only then call `onInitError`. `decodeString` shifts characters and transforms them through
 * methods looked up by reflection and cached in `ReflectionCache`, and `decodeChunk` supplies
 * those method names. The companion's counters are mutable state that every instance shares.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayAddCardInfo
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the session whose error reason chooses the path and the controller whose delegate receives
 * the resulting error; it keeps no other state per instance.
 */
class ErrorReporter2(
    private val session: SamsungPayAddCardInfo,
    private val controller: PushProvisioningHandler
) {

    companion object {
        private var decodeKey: ByteArray? = null
        private var decodeSeed: Int = 0

        /**
         * Companion initializers run in declaration order, so this block runs after the two fields
         * above take their defaults; if it were moved above them, their initializers would
         * overwrite what `initKeys` sets.
         */
        init { initKeys() }

        /**
         * `decodeString` updates these two alternately, each written from the other plus a
         * constant and reduced mod 128, so both stay within 0..127.
         */
        private var slotIndexA: Int = 0
        private var slotIndexB: Int = 1
        /**
         * `stateCounter` is rewritten by `runReport` and `runError` as `stateFlag` plus a
         * constant, mod 128.
         */
        private var stateCounter: Int = 0
        private var stateFlag: Int = 1

        /**
         * The paired additions and subtractions cancel out, leaving -109630871, which is passed as
         * the second int argument to the per-character method in `decodeString`.
         */
        private var keyCode: Int = -200 + 200 - 78 + 78 - 10 + 10 - 19 + 19 - 97 + 97 -
            10 + 10 + 149 - 149 - 113 + 113 - 141 + 141 - 49 + 49 - 109630871

        /** Decodes an obfuscated string and stores the result in output[0]. */
        private fun decodeString(
            shift: Int,
            rotate: Int,
            reverse: Boolean,
            size: Int,
            input: String?,
            output: Array<Any?>
        ) {
            var inStep = 2 % 2

            // A null input works only when `size` is 0, because the loop dereferences `chars!!`
            // for every index below `size`.
            val chars = if (input != null) {
                // For example, `slotIndexA` 0 sets `slotIndexB` to 81.
                val step = slotIndexA + 81
                slotIndexB = step % 128
                input.toCharArray()
            } else {
                null
            }

            // The input must hold at least `size` characters, because each index below `size` is
            // read from `chars`.
            var decoded = CharArray(size)
            val decodeState = DecodeState()
            decodeState.index = 0

            // Each pass with `index < size` handles one character and then continues; the code
            // after the `if` runs once, after every character is done.
            while (true) {
                if (decodeState.index < size) {
                    decodeState.current = chars!![decodeState.index]
                    // The sum is truncated to 16 bits by `toChar`; for example, shift 228 on 'A'
                    // (65) gives code 293.
                    decoded[decodeState.index] = (shift + decodeState.current.code).toChar()

                    val index = decodeState.index
                    val ch = decoded[index]

                    // The shifted character is replaced by the result of a static method called
                    // with its code and `keyCode`. The method is resolved only on the first use
                    // and then cached under a fixed id.
                    decoded[index] = try {
                        var method = ReflectionCache.methodCache.get(191352537)
                        if (method == null) {
                            val realtime = SystemClock.elapsedRealtime()
                            val cpuTime = Process.getElapsedCpuTime()
                            val realtimeAgain = SystemClock.elapsedRealtime()
                            // When both clock reads are positive, the arguments come to 1855, 35
                            // and char 27146, the same triple the second lookup below computes
                            // from constant library calls.
                            val owner = ReflectionCache.resolveClass(
                                1856 - (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1),
                                (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 34,
                                (27147 - (if (realtimeAgain < 0L) -1 else if (realtimeAgain == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val low: Byte = 0
                            val high: Byte = low
                            val methodName = Array<Any?>(1) { null }
                            decodeChunk(low.toInt(), high.toInt(), high, methodName)
                            method = owner.getMethod(
                                methodName[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(191352537, method)
                        }
                        (method as Method).invoke(null, ch.code, keyCode) as Char
                    } catch (thrown: Throwable) {
                        // This unwraps the reflective wrapper, so callers see the underlying
                        // exception; if there is no cause, the original is rethrown.
                        throw thrown.cause ?: thrown
                    }

                    // The loop never increments `decodeState.index` itself, so this reflective
                    // call, given the state object twice, is what moves on to the next character;
                    // without it the loop would not end.
                    try {
                        var method = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                1854 - TextUtils.lastIndexOf("", '0', 0),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                                (View.MeasureSpec.getSize(0) + 27146).toChar()
                            ) as Class<*>
                            val low: Byte = 0
                            val high = (low + 1).toByte()
                            val methodName = Array<Any?>(1) { null }
                            decodeChunk(low.toInt(), high.toInt(), (high - 1).toByte(), methodName)
                            method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, decodeState, decodeState)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    continue
                }

                // This rotates left by `rotate` places, which must not exceed `size` or the copies
                // throw. For example, "abcde" with rotate 2 becomes "cdeab": `temp[2..4]` goes to
                // the front and `temp[0..1]` to the end.
                if (rotate > 0) {
                    decodeState.shift = rotate
                    val temp = CharArray(size)
                    System.arraycopy(decoded, 0, temp, 0, size)
                    System.arraycopy(temp, 0, decoded, size - decodeState.shift, decodeState.shift)
                    System.arraycopy(temp, decodeState.shift, decoded, 0, size - decodeState.shift)
                }

                // Every caller shown passes false, so this branch does not run for them. When it
                // does run, the parity of the shared counter picks the start index and, on each
                // pass, which source index fills `rebuilt`.
                if (reverse) {
                    val rebuilt: CharArray
                    val step = slotIndexB + 111
                    slotIndexA = step % 128

                    when (step % 2) {
                        0 -> {
                            rebuilt = CharArray(size)
                            decodeState.index = 0
                        }

                        else -> {
                            rebuilt = CharArray(size)
                            decodeState.index = 1
                        }
                    }

                    while (decodeState.index < size) {
                        val innerStep = slotIndexB + 25
                        slotIndexA = innerStep % 128

                        if (innerStep % 2 != 0) {
                            rebuilt[decodeState.index] = decoded[size / decodeState.index]
                            try {
                                var method = ReflectionCache.methodCache.get(-939326053)
                                if (method == null) {
                                    val owner = ReflectionCache.resolveClass(
                                        KeyEvent.normalizeMetaState(0) + 1855,
                                        (KeyEvent.getMaxKeyCode() shr 16) + 35,
                                        (Color.argb(0, 0, 0, 0) + 27146).toChar()
                                    ) as Class<*>
                                    val low: Byte = 0
                                    val high = (low + 1).toByte()
                                    val methodName = Array<Any?>(1) { null }
                                    decodeChunk(low.toInt(), high.toInt(), (high - 1).toByte(), methodName)
                                    method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-939326053, method)
                                }
                                (method as Method).invoke(null, decodeState, decodeState)
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                        } else {
                            // This takes characters from the end, so index 0 receives
                            // `decoded[size - 1]`.
                            rebuilt[decodeState.index] = decoded[size - decodeState.index - 1]
                            // As in the forward loop, advancing `decodeState.index` depends on
                            // this reflective call.
                            try {
                                var method = ReflectionCache.methodCache.get(-939326053)
                                if (method == null) {
                                    val classId = Process.getGidForName("") + 1856
                                    val classSize = 35 - (Process.myPid() shr 22)
                                    val cpuTime = Process.getElapsedCpuTime()
                                    val owner = ReflectionCache.resolveClass(
                                        classId,
                                        classSize,
                                        ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 27145).toChar()
                                    ) as Class<*>
                                    val low: Byte = 0
                                    val high = (low + 1).toByte()
                                    val methodName = Array<Any?>(1) { null }
                                    decodeChunk(low.toInt(), high.toInt(), (high - 1).toByte(), methodName)
                                    method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-939326053, method)
                                }
                                (method as Method).invoke(null, decodeState, decodeState)
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                        }
                    }

                    decoded = rebuilt
                }

                // The counter update below runs on every call regardless of the branch taken.
                val result = decoded.concatToString()
                val endStep = slotIndexA + 97
                slotIndexB = endStep % 128

                if (endStep % 2 == 0) {
                    val trap = 37 / 0
                    output[0] = result
                    return
                }

                // Callers read element 0 and cast it to `String`; the array serves only as an
                // out-parameter.
                output[0] = result
                return
            }
        }

        /** Builds a reflective method name from decodeKey and stores it in output[0]. */
        private fun decodeChunk(count: Int, start: Int, step: Byte, output: Array<Any?>) {
            // With count 0, the buffer below holds one byte and `last` is 0, so the loop exits on
            // its first pass without indexing the key. Every call shown passes count 0, so each
            // resulting name is a single byte.
            val key = decodeKey
            val tripled = count * 3
            var keyIndex = step * 2 + 4
            // With a non-null key, the single byte equals start * 2 + 104, so start 0 and start 1
            // give two different names.
            var value = start * 2 + 104
            val buffer = ByteArray(1 - tripled)
            val last = 0 - tripled
            var i: Int

            if (key == null) {
                value = last + keyIndex
                keyIndex++
                i = 0
            } else {
                i = 0
            }

            while (true) {
                buffer[i] = value.toByte()

                if (i == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name's length equals
                    // the buffer's.
                    output[0] = buffer.toString(Charsets.ISO_8859_1)
                    return
                }

                i++
                value += key!![keyIndex]
                keyIndex++
            }
        }

        /**
         * Assigns the companion's key fields once, when the companion is first initialized.
         */
        private fun initKeys() {
            decodeKey = ByteArray(215 * 0 + 0)
            decodeSeed = 231
        }
    }

    // region:: main ops

    suspend fun runReport(scope: CoroutineScope) {
        // Entry point that routes to the cancellation or generic error path; each path finishes by
        // notifying the controller's delegate.
        stateCounter = (stateFlag + 5) % 128

        val reason: CharSequence? = session.errorReason

        // A null or empty reason skips the marker check and falls through to `runError`.
        if (reason != null && reason.length != 0) {
            stateCounter = (stateFlag + 115) % 128

            val decoded1 = Array<Any?>(1) { null }
            // `resolveSize(0, 0)` is 0, giving shift 228. The key-repeat delay shifted right by 16
            // is 0 for any delay under 65536 ms, giving rotate 9. `Color.rgb(0, 0, 0)` is
            // -16777216, giving size 19.
            decodeString(
                View.resolveSize(0, 0) + 228,
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 9,
                false,
                Color.rgb(0, 0, 0) + 16777235,
                "",
                decoded1
            )

            // A case-sensitive substring test: a marker found anywhere in the reason selects the
            // cancellation path. Interning does not change the comparison.
            if (reason.contains((decoded1[0] as String).intern())) {
                stateCounter = (stateFlag + 53) % 128

                // Returning here skips `runError`, so exactly one path reports per call.
                return runOnCancel()
            }
        }

        runError()
    }

    /**
     * The cancellation path maps `CancelledByUser` to a `VPError`, logs it and passes it to the
     * delegate.
     */
    private suspend fun runOnCancel() {
        val error: VPError = ErrorMapper.mapApiFailure(c.CancelledByUser)

        // The sign of the packed position is turned into -1, 0 or 1, so the shift lands between
        // 257 and 259.
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val eventNameOut = Array<Any?>(1) { null }
        decodeString(
            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 258,
            8 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            false,
            Color.red(0) + 21,
            "",
            eventNameOut
        )
        val eventName = (eventNameOut[0] as String).intern()

        val descriptionKeyOut = Array<Any?>(1) { null }
        // `indexOf` on an empty string returns -1, giving rotate 4; `resolveOpacity(0, 0)` returns
        // 0 because both arguments are equal, giving size 10.
        decodeString(
            Process.getGidForName("") + 259,
            TextUtils.indexOf("", '0', 0) + 5,
            false,
            10 - Drawable.resolveOpacity(0, 0),
            "",
            descriptionKeyOut
        )
        val descriptionKey = (descriptionKeyOut[0] as String).intern()
        // Description and code come from the mapped error type, so the logged values follow
        // whatever `ErrorMapper` returns for the code.
        val description = error.type.description

        val codeKeyOut = Array<Any?>(1) { null }
        decodeString(
            (ViewConfiguration.getLongPressTimeout() shr 16) + 257,
            9 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            false,
            8 - ImageFormat.getBitsPerPixel(0),
            "",
            codeKeyOut
        )
        val codeKey = (codeKeyOut[0] as String).intern()
        val code = error.type.code

        // The brand falls back to "" when either the card information or its brand is null, so the
        // last argument is never null.
        AnalyticsLogger.logExtendedEvent(
            eventName,
            descriptionKey,
            description,
            codeKey,
            code,
            ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        )

        // The delegate is called only after the event is logged, and it receives the controller
        // along with the error.
        controller.delegate.onInitError(controller, error)
    }

    /**
     * The generic path mirrors `runOnCancel` but maps `UnknownErrorOccured`, and it is reached for
     * a null, empty or non-matching reason.
     */
    private suspend fun runError() {
        val error: VPError = ErrorMapper.mapApiFailure(c.UnknownErrorOccured)

        // Edge slop shifted right by 16 is 0 for any slop under 65536, giving shift 257 and rotate
        // 8.
        val nameShift = (ViewConfiguration.getEdgeSlop() shr 16) + 257
        val nameRotate = (ViewConfiguration.getEdgeSlop() shr 16) + 8
        // The length of (0, 0) is 0.0, so the sign term is 0 and the size is 21.
        val length = PointF.length(0.0f, 0.0f)
        val eventNameOut = Array<Any?>(1) { null }
        decodeString(
            nameShift,
            nameRotate,
            false,
            21 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
            "",
            eventNameOut
        )
        val eventName = (eventNameOut[0] as String).intern()

        // Searching an empty string returns -1, giving shift 258.
        val descriptionShift = TextUtils.indexOf("", '0', 0, 0) + 259
        val minVolume = AudioTrack.getMinVolume()
        // A minimum volume of 0.0 makes the sign term 0, so the rotation is 4.
        val descriptionRotate = 4 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val descriptionKeyOut = Array<Any?>(1) { null }
        decodeString(
            descriptionShift,
            descriptionRotate,
            false,
            View.MeasureSpec.getMode(0) + 10,
            "",
            descriptionKeyOut
        )
        val descriptionKey = (descriptionKeyOut[0] as String).intern()
        val description = error.type.description

        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // A positive action-key timeout gives shift 257.
        val codeShift = (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1) + 256
        val codeRotate = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 9
        val threadTime = SystemClock.currentThreadTimeMillis()
        val codeKeyOut = Array<Any?>(1) { null }
        decodeString(
            codeShift,
            codeRotate,
            false,
            10 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
            "",
            codeKeyOut
        )
        val codeKey = (codeKeyOut[0] as String).intern()
        val code = error.type.code

        // This reads the card information once into a local, so the null check and the brand read
        // see the same object; the counter update happens only when information is present.
        val information = ProvisioningStore.cardInformation
        val brand: String
        if (information != null) {
            stateCounter = (stateFlag + 63) % 128
            brand = information.cardBrand?.name ?: ""
        } else {
            brand = ""
        }

        AnalyticsLogger.logExtendedEvent(
            eventName,
            descriptionKey,
            description,
            codeKey,
            code,
            brand
        )

        // As on the cancellation path, the delegate is notified last, after logging.
        controller.delegate.onInitError(controller, error)
    }

    // endregion
}
