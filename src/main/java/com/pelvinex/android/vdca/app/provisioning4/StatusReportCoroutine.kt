/*
 * Runs one step of the provisioning flow. It decodes an event name, gets the owner's provision
 * type from ProvisionPresenter.dispatch, logs a timed analytics event for it, then runs
 * RetryDeliveryTask on the main dispatcher and waits for it to finish. A null provision type ends
 * the step with an exception before anything is logged. The companion's decode builds strings from
 * a shared char table, mapping each char through static methods found by reflection and cached in
 * ReflectionCache; methodName derives those method names from keyBytes. lastState and stateSeed
 * are counters shared by all instances and are updated before and after each call.
 */
package com.pelvinex.android.vdca.app.provisioning4

import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.plug.ItemList
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatusReportCoroutine(
    private val owner: ProvisionPresenter,
    private val repository: ItemList
) {
    suspend fun invokeSuspendOn(scope: CoroutineScope) {
        // With stateSeed at its initial 1, lastState becomes 8 here.
        lastState = (stateSeed + 7) % 128
        // intern() returns the canonical String instance for the decoded event name, which is
        // later passed to logTimedEvent.
        val decodedName = decode("", intArrayOf(), false).intern()
        // The dispatch result is cast to the ProvisionType alias j as a nullable value; a result
        // of any other type fails the cast, and null is handled just below.
        val provisionType = ProvisionPresenter.dispatch(
            arrayOf<Any?>(owner),
            245018161,
            -245018161,
            System.currentTimeMillis().toInt()
        ) as j?

        if (provisionType == null) {
            // A missing provision type aborts the step here, so neither the analytics event nor
            // the retry task runs.
            throw UninitializedPropertyAccessException("")
        }

        AnalyticsLogger.logTimedEvent(
            decodedName,
            PushProvisionHelper.getProvisionName(provisionType)
        )

        // withContext suspends until the block returns, so stateSeed below is updated only after
        // the retry task has run on the main thread.
        withContext(Dispatchers.Main) {
            RetryDeliveryTask(owner, repository).runSuspend()
        }
        // Traced from the start: the first call gives lastState 8 and stateSeed 87, and the second
        // gives lastState 94 and stateSeed 45.
        stateSeed = (lastState + 79) % 128
    }

    companion object {

        /**
         * methodName reads these bytes, and their size seeds the name of one of the two-argument
         * mapping methods.
         */
        private var keyBytes: ByteArray? = ByteArray(0)

        private var keyOffset: Int = 206

        private var flagCounter: Int = 0

        private var flagStep: Int = 1

        /**
         * lastState and stateSeed live in the companion, so every instance reads and advances the
         * same values.
         */
        private var lastState: Int = 0

        private var stateSeed: Int = 1

        /**
         * decode copies its output range from this table after each entry has been passed through
         * a reflected one-argument method.
         */
        private val array: CharArray? = charArrayOf()

        /**
         * Decodes a string from the shared character table: maps the table through a
         * reflected method, then transforms, rotates, reverses and shifts the selected range.
         */
        @JvmStatic
        private fun decode(
            s: String?,
            params: IntArray,
            reverse: Boolean,
        ): String {
            // An empty s returns before params is read; any other input needs at least four
            // entries in params.
            if (s == "") return ""
            // A null s leaves bytes null, which skips the per-character mapping pass below and
            // keeps the copied range as it is.
            val bytes = s?.toByteArray(charset(""))
            val state = DecodeState2()
            // start and length select the table range to copy, shift is later subtracted from
            // every char, and rotation moves the range left.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = array
            if (table != null) {
                val counter = flagStep + 51
                flagCounter = counter % 128
                val size = table.size
                val mapped = CharArray(size)
                // flagStep is never reassigned here, so counter is 52 and even, and mapping starts
                // at index 0; an odd counter would leave mapped[0] as the zero char.
                var index = if (counter % 2 != 0) 1 else 0
                while (index < size) {
                    val current = table[index]
                    val mappedChar = try {
                        val args = arrayOf<Any?>(current.code)
                        // Each reflected method is looked up once and stored in
                        // ReflectionCache.cache under a fixed key, so later calls skip class
                        // loading and getMethod.
                        var method = ReflectionCache.cache[-1806255874]
                        if (method == null) {
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val type = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0', 0) + 1821,
                                35 - TextUtils.indexOf("", ""),
                                (1 - zoomTimeout.sign).toChar()
                            ) as Class<*>
                            method = type.getMethod(methodName(1, 0, -1), Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1806255874] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (thrown: Throwable) {
                        // A throwable that has a cause, such as the InvocationTargetException
                        // around an error from the invoked method, is rethrown as that cause; any
                        // other throwable is rethrown as it is.
                        throw thrown.cause ?: thrown
                    }
                    mapped[index] = mappedChar
                    index++
                }
                table = mapped
            }
            var chars = CharArray(length)
            // start + length must lie within the table, or arraycopy throws.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val result = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    // bytes carries one flag per output position: a value of 1 selects the first
                    // two-argument mapping method, and any other value selects the second.
                    if (bytes[state.index] == 1.toByte()) {
                        val target = state.index
                        val current = chars[state.index]
                        val mappedChar = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    KeyEvent.keyCodeFromString("") + 1386,
                                    42 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (28911 - TextUtils.indexOf("", "", 0, 0)).toChar()
                                ) as Class<*>
                                val first = keyBytes!!.size.toByte()
                                val second = (first - 4).toByte()
                                method = type.getMethod(
                                    methodName(first.toInt(), second, (second - 1).toByte()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[189005489] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        result[target] = mappedChar
                    } else {
                        val target = state.index
                        val current = chars[state.index]
                        val mappedChar = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionType(0L) + 1386,
                                    42 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    (AndroidCharacter.getMirror('0').code + 28863).toChar()
                                ) as Class<*>
                                method = type.getMethod(
                                    methodName(3, 0, -1),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1076509170] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        result[target] = mappedChar
                    }
                    // The char just produced becomes the second argument for the next position.
                    previous = result[state.index]
                    // advances the decode position
                    try {
                        // The loop never increments state.index itself and depends on this
                        // reflected call to move it forward, so a call that does not advance it
                        // keeps the loop running.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1317 - (Process.myTid() shr 22),
                                34 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                View.resolveSize(0, 0).toChar()
                            ) as Class<*>
                            method = type.getMethod(methodName(0, 0, -1), Any::class.java, Any::class.java)
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                chars = result
            }
            // rotation should lie in 1..length, because split = length - rotation is used as a
            // copy length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // Rotates left: "abcde" with rotation 2 has split 3, and copying "cde" to the
                // front and "ab" to the back gives "cdeab".
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Position i receives chars[length - 1 - i], so "abc" becomes "cba"; state.index
            // serves as the loop counter.
            if (reverse) {
                flagCounter = (flagStep + 57) % 128
                val reversed = CharArray(length)
                var index = 0
                while (true) {
                    state.index = index
                    if (state.index >= length) {
                        break
                    }
                    reversed[state.index] = chars[length - state.index - 1]
                    index = state.index + 1
                }
                chars = reversed
            }
            if (shift > 0) {
                var index = 0
                while (true) {
                    state.index = index
                    if (state.index >= length) {
                        break
                    }
                    flagCounter = (flagStep + 27) % 128
                    // Char minus Int yields a Char, so 'd' with a shift of 3 becomes 'a'.
                    chars[state.index] = chars[state.index] - params[2]
                    index = state.index + 1
                }
            }
            return String(chars)
        }

        /** Builds a reflected method name from the key bytes. */
        @JvmStatic
        private fun methodName(seed: Int, lengthSeed: Byte, offsetSeed: Byte): String {
            val key = keyBytes
            // The output holds 1 - 3 * lengthSeed bytes, since writing runs from position 0
            // through end = -last.
            val last = lengthSeed * 3
            // The first output byte is 73 - seed; each later byte subtracts the next key byte from
            // the running value.
            var value = 73 - seed
            var keyIndex = offsetSeed + 4
            val out = ByteArray(1 - last)
            val end = 0 - last
            val position0: Int
            // With no key, value is first lowered by keyIndex.
            if (key == null) {
                value += -keyIndex
                position0 = 0
            } else {
                position0 = 0
            }
            var position = position0
            while (true) {
                // keyIndex rises before each write, so the first key byte read is at offsetSeed +
                // 5.
                keyIndex++
                out[position] = value.toByte()
                // The string is built only after the byte at end has been written.
                if (position == end) {
                    // each byte becomes a char with a zero high byte
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                position++
                value += -key!![keyIndex]
            }
        }
    }

}
