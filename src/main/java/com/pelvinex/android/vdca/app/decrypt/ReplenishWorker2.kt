/*
 * Runs a background job that rebuilds a string from a shared character table, logs it, posts a
 * replenish-scheduler tracking event and then asks ReplenishManager to sync tokens before
 * reporting success. The companion holds static state that is set once in its init block:
 * keyBytes, charTable and the logging tag. decryptString transforms characters through static
 * methods that it finds by reflection. invokeChar looks those methods up lazily, keyed by an
 * integer in ReflectionCache.methodCache, and decodeKey builds their names. In checkAccessValid
 * the steps run in a fixed order: decrypt and log, schedule, then sync.
 */
package com.pelvinex.android.vdca.app.decrypt

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.work.WorkerParameters
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.event.ReplenishEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reperso.ReplenishManager
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * Extends DeviceProfileWorker and overrides only checkAccessValid; the reflective helpers and the
 * shared table live in the companion.
 */
class ReplenishWorker2(context: Context, params: WorkerParameters) : DeviceProfileWorker(context, params) {
    companion object {
        /** Name of the unique work this worker runs under. */
        fun workName(): String = ReplenishWorker2::class.java.name

        private var keyBytes: ByteArray? = ByteArray(0)
        private var charTable: CharArray? = null
        private val tag: String

        /**
         * initCharTable runs before tag is assigned, so charTable is already set to an empty array
         * before any caller can reach the companion.
         */
        init {
            initCharTable()
            tag = ""
        }

        /**
         * Returns the same tag that checkAccessValid uses as its log tag.
         */
        fun getAccessToken(): String {
            return tag
        }

        private fun initCharTable() {
            charTable = CharArray(0)
        }

        // Builds a reflective method name from keyBytes.
        private fun decodeKey(key: Short, len: Int, pos: Int, output: Array<Any?>) {
            val source = keyBytes
            // index starts at len + 4 and is incremented before each read, so the first byte read
            // from source is at len + 5.
            var index = len + 4
            var value = 73 - pos
            // With key 0, size is 1, so the loop stores the single byte 73 - pos and returns
            // before source is ever indexed.
            val size = key * 4 + 1
            val bytes = ByteArray(size)
            var count = 0
            if (source == null) {
                value = index - size
            }
            while (true) {
                bytes[count] = value.toByte()
                if (++count == size) {
                    // each byte becomes one char with a zero high byte
                    output[0] = String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                index++
                value -= source!![index]
            }
        }

        // Looks up (and caches) a reflective method, invokes it and unwraps the cause of any failure.
        private fun invokeChar(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            return try {
                val map = ReflectionCache.methodCache
                var method = map[key]
                // On a cache miss the lambda supplies the Method, which is stored so later calls
                // with the same key skip the lookup.
                if (method == null) {
                    method = lookup()
                    map[key] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps anything the target throws in an InvocationTargetException,
                // so rethrowing the cause surfaces the original exception. If there is no cause, e
                // itself is rethrown.
                throw e.cause ?: e
            }
        }

        // Rebuilds a string from charTable: optional per-char transform, rotation, reversal and shift.
        private fun decryptString(ciphered: String?, offsets: IntArray, reverse: Boolean, result: Array<Any?>) {
            // An empty input returns an empty result at once, so offsets is never read; this is
            // why checkAccessValid can pass an empty int array.
            if (ciphered == "") { result[0] = ""; return }
            val bytes = ciphered?.toByteArray(charset(""))
            val state = DecodeState2()
            // The offsets layout is: start index in the table, length, subtracted shift, and
            // rotation count. Any non-empty call needs at least four entries.
            val seqNum = offsets[0]
            val seqLen = offsets[1]
            val key = offsets[2]
            val seq = offsets[3]
            var table = charTable
            // Each table char is passed through a reflective one-int method, and the transformed
            // copy replaces the table for this call only.
            if (table != null) {
                val copy = CharArray(table.size)
                for (i in table.indices) {
                    copy[i] = invokeChar(-1806255874, arrayOf<Any?>(table[i].code)) {
                        val cls = ReflectionCache.loadClass(
                            1820 - KeyEvent.getDeadChar(0, 0),
                            35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            Color.red(0).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeKey(0, -1, 1, names)
                        cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                    } as Char
                }
                table = copy
            }

            var resultChars = CharArray(seqLen)
            // The copy needs seqNum + seqLen to be within the table's bounds, or arraycopy throws.
            System.arraycopy(table, seqNum, resultChars, 0, seqLen)
            if (bytes != null) {
                val tmpChars = CharArray(seqLen)
                state.i = 0
                var c = '\u0000'
                while (state.i < seqLen) {
                    // The flag byte at the same position chooses which of two two-int methods is
                    // used. Both receive the current char and the previous output char, so bytes
                    // must be at least seqLen long.
                    if (bytes[state.i] == 1.toByte()) {
                        val index = state.i
                        val current = resultChars[state.i]
                        tmpChars[index] = invokeChar(189005489, arrayOf<Any?>(current.code, c.code)) {
                            val cls = ReflectionCache.loadClass(
                                View.combineMeasuredStates(0, 0) + 1386,
                                42 - (ViewConfiguration.getScrollBarSize() shr 8),
                                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 28911).toChar()
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeKey(0, -1, keyBytes!!.size.toByte().toInt(), names)
                            cls.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        } as Char
                    } else {
                        val index = state.i
                        val current = resultChars[state.i]
                        tmpChars[index] = invokeChar(1076509170, arrayOf<Any?>(current.code, c.code)) {
                            val cls = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0') + 1387,
                                41 - MotionEvent.axisFromString(""),
                                (View.getDefaultSize(0, 0) + 28911).toChar()
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeKey(0, -1, 3, names)
                            cls.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        } as Char
                    }
                    c = tmpChars[state.i]
                    // advances state.i
                    invokeChar(1378882838, arrayOf<Any?>(state, state)) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectionCache.loadClass(
                            1318 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            TextUtils.lastIndexOf("", '0', 0) + 35,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeKey(0, -1, 0, names)
                        cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    }
                }
                resultChars = tmpChars
            }

            if (seq > 0) {
                val tmpChars = CharArray(seqLen)
                System.arraycopy(resultChars, 0, tmpChars, 0, seqLen)
                // Rotates left by seq. For example, with seqLen 5 and seq 2, split is 3 and
                // "abcde" becomes "cdeab".
                val split = seqLen - seq
                System.arraycopy(tmpChars, 0, resultChars, split, seq)
                System.arraycopy(tmpChars, seq, resultChars, 0, split)
            }
            if (reverse) {
                val tmpChars = CharArray(seqLen)
                state.i = 0
                while (state.i < seqLen) {
                    tmpChars[state.i] = resultChars[seqLen - state.i - 1]
                    state.i = state.i + 1
                }
                resultChars = tmpChars
            }
            if (key > 0) {
                state.i = 0
                while (state.i < seqLen) {
                    // Subtracts offsets[2] from every code. For example, 'd' with a shift of 3
                    // becomes 'a'.
                    resultChars[state.i] = (resultChars[state.i].code - offsets[2]).toChar()
                    state.i++
                }
            }
            result[0] = String(resultChars)
        }
    }

    override suspend fun checkAccessValid(): Boolean {
        // A single-slot array serves as an out parameter, because decryptString writes its result
        // into result[0].
        val result: Array<Any?> = arrayOf(null)
        decryptString("", intArrayOf(), true, result)
        // With the empty input, result[0] is the empty string returned on the early path.
        ConsoleLogger.logInfo(tag, (result[0] as String).intern())
        scheduleReplenish()
        ReplenishManager().syncTokens()
        // Returns true in every case; any exception from the earlier calls propagates instead.
        return true
    }

    private fun scheduleReplenish() {
        // The event carries the REPLENISH flow and the scheduler-request label, and it is wrapped
        // in a ReplenishEvent before being registered with SessionHolder.
        val builder = TrackingEvent.Builder()
        builder.withFlowName(FlowName.REPLENISH)
        builder.withEventLabel(EventLabel.REPLENISH_SCHEDULER_REQUEST)
        SessionHolder.register(ReplenishEvent(builder.build()))
    }
}
