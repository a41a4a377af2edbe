/*
 * Holds a card expiry month and year as strings and converts between them and text in one pattern,
 * which every instance shares through the companion's formatter. The string constructor parses
 * text into a 1-based month and a year. toString rebuilds the first day of that month and formats
 * it back. The pattern is produced once in the companion init by decode, which calls helper
 * methods found by reflection and named by methodName; if decode returns an empty result, a string
 * resource is used instead. Parse and format failures are logged through HttpLogger and never
 * thrown to the caller.
 */
package com.pelvinex.android.vdca.app.card5

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ExpiryDate(month: String = "", year: String = "") {

    /**
     * Raw values are kept as given, with no padding or range check, so invalid numbers only
     * surface in toString.
     */
    private var monthValue: String = month
    private var yearValue: String = year

    val month: String
        get() {
            val current = flag
            counter = (current + 9) % 128
            val value = monthValue
            counter = (current + 115) % 128
            return value
        }

    val year: String
        get() {
            val current = flag
            counter = (current + 23) % 128
            val value = yearValue
            counter = (current + 7) % 128
            return value
        }

    /**
     * Parses dateText with the shared formatter. On any exception the message is logged and both
     * fields keep the empty defaults set by this().
     */
    constructor(dateText: String) : this() {
        try {
            val date: Date? = formatter.parse(dateText)
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTime(date)
            // Calendar.MONTH counts from 0, so the twelfth month comes back as 11 and is stored as
            // "12", without zero padding.
            monthValue = (calendar.get(Calendar.MONTH) + 1).toString()
            yearValue = (calendar.get(Calendar.YEAR)).toString()
        } catch (e: Exception) {
            HttpLogger.log(e.message?.let { it } ?: e.toString())
        }

    }

    /**
     * A non-numeric month or year makes parseInt throw; that exception is logged and an empty
     * string is returned.
     */
    override fun toString(): String {
        var text: String

        try {
            val calendar: Calendar = Calendar.getInstance()
            // The calendar resolves its fields only at getTime, so pinning the day to 1 stops a
            // current day such as 31 from pushing a short month forward.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.YEAR, Integer.parseInt(yearValue))
            // This converts back to Calendar's 0-based month, so "12" becomes 11. The calendar is
            // lenient by default, so "13" rolls into January of the next year instead of failing.
            calendar.set(Calendar.MONTH, Integer.parseInt(monthValue) - 1)
            text = formatter.format(calendar.getTime())
        } catch (e: Exception) {
            // When the exception carries no message, its toString() is used, so HttpLogger always
            // gets non-null text.
            var message = e.message
            if (message == null) {
                message = e.toString()
                counter = (flag + 57) % 128
            }
            HttpLogger.log(message)
            text = ""
        }
        flag = (counter + 115) % 128
        return text
    }

    companion object {
        /**
         * methodName subtracts these bytes in sequence. They are set to an empty array in init
         * before decode runs.
         */
        private var nameBytes: ByteArray? = null
        /**
         * decode combines this key with each helper result. resetKey sets it in init.
         */
        private var decodeKey: Long = 0L
        private var decodeCounter: Int = 0
        private var decodeFlag: Int = 1
        private var counter: Int = 0
        private var flag: Int = 1
        /**
         * The constructor and toString of every instance use this one formatter. Locale.US makes
         * locale-dependent fields format the same on every device.
         */
        private val formatter: SimpleDateFormat

        /**
         * Order matters here: decode reads decodeKey and calls methodName, which reads nameBytes,
         * so both must be set before the formatter is built.
         */
        init {
            nameBytes = ByteArray(0)
            resetKey()
            // If decode returns an empty string, the pattern comes from the
            // card_expiry_field_pattern resource, read through AppContext. intern() returns the
            // pooled copy of the pattern.
            formatter = SimpleDateFormat(
                decode("", 19073 - KeyEvent.keyCodeFromString("")).ifEmpty { AppContext.getContext().getString(R.string.card_expiry_field_pattern) }.intern(),
                Locale.US
            )
            flag = (counter + 89) % 128
        }

        private fun resetKey() {
            decodeKey = -5792391531346133030L
        }

        // Decodes an obfuscated string through reflectively loaded per-character helpers.
        private fun decode(text: String?, key: Int): String {
            var step = decodeFlag + 47
            decodeCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val chars = text!!.toCharArray()
            step = decodeCounter + 33
            decodeFlag = step % 128
            // state carries the key and the running index across the reflective calls. The loops
            // never increment index themselves, so they rely on the advance helper to move it.
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            // values holds one Long per input character from the first pass; decoded receives the
            // characters in the second pass.
            val values = LongArray(length)
            state.index = 0
            val decoded = CharArray(length)
            try {
                while (state.index < chars.size) {
                    step = decodeCounter + 11
                    decodeFlag = step % 128
                    // The index is captured before the advance call, so the result lands in the
                    // slot of the character just read.
                    val position = state.index
                    val current = chars[state.index]
                    if (step % 2 == 0) {
                        // Helpers are stored in ReflectionCache under fixed integer keys, so the
                        // class load and getMethod lookup for each happen only on the first miss.
                        var charMethod = ReflectionCache.cache.get(-1316029800)
                        if (charMethod == null) {
                            val type = ReflectionCache.loadClass(
                                312 - TextUtils.getCapsMode("", 0, 0),
                                34 - (android.os.Process.myTid() shr 22),
                                (View.resolveSizeAndState(0, 0, 0) + 27612).toChar()
                            ) as Class<*>
                            charMethod = type.getMethod(
                                methodName(0, 0, 1),
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(-1316029800, charMethod)
                        }
                        val value = (charMethod as Method).invoke(null, current.code, state, state) as Long
                        // The parity of step picks how the helper result is combined with
                        // decodeKey. This branch divides it by decodeKey % 702647225936058068L,
                        // while the other branch XORs it with decodeKey xor 0x9c04dede05516d4L.
                        values[position] = value / (decodeKey % 702647225936058068L)
                        var advanceMethod = ReflectionCache.cache.get(-1786619497)
                        if (advanceMethod == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val type = ReflectionCache.loadClass(
                                (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 1854,
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                (View.MeasureSpec.getSize(0) + 27146).toChar()
                            ) as Class<*>
                            advanceMethod = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1786619497, advanceMethod)
                        }
                        (advanceMethod as Method).invoke(null, state, state)
                    } else {
                        var charMethod = ReflectionCache.cache.get(-1316029800)
                        if (charMethod == null) {
                            val type = ReflectionCache.loadClass(
                                TextUtils.getCapsMode("", 0, 0) + 312,
                                TextUtils.indexOf("", "", 0, 0) + 34,
                                (27612 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            charMethod = type.getMethod(
                                methodName(0, 0, 1),
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(-1316029800, charMethod)
                        }
                        val value = (charMethod as Method).invoke(null, current.code, state, state) as Long
                        values[position] = value xor (decodeKey xor 0x9c04dede05516d4L)
                        var advanceMethod = ReflectionCache.cache.get(-1786619497)
                        if (advanceMethod == null) {
                            val type = ReflectionCache.loadClass(
                                View.resolveSizeAndState(0, 0, 0) + 1855,
                                View.combineMeasuredStates(0, 0) + 35,
                                (View.MeasureSpec.makeMeasureSpec(0, 0) + 27146).toChar()
                            ) as Class<*>
                            advanceMethod = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1786619497, advanceMethod)
                        }
                        (advanceMethod as Method).invoke(null, state, state)
                    }
                }
                state.index = 0
                while (state.index < chars.size) {
                    step = decodeFlag + 77
                    decodeCounter = step % 128
                    // The second pass keeps only the low 16 bits of each value: the Long is cut to
                    // Int, then to Char.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    var advanceMethod = ReflectionCache.cache.get(-1786619497)
                    if (advanceMethod == null) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0) + 1856,
                            34 - TextUtils.indexOf("", '0', 0, 0),
                            ((android.os.Process.myPid() shr 22) + 27146).toChar()
                        ) as Class<*>
                        advanceMethod = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1786619497, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                }
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException.
                // Rethrowing the cause surfaces the helper's own exception, or the original one
                // when there is no cause.
                throw e.cause ?: e
            }
            val result = String(decoded)
            step = decodeCounter + 119
            decodeFlag = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        // Builds a reflective method name from the encoded name bytes.
        private fun methodName(length: Int, offset: Int, seed: Int): String {
            // The output is length*3+1 bytes long. Every call here passes length 0, so the loop
            // writes one byte and returns at once.
            val last = length * 3
            val bytes = nameBytes
            var index = offset * 2 + 4
            // The first byte is seed*3+102; for example, seed 1 gives 105 and seed 0 gives 102.
            // Each later byte subtracts the next entry of nameBytes from the previous value.
            var value = seed * 3 + 102
            val out = ByteArray(last + 1)
            var position = 0
            // Only when nameBytes is null does the start value shift to index minus value, with
            // index then moving past the consumed slot.
            if (bytes == null) {
                value = index++ + -value
            }
            while (true) {
                out[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // Each byte is masked to 0..255 before becoming a Char, so bytes that wrapped
                    // negative map back to their unsigned code.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                val current = bytes!![index]
                index++
                value += -current
                position = next
            }
        }
    }
}
