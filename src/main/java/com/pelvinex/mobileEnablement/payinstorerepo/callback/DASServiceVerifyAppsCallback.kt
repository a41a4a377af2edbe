/*
 * Implements DASService.VerifyAppsCallback by writing a ConsoleLogger entry for each outcome:
 * onResult logs two strings built by decodeString, and onError logs one built string together with
 * the error code and exception text. decodeString shifts each input char by a base, passes it
 * through a static method resolved reflectively and cached in ReflectionCache, then may rotate and
 * reverse the array. Names for those lookups come from decodeStringTable, which reads the byte
 * table set up once in the companion init. All state lives in the companion, so every instance
 * shares it, and the mod-128 counters change on each call without choosing any branch.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.callback

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.cbp.sdk.facade.DASService
import java.lang.reflect.Method

class DASServiceVerifyAppsCallback : DASService.VerifyAppsCallback {
    /**
     * The result code is not used, so the log entry is the same whatever value arrives.
     */
    override fun onResult(result: Int) {
        // savedState and nextState step each other forward modulo 128, which keeps both in 0..127;
        // no output depends on them.
        val entry = nextState + 117
        savedState = entry % 128
        // Each decodeString argument comes from a platform call whose shifted or compared value
        // acts as a constant; for example, getKeyRepeatTimeout() shr 16 is 0 for any timeout below
        // 65536, which leaves a rotation of 5.
        ConsoleLogger.logLong(decodeString(SystemClock.uptimeMillis().compareTo(0L) + 206, 5 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), false, 7 - (ViewConfiguration.getKeyRepeatDelay() shr 16), "").intern(), decodeString(
            219 - Drawable.resolveOpacity(0, 0), 17 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L), false, View.MeasureSpec.getSize(0) + 43, "").intern())
        val exit = savedState + 19
        nextState = exit % 128
    }

    override fun onError(errorCode: Int, exception: Exception?) {
        val entry = nextState + 101
        savedState = entry % 128
        // String concatenation turns a null exception into the text null, so a missing exception
        // still produces a complete message; the error code is logged without being checked.
        ConsoleLogger.logLong(decodeString(206 - ExpandableListView.getPackedPositionChild(0L), 5 - TextUtils.getOffsetAfter("", 0), false, 8 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), "").intern(), "" + errorCode + "" + exception)
        val exit = savedState + 11
        nextState = exit % 128
    }

    companion object {
        
        /**
         * Read by decodeStringTable; init replaces the null with an empty array before any
         * decoding runs.
         */
        private var stringTable: ByteArray? = null
        private var tableKey = 0
        private var flowState = 0
        private var flowCounter = 0
        private var savedState = 0
        private var nextState = 0
        /**
         * Passed as the second argument of the per-char transform for every character that
         * decodeString handles.
         */
        private var lookupKey = 0
        
        /**
         * Runs once, when the companion is first touched, so the table and counters are set before
         * onResult or onError can call decodeString.
         */
        init {
            // Initialize the string table and related variables
            initStringTable()
            flowState = 0
            flowCounter = 1
            savedState = 0
            nextState = 1
            lookupKey = -109630833
        }

        // Decodes an obfuscated string: shifts each char, transforms it reflectively, then optionally rotates and reverses
        private fun decodeString(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            // An empty input returns at once, before any counter changes or any reflective lookup
            // runs.
            if (encoded == "") return ""
            var counter = flowCounter + 29
            flowState = counter % 128
            // encoded must be non-null and hold at least length chars whenever length is above
            // zero; otherwise the !! or the index throws on the first loop step.
            val chars: CharArray? = encoded?.toCharArray()
            // decodeState carries the loop index and the current char into the reflective calls;
            // the loop here never increments the index and relies on the second reflective call to
            // advance it.
            val decodeState = DecodeState()
            var decoded = CharArray(length)
            decodeState.index = 0
            counter = flowState + 73
            flowCounter = counter % 128
            while (decodeState.index < length) {
                decodeState.value = chars!![decodeState.index]
                // The base is added to the raw char code first, so base 206 and a code of 10 give
                // 216, and the reflective transform then replaces that value.
                decoded[decodeState.index] = (base + decodeState.value.code).toChar()
                val position = decodeState.index
                val current = decoded[position]
                val key = lookupKey
                val charValue: Char
                try {
                    // On a cache miss, the class is resolved, decodeStringTable builds the name,
                    // and the two-int method is stored, so later chars and later calls reuse it.
                    var method = ReflectionCache.cache.get(191352537)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(KeyEvent.getDeadChar(0, 0) + 1855,
                            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 36,
                            (27146 - View.MeasureSpec.getMode(0)).toChar()) as Class<*>
                        val start: Byte = 0
                        val step = (start + 1).toByte()
                        val name = arrayOfNulls<String>(1)
                        decodeStringTable(start.toShort(), step, (step - 1).toByte().toInt(), name)
                        method = cls.getMethod(name[0], Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(191352537, method)
                    }
                    // Invoked statically with a null receiver on the shifted char code and
                    // lookupKey; the Char it returns overwrites the slot.
                    charValue = (method as Method).invoke(null, current.code, key) as Char
                } catch (error: Throwable) {
                    // Reflection wraps thrown exceptions, so the cause is rethrown to surface the
                    // real failure, falling back to the caught throwable when there is no cause.
                    throw error.cause ?: error
                }
                decoded[position] = charValue
                try {
                    // Uses the same cache key as the reverse loop, so whichever loop resolves this
                    // method first stores it for both.
                    var method = ReflectionCache.cache.get(-939326053)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass((ViewConfiguration.getKeyRepeatDelay() shr 16) + 1855,
                            35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (TextUtils.lastIndexOf("", '0') + 27147).toChar()) as Class<*>
                        val start: Byte = 0
                        val step = start
                        val name = arrayOfNulls<String>(1)
                        decodeStringTable(start.toShort(), step, step.toInt(), name)
                        method = cls.getMethod(name[0], Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Rotates left by rotation places: with length 5, rotation 2 and chars a b c d e, the
            // first two land in slots 3 and 4 and the rest move to 0..2, giving c d e a b.
            // rotation must not exceed length, or arraycopy throws.
            if (rotation > 0) {
                decodeState.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - decodeState.shift, decodeState.shift)
                System.arraycopy(copy, decodeState.shift, decoded, 0, length - decodeState.shift)
                counter = flowState + 13
                flowCounter = counter % 128
            }
            // Writes decoded back to front into a new array, so index 0 receives the last char;
            // this runs after the rotation.
            if (reverse) {
                counter = flowCounter + 107
                flowState = counter % 128
                val reversed = CharArray(length)
                decodeState.index = 0
                while (decodeState.index < length) {
                    reversed[decodeState.index] = decoded[length - decodeState.index - 1]
                    try {
                        var method = ReflectionCache.cache.get(-939326053)
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(1855 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                TextUtils.indexOf("", "", 0, 0) + 35,
                                (27146 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()) as Class<*>
                            val start: Byte = 0
                            val step = start
                            val name = arrayOfNulls<String>(1)
                            decodeStringTable(start.toShort(), step, step.toInt(), name)
                            method = cls.getMethod(name[0], Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, decodeState, decodeState)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    counter = flowCounter + 35
                    flowState = counter % 128
                }
                // The reversed copy replaces decoded so that the return below picks it up.
                decoded = reversed
            }
            return String(decoded)
        }

        // Builds a method name from the string table
        private fun decodeStringTable(halfLength: Short, seed: Byte, offset: Int, out: Array<String?>) {
            // halfLength 0 gives lastIndex 0, so a single byte is written and the loop returns
            // before reading the table; halfLength 2 would give a five-byte name.
            val lastIndex = halfLength * 2
            val table = stringTable
            // Each offset unit moves the starting table position four bytes further past the first
            // four.
            var tableIndex = offset * 4 + 4
            var value = 106 - seed * 2
            val bytes = ByteArray(lastIndex + 1)
            var index = -1
            if (table == null) {
                value = lastIndex + -tableIndex
                tableIndex++
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to the
                    // char that has the same low byte.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // Every byte after the first is formed by subtracting the next table entry from
                // the running value.
                value += -table!![tableIndex]
                tableIndex++
            }
        }
        
        /**
         * Leaves the table empty, so decodeStringTable can only finish for calls that never index
         * it, as the zero-length calls in this file do.
         */
        private fun initStringTable() {
            stringTable = ByteArray(0)
            tableKey = 30
        }
    }
}
