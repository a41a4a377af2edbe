/*
 * Implements ReplenishCallbackInterface: doReplenish logs a tag and message built by decodeChars
 * and then calls SessionManager.enqueueReplenishOnce, while doOdaReplenish only logs, and neither
 * reads the context or the token list. Each handler picks between two sets of decodeChars
 * arguments by the parity of stateKey plus a fixed offset. decodeChars turns each char into a Long
 * through a reflectively resolved static method cached in ReflectionCache, unmasks it with xorKey,
 * and narrows it back to a char in a second pass. Names for the reflective lookups come from
 * decodeStringTable over the companion's byte table, and every instance shares this state.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.callback

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.decrypt.SessionManager
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishCallbackInterface
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import java.lang.reflect.Method
import java.util.ArrayList

class ReplenishCallbackImpl : ReplenishCallbackInterface {

    override fun doReplenish(context: Context?, listOfTokensForReplenishment: ArrayList<TokenKey>?) {
        // stateKey is 0 from init and is not changed in this file, so counter is 109, which is
        // odd, and the else branch runs; nextState receives 109.
        val counter = stateKey + 109
        nextState = counter % 128
        val tag: String
        val message: String
        if (counter % 2 == 0) {
            tag = decodeChars("", 39581 shl (ViewConfiguration.getLongPressTimeout() shr 48)).intern()
            message = decodeChars("", 49157 / (ViewConfiguration.getMaximumDrawingCacheSize() * 103))
        } else {
            // getLongPressTimeout() shr 16 is 0 for timeouts below 65536, which leaves the seed at
            // 39581.
            tag = decodeChars("", 39581 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern()
            message = decodeChars("", 49157 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24))
        }
        ConsoleLogger.logInfo(tag, message.intern())
        // Runs only after both strings are built and logged, so an exception from decodeChars
        // prevents the enqueue.
        SessionManager.enqueueReplenishOnce()
    }

    override fun doOdaReplenish(context: Context?, listOfTokensForODAReplenishment: ArrayList<TokenKey>?) {
        // With stateKey at 0 the sum is 99, which is odd, so the else branch runs here as well.
        val counter = stateKey + 99
        nextState = counter % 128
        val tag: String
        val message: String
        if (counter % 2 == 0) {
            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // The if chain reduces the converted value to its sign, -1, 0 or 1, which then scales
            // or offsets 39581.
            tag = decodeChars("", (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) * 39581).intern()
            message = decodeChars("", 49991 % Color.blue(1))
        } else {
            // Zero quarter-seconds convert to 0.0 degrees, so the sign is 0 and the tag seed in
            // this branch is 39581.
            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            tag = decodeChars("", (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 39581).intern()
            // Color.blue takes the lowest byte of the color int, so Color.blue(0) is 0 and the
            // seed stays 49991.
            message = decodeChars("", Color.blue(0) + 49991)
        }
        // Unlike doReplenish, nothing is enqueued after this log call.
        ConsoleLogger.logInfo(tag, message.intern())
    }
    companion object {

        private var stringTable: ByteArray? = null
        private var tableKey = 0
        private var flowState = 0
        private var flowCounter = 0
        private var stateKey = 0
        private var nextState = 1
        /**
         * At each use it is combined with a second constant, and that combined mask is XORed into
         * every Long the transform returns.
         */
        private var xorKey = 0L

        init {
            // tableKey is zeroed first, but initStringTable then overwrites it, so after init it
            // holds 0x2D.
            tableKey = 0
            initStringTable()
            flowState = 0
            flowCounter = 1
            stateKey = 0
            nextState = 1
            xorKey = -8370212999594505705L
        }

        // Decodes an obfuscated string: each char is transformed reflectively into a long and unmasked with the xor key
        private fun decodeChars(s: String?, seed: Int): String {
            // A non-null input checks the parity of flowCounter + 23; flowCounter is 1 from init
            // and is not reassigned in this file, so the sum is 24 and the throwing branch is not
            // taken.
            val charArray: CharArray? = if (s != null) {
                val counter = flowCounter + 23
                flowState = counter % 128
                if (counter % 2 != 0) {
                    s.toCharArray()
                    throw NullPointerException()
                }
                s.toCharArray()
            } else {
                null
            }
            val decoderState = DecodeState4()
            decoderState.seed = seed
            // A null input reaches this !! and throws NullPointerException.
            val length = charArray!!.size
            val longArray = LongArray(length)
            // Neither loop increments the index; the second reflective call receives decoderState,
            // and its update is what advances and ends each loop.
            decoderState.index = 0

            while (decoderState.index < charArray.size) {
                val position = decoderState.index
                val current = charArray[decoderState.index]
                val longValue: Long
                try {
                    // On a miss, the class is resolved, a one-byte name is built, and the method
                    // taking an int and two objects is cached for all later chars.
                    var method = ReflectionCache.cache.get(-1316029800)
                    if (method == null) {
                        val classId = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 312
                        val minVolume = AudioTrack.getMinVolume()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectionCache.resolveClass(classId,
                            34 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (zoomControlsTimeout.compareTo(0L) + 27611).toChar()) as Class<*>
                        val start: Byte = 0
                        val step = start
                        val name = arrayOfNulls<String>(1)
                        decodeStringTable(start.toInt(), step, step, name)
                        method = cls.getMethod(name[0], Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1316029800, method)
                    }
                    // Called statically with the char code and decoderState, which also carries
                    // the seed set above; the result must be a Long or the cast fails.
                    longValue = (method as Method).invoke(null, current.code, decoderState, decoderState) as Long
                } catch (error: Throwable) {
                    // The wrapped cause is rethrown so that callers see the underlying exception
                    // instead of the reflection wrapper.
                    throw error.cause ?: error
                }
                // The same mask applies to every element, so only the Long returned by the
                // transform varies from char to char.
                longArray[position] = longValue xor (xorKey xor 0x9c04dede05516d4L)
                try {
                    // Shares its cache key with the second pass, so the method resolved here is
                    // reused there without another lookup.
                    var method = ReflectionCache.cache.get(-1786619497)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(1855 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            34 - KeyEvent.getModifierMetaStateMask().toByte(),
                            (27146 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()) as Class<*>
                        // tableKey is 0x2D, and 0x2D and 3 is 1, so start is 1 and step is 0; a
                        // lengthKey of 0 then yields a one-byte name.
                        val start = (tableKey and 3).toByte()
                        val step = (start - 1).toByte()
                        val name = arrayOfNulls<String>(1)
                        decodeStringTable(start.toInt(), step, step, name)
                        method = cls.getMethod(name[0], Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, decoderState, decoderState)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            // The second pass keeps only the low 16 bits of each unmasked Long, through toInt and
            // then toChar.
            val result = CharArray(length)
            decoderState.index = 0

            while (decoderState.index < charArray.size) {
                val counter = flowCounter + 13
                flowState = counter % 128
                result[decoderState.index] = longArray[decoderState.index].toInt().toChar()
                try {
                    var method = ReflectionCache.cache.get(-1786619497)
                    if (method == null) {
                        val classId = TextUtils.lastIndexOf("", '0') + 1856
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionCache.resolveClass(classId,
                            packedPositionForChild.compareTo(0L) + 36,
                            (MotionEvent.axisFromString("") + 27147).toChar()) as Class<*>
                        val start = (tableKey and 3).toByte()
                        val step = (start - 1).toByte()
                        val name = arrayOfNulls<String>(1)
                        decodeStringTable(start.toInt(), step, step, name)
                        method = cls.getMethod(name[0], Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, decoderState, decoderState)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            return String(result)
        }

        // Builds a method name from the string table
        private fun decodeStringTable(seed: Int, step: Byte, lengthKey: Byte, out: Array<String?>) {
            // Each seed unit lowers the first byte by three, and tableIndex starts four entries
            // in, plus three per step unit.
            var value = 105 - seed * 3
            // lengthKey 0 gives length 1, so one byte is written and the loop returns before
            // reading the table, which is the case for every call in this file.
            val length = 1 - lengthKey * 3
            var tableIndex = step * 3 + 4
            val table = stringTable
            val bytes = ByteArray(length)
            var index: Int
            if (table == null) {
                value += tableIndex
                tableIndex++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    // String(bytes, 0) uses each byte as the low byte of a char whose high byte is
                    // zero.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // Names longer than one byte would add successive table bytes to the running
                // value, whereas the other callback's table reader subtracts them.
                value += table!![tableIndex]
                tableIndex++
                index = next
            }
        }

        /**
         * Sets an empty table and the tableKey value that the name-building calls mask with 3.
         */
        private fun initStringTable() {
            stringTable = ByteArray(0)
            tableKey = 0x2D
        }
    }
}
