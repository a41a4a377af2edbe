/*
 * Chooses and builds the VisaStopPaymentInterface implementation handed to callers; every branch
 * returns a StopPaymentManager built with a fresh ErrorHandler. createVisaStopPaymentInterface
 * checks the test-scenario path first, then the build-time crash-handling flag, then falls back to
 * the plain manager. The test path is gated by comparing the SDK environment name with a string
 * rebuilt at runtime by decode. decode resolves its helper methods through ReflectionCache and
 * stores them under fixed keys so later calls skip the lookup, and decodeName builds those helper
 * names from nameBytes.
 */
package com.pelvinex.mobileEnablement.visaStopPaymentFeature

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.crash2.StopPaymentCacheKey
import com.pelvinex.android.vdca.app.crashproxy.newProxy
import com.pelvinex.android.vdca.app.crashproxy.ProxyInvocationHandler
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentAnalytics as ErrorHandler
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentManager
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario
import java.lang.reflect.Method
import java.util.Locale

/**
 * Holds no mutable fields of its own; the only state that changes across calls is
 * ReflectionCache.cache, which decode fills lazily.
 */
object VisaStopPaymentInterfaceFactory {

    /**
     * Read by decodeName one byte per output character, and its size also serves as the seed for
     * the helper name looked up in decode's matching-column branch.
     */
    private val nameBytes: ByteArray = byteArrayOf()

    /**
     * Each char is passed through a reflected helper to build the grid alphabet, so its size fixes
     * the alphabet length and the upper bound of every row * width + column index in decode.
     */
    private val encodedAlphabet: CharArray = charArrayOf()

    /**
     * Passed through the same helper as the alphabet; the resulting char code is the row width
     * used in every grid index computation.
     */
    private val encodedGridWidth: Char = '\uf4ed'

    /**
     * Method to create an instance which implements the VisaStopPaymentInterface for the caller.
     * NOTE: When crash handling is enabled, the provided listener is wrapped in a proxy, so the
     * listener the implementation calls is not the reference the caller holds.
     *
     * @param listener (VisaStopPaymentListener) The listener for callbacks from the interface.
     *
     * @param scenario (VSPTestScenario) The test scenario, used only when enhanced testing is active.
     *
     * @return (VisaStopPaymentInterface) The implementation which implements the interface.
     */
    fun createVisaStopPaymentInterface(
        listener: VisaStopPaymentListener,
        scenario: VSPTestScenario? = null
    ): VisaStopPaymentInterface {

        // Order matters: when a scenario passes isEnhancedTesting, the crash-handling flag is
        // never checked and the listener is not proxied.
        return when {
            isEnhancedTesting(scenario) -> {
                // The only branch that forwards the scenario; a non-null scenario that fails the
                // environment check is dropped.
                StopPaymentManager(listener, ErrorHandler(), scenario)
            }
            isCrashHandlingEnable() -> {
                createCrashSafeImpl(listener)
            }
            else -> {
                StopPaymentManager(listener, ErrorHandler())
            }
        }
    }

    /**
     * The manager receives the proxy, so every callback passes through ProxyInvocationHandler with
     * the cache key from StopPaymentCacheKey. The cast throws ClassCastException here if newProxy
     * returns an object that does not implement VisaStopPaymentListener.
     */
    private fun createCrashSafeImpl(listener: VisaStopPaymentListener): VisaStopPaymentInterface {
        val proxy = newProxy(
            listener,
            ProxyInvocationHandler(listener, StopPaymentCacheKey.getCacheKey())
        ) as VisaStopPaymentListener
        return StopPaymentManager(proxy, ErrorHandler())
    }

    /**
     * A BuildConfig constant, so the crash-handling branch is fixed for a given build.
     */
    private fun isCrashHandlingEnable() = BuildConfig.ENABLE_CRASH_HANDLING

    /**
     * A null scenario yields false without touching SdkFacade. Both sides are lowercased with
     * Locale.ROOT, so the device's default locale cannot change the comparison, and intern() does
     * not affect it because Kotlin == calls equals.
     */
    private fun isEnhancedTesting(scenario: VSPTestScenario?): Boolean {
        return scenario?.let {
            SdkFacade.handler.getEnvironmentName().lowercase(Locale.ROOT) == decode(
                KeyEvent.normalizeMetaState(0) + 7,
                "",
                (81 - KeyEvent.getModifierMetaStateMask().toByte()).toByte()
            ).intern().lowercase(Locale.ROOT)
        } ?: false
    }

    /**
     * Decodes an obfuscated string constant using a grid based pair cipher whose alphabet and
     * grid width are themselves transformed through reflectively resolved helpers.
     */
    private fun decode(length: Int, input: String, shift: Byte): String {
        val chars = input.toCharArray()
        val state = CipherState()
        var alphabet = encodedAlphabet
        val decodedAlphabet = CharArray(alphabet.size)
        // Maps each alphabet char through a static helper that takes an Int and returns a Char;
        // the Method is stored under its cache key after the first lookup, so reflection runs once
        // per key.
        for (i in alphabet.indices) {
            decodedAlphabet[i] = try {
                var method: Any? = ReflectionCache.cache[-1245877677]
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val owner = ReflectionCache.loadClass(
                        935 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        Color.rgb(0, 0, 0) + 16777251,
                        (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                    ) as Class<*>
                    method = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.cache[-1245877677] = method
                }
                (method as Method).invoke(null, alphabet[i].code) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps the helper's exception in InvocationTargetException;
                // rethrowing the cause surfaces the helper's own exception, or the original one
                // when there is no cause.
                throw e.cause ?: e
            }
        }
        alphabet = decodedAlphabet

        // Uses the same cache key as the alphabet helper, so if the loop above ran at least once,
        // this block reuses that Method and never reaches its own loadClass call.
        val gridWidth = try {
            var method: Any? = ReflectionCache.cache[-1245877677]
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    935 - Color.red(0),
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                    (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                ) as Class<*>
                method = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                ReflectionCache.cache[-1245877677] = method
            }
            ((method as Method).invoke(null, encodedGridWidth.code) as Char).code
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // An odd length leaves the last char unpaired, and it is only shifted down. For example,
        // length 5 gives pairLength 4 and result[4] = chars[4] - shift, while indexes 0 to 3 go
        // through the pair logic.
        val result = CharArray(length)
        val pairLength: Int
        if (length % 2 != 0) {
            pairLength = length - 1
            result[pairLength] = (chars[pairLength].code - shift).toChar()
        } else {
            pairLength = length
        }

        if (pairLength > 1) {
            state.index = 0
            while (state.index < pairLength) {
                state.first = chars[state.index]
                state.second = chars[state.index + 1]
                // A pair of identical chars skips the grid entirely; both are just shifted down by
                // shift.
                if (state.first == state.second) {
                    result[state.index] = (state.first.code - shift).toChar()
                    result[state.index + 1] = (state.second.code - shift).toChar()
                } else {
                    val checkValue = try {
                        var method: Any? = ReflectionCache.cache[811414467]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                449 - (KeyEvent.getMaxKeyCode() shr 16),
                                41 - TextUtils.lastIndexOf("", '0', 0),
                                (21036 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            method = owner.getMethod(
                                decodeName(0, 0, 3),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            ReflectionCache.cache[811414467] = method
                        }
                        (method as Method).invoke(
                            null,
                            state, state, gridWidth,
                            state, state, gridWidth,
                            state, state, gridWidth,
                            state, state, gridWidth,
                            state
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    // When the helper's result equals secondColumn, the first index comes from a
                    // second helper and the second is computed directly. For example, width 5,
                    // secondRow 2, secondColumn 3 gives index 13.
                    if (checkValue == state.secondColumn) {
                        val firstIndex = try {
                            var method: Any? = ReflectionCache.cache[-2055731456]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1535 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    34 - MotionEvent.axisFromString(""),
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    decodeName(0, 0, nameBytes.size.toByte()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.cache[-2055731456] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, gridWidth,
                                gridWidth, state, state,
                                gridWidth, gridWidth,
                                state, gridWidth, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * gridWidth + state.secondColumn
                        result[state.index] = alphabet[firstIndex]
                        result[state.index + 1] = alphabet[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Same row: both columns move one step left with wraparound. Adding
                        // gridWidth - 1 instead of subtracting 1 keeps the value non-negative;
                        // with width 5, column 0 becomes (0 + 4) % 5 = 4.
                        state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth
                        state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth
                        val firstIndex = state.firstRow * gridWidth + state.firstColumn
                        val secondIndex = state.secondRow * gridWidth + state.secondColumn
                        result[state.index] = alphabet[firstIndex]
                        result[state.index + 1] = alphabet[secondIndex]
                    } else {
                        // Different rows and columns: each char keeps its own row and takes the
                        // other's column. With width 5, first (1,2) and second (3,4) give indexes
                        // 1*5+4 = 9 and 3*5+2 = 17.
                        val firstIndex = state.firstRow * gridWidth + state.secondColumn
                        val secondIndex = state.secondRow * gridWidth + state.firstColumn
                        result[state.index] = alphabet[firstIndex]
                        result[state.index + 1] = alphabet[secondIndex]
                    }
                }
                // Advances by two because each pass consumes one pair; the loop stops before
                // pairLength, so it never reads the unpaired last char of an odd length.
                state.index += 2
            }
        }

        // Applied to every position, including the shifted equal pairs and the odd trailing char;
        // only the low 16 bits of the char code change.
        for (i in 0 until length) {
            result[i] = (result[i].code xor 0x359a).toChar()
        }
        return String(result)
    }

    /**
     * Rebuilds the name of a reflectively resolved helper method from the packed name bytes.
     */
    private fun decodeName(offset: Short, start: Byte, seed: Byte): String {
        // Each output byte is the running value: it starts at seed * 2 + 103 and each later byte
        // subtracts the next source byte. For example, seed 0 starts at 103.
        var value = seed * 2 + 103
        val source = nameBytes
        val scaled = offset * 3
        // Incremented before each read, so the first source byte used is source[4 - 3 * start].
        var position = 3 - start * 3
        // The output holds 1 - 3 * offset bytes. Offset 0 gives one byte, so the loop returns
        // right after storing the starting value; offset -2 gives 7 bytes, with last = 6.
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index = 0
        while (true) {
            // toByte keeps the low 8 bits, and the & 0xff at the return maps each byte back to 0
            // to 255 before it becomes a char.
            bytes[index] = value.toByte()
            position++
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            index++
            value += -source[position]
        }
    }
}
