/*
 * Reports uncaught crashes of the stop payment feature and forwards them to the feature's
 * listener. install registers through the base class only when the build enables crash handling.
 * On a crash, reportCrash always sends the crash text and stack trace to ProxyFlow. If a call name
 * f is known, it then runs dispatchCrash on the main thread, either at once or posted through a
 * main-looper Handler. dispatchCrash builds an SDK error with the current trace id. It matches f
 * against names restored by decode and calls the matching failure callback, or logs a message for
 * an unmatched name. decode rebuilds each string character by character with helper methods found
 * by reflection and kept in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.crash2

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.crashproxy.UncaughtCrashHandler
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.proxy.ProxyFlow
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.BuildConfig
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterface
import com.pelvinex.mobileEnablement.visastoppayment.error.getSDKCrashError
import java.lang.reflect.Method

/**
 * Typed on VisaStopPaymentInterface, so install receives the feature instance and the crash path
 * receives it back together with f.
 */
class StopPaymentCrashHandler : UncaughtCrashHandler<VisaStopPaymentInterface>() {

    override fun getTag(): String {
        // The handler tag is the stop payment cache key.
        return StopPaymentCacheKey.getCacheKey()
    }

    override fun install(t: VisaStopPaymentInterface, f: String) {
        handleIfEnabled(t, f)
    }

    fun handleIfEnabled(vspi: VisaStopPaymentInterface, f: String) {
        // When the build flag is off, super.install is skipped.
        if (BuildConfig.ENABLE_CRASH_HANDLING) super.install(vspi, f)
    }

    override fun onUncaught(t: VisaStopPaymentInterface?, f: String?, thread: Thread, crash: Throwable) {
        reportCrash(t, f, thread, crash)
    }

    protected fun reportCrash(v: VisaStopPaymentInterface?, f: String?, thread: Thread,
                              crash: Throwable) {
        // Sent before the f check, so every crash is reported even when no call name is known.
        ProxyFlow.sendEvent(crash.toString(), crash.stackTraceToString())
        if (f != null) {
            // Wrapped in a function so the same dispatch runs whether it executes now or later on
            // the main thread.
            val call = fun() {
                dispatchCrash(crash, f, v)
            }

            // Crashes on the main thread dispatch at once; crashes on other threads are posted to
            // the main looper, so the listener callback still runs on the main thread.
            if (thread == Looper.getMainLooper().getThread()) {
                call()
            } else {
                Handler(Looper.getMainLooper()).post { runOnMainThread(call) }
            }
        }
    }


    private companion object {
        // Values mixed into every restored character.
        private const val DECODE_SEED = -949486644002120360L
        private const val DECODE_INT_SEED = -449360843
        private const val DECODE_CHAR_SEED = '\u4c35'
        /**
         * Each seed is XORed with DECODE_MASK in decode; after the conversions to Int and Char,
         * only the low 16 bits of each combination reach the output.
         */
        private val DECODE_MASK = 0xc2ea5de2e5374c35uL.toLong()

        // Byte steps for building reflected method names.
        private val NAME_TABLE = byteArrayOf()

        /**
         * Runs the block on the calling thread; reportCrash only calls it from a Runnable posted
         * to the main looper.
         */
        private fun runOnMainThread(block: () -> Unit) {
            block()
        }

        private fun dispatchCrash(t: Throwable, f: String, v: VisaStopPaymentInterface?) {
            // Built once before matching, so whichever branch runs reports the same error with the
            // current trace id.
            val error = getSDKCrashError(SdkFacade.handler.traceId(), t)

            // Each branch compares f with a name produced by decode; the first match wins.
            when (f) {
                decode("", TextUtils.getOffsetBefore("", 0), "",
                    (11890 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(), "") -> {
                    // A null interface skips the callback; the crash has already been sent by
                    // reportCrash.
                    if (v != null) {
                        v.listener.getStoppedPaymentsFailure(v, error)
                    }

                }
                decode("", ViewConfiguration.getScrollBarFadeDuration() shr 16, "",
                    (Process.myTid() shr 22).toChar(), "") -> {
                    if (v != null) {
                        v.listener.initializationFailure(v, error)
                    }

                }
                decode("", -1074638475 - TextUtils.getCapsMode("", 0, 0), "",
                    TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toChar(), "") -> {
                    if (v != null) {
                        v.listener.stopPaymentFailure(v, error)
                    }

                }
                decode("", -492730933 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), "",
                    (TextUtils.lastIndexOf("", '0', 0) + 31586).toChar(), "") -> {
                    if (v != null) {
                        v.listener.reactivatePaymentFailure(v, error)
                    }

                }
                else -> HttpLogger.log(decode("", ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1, "",
                    KeyEvent.normalizeMetaState(0).toChar(), ""))
            }

        }

        // Restores a string from its scrambled characters, using helper methods looked up by reflection.
        private fun decode(key: String, shift: Int, table: String, mask: Char, data: String): String {
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = key.toCharArray()
            val state = DecodeState3()
            // Key and table are copied because both arrays are rewritten as the loop runs.
            val keyCopy = CharArray(keyChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
            // keyCopy[0] requires a non-empty key, and index % 4 later reads up to the first four
            // key characters; the table needs at least three characters for the shift below.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val result = CharArray(dataChars.size)
            // The loop position lives in state, which is passed to each reflected helper;
            // state.current is read back after they run.
            state.index = 0
            while (state.index < result.size) {
                val first: Int
                val second: Int
                try {
                    // Each helper Method is looked up once and stored in ReflectionCache.cache
                    // under a fixed int key, so later characters and later decode calls skip the
                    // class load and getMethod.
                    var firstMethod = ReflectionCache.cache.get(-134573372)
                    if (firstMethod == null) {
                        val type = ReflectionCache.loadClass(1890 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            35 - (Process.myTid() shr 22), (633 - View.resolveSize(0, 0)).toChar()) as Class<*>
                        firstMethod = type.getMethod(methodName(0, 2, 0), Any::class.java)
                        ReflectionCache.cache.put(-134573372, firstMethod)
                    }
                    // first picks the table slot read this round; second picks the key and table
                    // slots rewritten below.
                    first = (firstMethod as Method).invoke(null, state) as Int
                    var secondMethod = ReflectionCache.cache.get(1197667147)
                    if (secondMethod == null) {
                        val type = ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() shr 16) + 312,
                            34 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (27612 - TextUtils.getTrimmedLength("")).toChar()) as Class<*>
                        secondMethod = type.getMethod(methodName(0, 0, 0), Any::class.java)
                        ReflectionCache.cache.put(1197667147, secondMethod)
                    }
                    second = (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the helper in
                    // InvocationTargetException; rethrowing the cause surfaces the helper's own
                    // exception, and an exception without a cause is rethrown as is.
                    throw e.cause ?: e
                }
                val keyProduct = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    var updateMethod = ReflectionCache.cache.get(326162110)
                    if (updateMethod == null) {
                        val type = ReflectionCache.loadClass(PointF.length(0.0f, 0.0f).compareTo(0.0f) + 1108,
                            35 - KeyEvent.normalizeMetaState(0),
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 42735).toChar()) as Class<*>
                        // The helper takes the state and two ints; its return value is unused.
                        updateMethod = type.getMethod(methodName(0, 1, 0), Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(326162110, updateMethod)
                    }
                    (updateMethod as Method).invoke(null, state, keyProduct, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondProduct = keyCopy[second].code * 32718
                val secondTableChar = tableCopy[first]
                val mixedChar: Char
                try {
                    var mixMethod = ReflectionCache.cache.get(115901644)
                    if (mixMethod == null) {
                        mixMethod = (ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() shr 16) + 103,
                            (ViewConfiguration.getScrollBarSize() shr 8) + 35, View.resolveSize(0, 0).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(115901644, mixMethod)
                    }
                    mixedChar = (mixMethod as Method).invoke(null, secondProduct, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing the mixed character back into the table and state.current into the key
                // makes each later round depend on the earlier ones.
                tableCopy[second] = mixedChar
                keyCopy[second] = state.current
                val position = state.index
                val dataChar = dataChars[state.index]
                // The output character is keyCopy[second] XOR the data character XOR a fixed value
                // built from the constants, cut to 16 bits; it lands at the data character's
                // position, so the result is as long as data.
                val mixed = (keyCopy[second].code xor dataChar.code).toLong() xor (DECODE_SEED xor DECODE_MASK)
                result[position] = (((DECODE_INT_SEED.toLong() xor DECODE_MASK).toInt().toLong() xor mixed) xor
                        (DECODE_CHAR_SEED.code.toLong() xor DECODE_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        // Builds the name of a reflected helper method.
        private fun methodName(offset: Int, base: Byte, count: Byte): String {
            // The name is 1 - count * 4 bytes long, so count 0, as in every call here, gives one
            // byte of value 119 - base and never reads NAME_TABLE; longer names add NAME_TABLE
            // steps starting at index 4 - offset * 2.
            var value = 119 - base
            val length = 1 - count * 4
            var index = 4 - offset * 2
            val bytes = ByteArray(length)
            var position = 0
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == length) {
                    // This String constructor uses 0 as the high byte, so each byte b becomes the
                    // character with code b & 0xFF.
                    return java.lang.String(bytes, 0).toString()
                }
                value += NAME_TABLE[index]
                index++
                position = next
            }
        }
    }
}
