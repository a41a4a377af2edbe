/*
 * Turns the result of an in-app navigation step into a resumed coroutine: goBack resumes the
 * stored continuation with InAppFailure.NoError and then writes the current time into the
 * encrypted preferences, while navigateTo resumes it with InAppFailure.Failed wrapping the
 * HttpResult. Both methods log a message first, and both the message and the preference key are
 * produced at run time by decodeString in the companion object. decodeString maps a shared char
 * table through methods looked up by reflection and cached in ReflectionCache.methodCache, then
 * cuts out, rotates, reverses and shifts a slice of it. The companion's counters are shared by
 * every instance and updated on each call.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.navigation5.Navigator2
import com.pelvinex.android.vdca.app.prefs.EncryptedPreferences
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import kotlin.coroutines.Continuation

class ResumeCallback internal constructor(
    continuation: Continuation<in InAppFailure>,
    private val tracker: EncryptedPreferences
) : Navigator2 {

    /**
     * The unchecked cast narrows Continuation<in InAppFailure> to Continuation<InAppFailure>.
     * resumeWith only takes values in, so passing InAppFailure subtypes to it stays type-correct.
     */
    private val continuation = continuation as Continuation<InAppFailure>

    override fun goBack() {
        val zero = 2 % 2
        // The counters are kept in 0..127 by the modulo. For example, cursorB = 1 gives step 110
        // and cursorA = 110.
        val step = cursorB + 109
        cursorA = step % 128
        val parity = step % 2
        val logResult = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, logResult)
        HttpLogger.log((logResult[0] as String).intern())
        // The continuation is resumed before the timestamp is written, so the suspended caller is
        // released even if putLong2 throws.
        continuation.resumeWith(kotlin.Result.success(InAppFailure.NoError))
        val keyResult = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, keyResult)
        // The value stored is wall-clock milliseconds from System.currentTimeMillis, under a key
        // decoded the same way as the log message.
        tracker.putLong2((keyResult[0] as String).intern(), System.currentTimeMillis())
        val endStep = cursorA + 125
        cursorB = endStep % 128
        val endParity = endStep % 2
    }

    override fun navigateTo(result: HttpResult) {
        val zero = 2 % 2
        val logResult = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, logResult)
        HttpLogger.log((logResult[0] as String).intern())
        // The HttpResult is passed through unchanged inside InAppFailure.Failed, so the resumed
        // caller can inspect it.
        continuation.resumeWith(kotlin.Result.success(InAppFailure.Failed(result)))
        val step = cursorB + 11
        cursorA = step % 128
        val parity = step % 2
    }

    private companion object {

        private var decodeKey: ByteArray? = null
        private var decodeSeed: Int = 0

        /**
         * Property initializers and init blocks run in declaration order. This sets decodeKey and
         * decodeSeed after their own initializers, and before tempA, tempB, cursorA, cursorB and
         * charTable are initialized.
         */
        init {
            initDecodeState()
        }

        private var tempA: Int = 0
        private var tempB: Int = 1
        private var cursorA: Int = 0
        private var cursorB: Int = 1

        private var charTable: CharArray? = CharArray(0)

        private fun initDecodeState() {
            decodeKey = ByteArray(0)
            decodeSeed = 23
        }

        /** Builds a method name from the key bytes and stores it in result[0]. */
        private fun decodeChunk(
            type: Short, offset: Short, length: Byte,
            result: Array<Any?>
        ) {
            // Each step writes the running value as one byte, then moves idx forward and subtracts
            // the key byte at that index. The loop stops once pos reaches last.
            var idx = offset + 4
            var `val` = type + 69
            val len = length * 3
            val buf = decodeKey
            val bytes = ByteArray(1 - len)
            val last = 0 - len
            var pos: Int
            // Only a null key shifts the starting value by -idx. Both branches start writing at
            // position 0.
            if (buf == null) {
                `val` += -idx
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                bytes[pos] = `val`.toByte()
                if (pos == last) {
                    // The two-argument java.lang.String(bytes, hibyte) constructor turns each byte
                    // into a char with high byte 0, so every char falls in 0..255.
                    result[0] = java.lang.String(bytes, 0)
                    return
                }
                idx++
                val delta = buf!![idx]
                pos++
                `val` += -delta
            }
        }

        /**
         * Decodes a packed string: params holds offset, length, mask and rotation into the
         * char table; the result is stored in result[0].
         */
        private fun decodeString(
            input: String?,
            params: IntArray,
            reverse: Boolean,
            result: Array<Any?>
        ) {
            val zero = 2 % 2
            var bytes: ByteArray? = null
            if (input != null) {
                // A non-null empty input returns at once, before params is indexed. A null input
                // skips the per-byte pass further down.
                if (input == "") { result[0] = ""; return }
                bytes = (input as java.lang.String).getBytes("")
                val step = tempA + 63
                tempB = step % 128
                val parity = step % 2
            }
            val state = DecodeState2()
            val offset = params[0]
            val len = params[1]
            val mask = params[2]
            val rot = params[3]
            // When charTable is non-null, every char in it is first mapped through a one-argument
            // static method. The mapped copy replaces temps for this call only, and the shared
            // table is left unchanged.
            var temps = charTable

            if (temps != null) {
                val step = tempB + 89
                tempA = step % 128
                val size: Int
                val decoded: CharArray
                if (step % 2 != 0) {
                    size = temps.size
                    decoded = CharArray(size)
                } else {
                    size = temps.size
                    decoded = CharArray(size)
                }
                for (index in 0 until size) {
                    val source = temps[index]
                    val value = try {
                        // The lookup runs only on a cache miss. After the first success, every
                        // later char reuses the Method stored under this integer key.
                        var method: Any? = ReflectionCache.methodCache[-1806255874]
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            // The class id depends on the sign of the process CPU time. A positive
                            // time gives 1820, and zero gives 1821.
                            val classId = 1821 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                            val nameLength = Color.alpha(0) + 35
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.findClass(
                                classId,
                                nameLength,
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            // decodeSeed is 23, so first = 23 and 0xb = 3, second = -1 and the
                            // length byte = 0. These values drive decodeChunk to produce the
                            // method name.
                            val first = (decodeSeed and 0xb).toByte()
                            val second = (first - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeChunk(first.toShort(), second.toShort(), (second + 1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1806255874] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures thrown inside the invoked method, so the cause
                        // is rethrown when present. Callers then see the underlying exception
                        // instead of the wrapper.
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                }
                temps = decoded
            }

            var chars = CharArray(len)
            // This copies chars offset through offset+len-1 of the mapped table. The call throws
            // if the range runs past the table's end.
            System.arraycopy(temps, offset, chars, 0, len)

            // The per-byte pass starts at index 0 or 1, depending on the parity of the counter
            // step. The pass itself runs only when an input string was given.
            if (bytes != null) {
                val step = tempB + 109
                tempA = step % 128
                val decoded: CharArray
                if (step % 2 != 0) {
                    decoded = CharArray(len)
                    state.index = 1
                } else {
                    decoded = CharArray(len)
                    state.index = 0
                }
                var div = '\u0000'
                while (state.index < len) {
                    // A byte equal to 1 selects one two-argument method, and any other byte
                    // selects a second one. Both get the current char and div, which holds the
                    // previous decoded char and is 0 for the first.
                    if (bytes[state.index].toInt() == 1) {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method: Any? = ReflectionCache.methodCache[189005489]
                            if (method == null) {
                                val cls = ReflectionCache.findClass(
                                    1386 - ExpandableListView.getPackedPositionType(0L),
                                    42 - KeyEvent.normalizeMetaState(0),
                                    (ExpandableListView.getPackedPositionChild(0L) + 28912).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second = (first - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeChunk(first.toShort(), second.toShort(), (second + 1).toByte(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, div.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method: Any? = ReflectionCache.methodCache[1076509170]
                            if (method == null) {
                                val classId = 1385 - TextUtils.lastIndexOf("", '0', 0, 0)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val cls = ReflectionCache.findClass(
                                    classId,
                                    43 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                    (View.getDefaultSize(0, 0) + 28911).toChar()
                                ) as Class<*>
                                val first = (decodeSeed and 1).toByte()
                                val second = (-first).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeChunk(first.toShort(), second.toShort(), (second + 1).toByte(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, div.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    }
                    // Each decoded char is carried forward as div, so every output char depends on
                    // the one before it.
                    div = decoded[state.index]
                    try {
                        var method: Any? = ReflectionCache.methodCache[1378882838]
                        if (method == null) {
                            val cls = ReflectionCache.findClass(
                                1317 - View.getDefaultSize(0, 0),
                                TextUtils.getTrimmedLength("") + 34,
                                (-16777216 - Color.rgb(0, 0, 0)).toChar()
                            ) as Class<*>
                            // The method name for the state step is derived from the current size
                            // of decodeKey.
                            val first = decodeKey!!.size.toByte()
                            val second = (first - 5).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeChunk(first.toShort(), second.toShort(), (second + 1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1378882838] = method
                        }
                        // Advances the decode state to the next position
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }

            var next: Int
            // The slice is rotated left by rot. For example, len 5 and rot 2 give split 3: chars 0
            // and 1 move to positions 3 and 4, and chars 2 to 4 move to 0 to 2, so "abcde" becomes
            // "cdeab". A rot greater than len makes split negative and arraycopy throws.
            if (rot > 0) {
                val mtemp = CharArray(len)
                next = 0
                System.arraycopy(chars, 0, mtemp, 0, len)
                val split = len - rot
                System.arraycopy(mtemp, 0, chars, split, rot)
                System.arraycopy(mtemp, rot, chars, 0, split)
            } else {
                next = 0
            }

            // Reversal follows rotation, so "cdeab" becomes "baedc". state.index is reused as the
            // loop index here, and next starts at 0 in both rotation branches.
            if (reverse) {
                val vtemp = CharArray(len)
                while (true) {
                    state.index = next
                    if (state.index >= len) {
                        break
                    }
                    vtemp[state.index] = chars[len - state.index - 1]
                    next = state.index + 1
                }
                chars = vtemp
            }

            if (mask > 0) {
                val step = tempB + 41
                tempA = step % 128
                // The shift starts at index 1 when the counter step is odd, which leaves the first
                // char unchanged.
                var position = if (step % 2 != 0) 1 else 0
                while (true) {
                    state.index = position
                    if (state.index >= len) {
                        break
                    }
                    val innerStep = tempB + 21
                    tempA = innerStep % 128
                    val parity = innerStep % 2
                    // params[2] (the same value as mask) is subtracted from each char code.
                    // Results below 0 wrap around within Char.
                    chars[state.index] = chars[state.index] - params[2]
                    position = state.index + 1
                }
            }
            // The caller reads the decoded text from result[0]. goBack and navigateTo cast it to
            // String and intern it.
            result[0] = String(chars)
        }
    }
}
