/*
 * Handles uncaught coroutine exceptions. Cancellations and I/O failures are dropped; every other
 * exception is logged with its stack trace through HttpLogger and then sent to one sink. A
 * CallbackListener takes precedence. Without one, a FraudAlertListener gets the error mapped by
 * ErrorMapper for the FraudAlertView. When neither sink can take the error, decodeMessage builds a
 * message that is thrown as an exception. decodeMessage calls helper methods found by reflection
 * and caches them in ReflectionCache under fixed integer keys, so each lookup runs only once.
 */
package com.pelvinex.android.vdca.app.coroutine

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.bridge.FraudAlertListener
import com.pelvinex.android.vdca.app.bridge.FraudAlertView
import com.pelvinex.android.vdca.app.fraudalerts.ErrorMapper
import com.pelvinex.android.vdca.app.launch.CallbackListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * All three collaborators are optional, and which of them are non-null decides whether an error is
 * reported, shown as an alert, or turned into a thrown exception.
 */
class CrashLogExceptionHandler(private val reporter: CallbackListener? = null, private val errorListener: FraudAlertListener? = null, private val errorTarget: FraudAlertView? = null) : CoroutineExceptionHandler {
    /**
     * Key for [CrashLogExceptionHandler] instance in the coroutine context.
     */
    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler.Key

    /**
     * Logs and reports exceptions other than cancellations and I/O failures.
     *
     * @param context Coroutine context (ignored).
     * @param exception The exception to be logged.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // ======================= Ignore some special cases ================================
        if (exception is CancellationException) {
            // Cancellation is normal coroutine control flow, so it is never logged or reported.
            return
        }
        // IOException and its subclasses stop here as well, so they never reach HttpLogger or any
        // listener.
        if (exception is IOException) {
            return
        }

        // Logging comes before the branch, so every exception that gets this far is logged, even
        // when a later branch throws.
        HttpLogger.log("SDK_CRASH_LOG -> ${exception.stackTraceToString()}")
        // The reporter wins even when errorListener and errorTarget are also set.
        if (reporter != null) {
            reporter.onError(exception)
        } else if (errorListener != null) {
            // An alert needs both a listener and a target view. A listener without a target falls
            // through to the throw below.
            if (errorTarget != null) {
                errorListener.onAlertUpdated(errorTarget, ErrorMapper.mapError(exception))
            } else {
                val message = arrayOfNulls<Any>(1)
                decodeMessage((48631 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(), View.resolveSize(0, 0), Color.rgb(0, 0, 0) + 16777258, message)
                // The exception thrown here escapes handleException itself and replaces the
                // original error, which then survives only in the log.
                throw IllegalStateException((message[0] as String).intern())
            }
        } else {
            // With neither a reporter nor a listener, a different decoded message is thrown as
            // IllegalArgumentException.
            val message = arrayOfNulls<Any>(1)
            decodeMessage((Process.getGidForName("") + 1).toChar(), TextUtils.indexOf("", "", 0) + 42, TextUtils.indexOf("", '0') + 31, message)
            throw IllegalArgumentException((message[0] as String).intern())
        }
    }

    companion object {
        // Encoded message characters and the seed used to decode them
        private val ENCODED_CHARS = charArrayOf()
        /**
         * Passed unchanged as the seed argument to the four-argument helper for every character.
         */
        private const val DECODE_SEED = 7057386591853106507L

        // Table and base used to build the names of the reflected helper methods
        private val NAME_TABLE: ByteArray? = byteArrayOf()
        /**
         * Only its low bits are used: 159 and 1 gives 1, and 159 and 6 gives 6. These become the
         * base arguments for methodName.
         */
        private const val NAME_BASE = 159

        /**
         * Decodes [length] characters starting at [offset] with [key] and stores the text in out[0].
         */
        private fun decodeMessage(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The loops never advance index themselves. Only the reflected two-argument call that
            // receives the holder can move it forward.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                // position is captured before the helpers run, so the result is stored in this
                // pass's slot even if the holder's index changes.
                val position = holder.index
                val encoded = ENCODED_CHARS[offset + holder.index]
                val mapped = try {
                    // On a cache miss the class is loaded and the method resolved once, then
                    // stored under this key for all later characters and calls.
                    var method = ReflectionCache.methods.get(982565968)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(694 - TextUtils.indexOf("", '0', 0),
                                33 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                ((ViewConfiguration.getTapTimeout() shr 16) + 8571).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        // The helper takes one int, the encoded character's code, and its result
                        // is cast to Long.
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Unwraps InvocationTargetException so callers see the exception the helper
                    // threw rather than the reflection wrapper.
                    throw e.cause ?: e
                }
                // The pass number goes to the four-argument helper together with the mapped value,
                // DECODE_SEED and the key's code.
                val step = holder.index.toLong()
                val decoded = try {
                    var method = ReflectionCache.methods.get(-1144030592)
                    if (method == null) {
                        val type = ReflectionCache.loadClass((ViewConfiguration.getEdgeSlop() shr 16) + 414,
                                (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                                (Color.blue(0) + 32578).toChar()) as Class<*>
                        // first is 1 and second is 0, so methodName receives 1, 0, 0.
                        val first = (NAME_BASE and 1).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(first.toInt(), second, second, name)
                        method = type.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, mapped, step, DECODE_SEED, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = decoded
                try {
                    // The second loop uses the same cache key, so whichever loop resolves the
                    // method first serves both.
                    var method = ReflectionCache.methods.get(997724515)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(1142 - KeyEvent.getModifierMetaStateMask().toByte(),
                                TextUtils.getOffsetAfter("", 0) + 35,
                                (24942 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(NAME_BASE and 6, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass turns each Long into a Char through Int, which keeps only the low 16
            // bits.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methods.get(997724515)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val classId = 1142 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                        val classSize = 35 - (Process.myPid() shr 22)
                        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(classId, classSize,
                                ((if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) + 24941).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(NAME_BASE and 6, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The caller reads out[0] as a String and interns it.
            out[0] = String(chars)
        }

        /**
         * Builds a reflected method name from [NAME_TABLE] and stores it in out[0].
         */
        private fun methodName(base: Int, start: Byte, count: Byte, out: Array<Any?>) {
            val table = NAME_TABLE
            // With count 0, as in every call here, size is 1. The loop writes the single byte base
            // + 107 and returns before it reads the table.
            var index = start * 4 + 4
            val size = 1 - count * 3
            var value = base + 107
            val bytes = ByteArray(size)
            var position = 0
            // With no table, the start value is shifted by index and index moves forward once
            // before any bytes are written.
            if (table == null) {
                value += index
                index++
            }
            while (true) {
                bytes[position] = value.toByte()
                // Each further byte adds the next table entry to the running value, so the table
                // holds differences between bytes, not the bytes themselves.
                if (++position == size) {
                    // Masking with 0xff maps bytes 128 to 255 to chars with the same unsigned
                    // code.
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += table!![index]
                index++
            }
        }
    }
}
