/*
 * Base fragment whose setSoftInputVisible gets the InputMethodManager from a view's context and
 * shows or hides the soft keyboard. The service name comes from decodeString. decodeString walks
 * an encoded input in reverse, maps each element through a character table and subtracts a key.
 * The table mapping, the key and the index step come from static methods resolved by reflection
 * and cached in ReflectionCache. decodeMethodName builds the names of those methods. All counters
 * and tables live in the companion, so every instance and every call shares them.
 */
package com.pelvinex.android.vdca.app.keyboard

import com.pelvinex.app.vbaagent.R
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

/**
 * Base fragment that can show or hide the soft keyboard for a view.
 */
open class SoftKeyboardFragment : Fragment() {

    ///////////////////////////////////////////////////////////////////////////
    // life cycle
    ///////////////////////////////////////////////////////////////////////////
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The shared counter plus 115 is reduced modulo 128 into callState; with callCounter at 0,
        // step is 115 and callState becomes 115.
        val step = callCounter + 115
        callState = step % 128
        if (step % 2 == 0) {
            super.onViewCreated(view, savedInstanceState)
            throw NullPointerException()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    ///////////////////////////////////////////////////////////////////////////
    // soft input
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Show or hide the soft input view
     */
    fun setSoftInputVisible(editView: View?, show: Boolean) {
        // A null view makes the call do nothing, since both the context and the window token come
        // from it.
        if (editView != null) {
            val context: Context = editView.getContext()
            // complexToFraction of 0 yields 0.0, so the sign term is 0 and offset is 127.
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val offset = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 127
            val holder = arrayOfNulls<Any>(1)
            // An empty data string makes decodeString store an empty string in holder[0] and
            // return before any table or reflection work.
            decodeString(null, "", null, offset, holder)
            // When the decoded name is empty, ifEmpty falls back to the input_method_service_name
            // resource; the cast requires that service to be an InputMethodManager.
            val imm = context.getSystemService((holder[0] as String).intern().ifEmpty { context.getString(R.string.input_method_service_name) }) as InputMethodManager
            if (show) {
                // SHOW_IMPLICIT marks the request as implicit rather than forced by the user.
                imm.showSoftInput(editView, InputMethodManager.SHOW_IMPLICIT)
                val step = callCounter + 53
                callState = step % 128
                return
            }
            // Hiding goes through the view's window token with no flags.
            imm.hideSoftInputFromWindow(editView.windowToken, 0)
            val step = callState + 1
            callCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    companion object {
        /**
         * Bytes that decodeMethodName adds into its running value; they are read only for names
         * longer than one byte.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()

        // Counters driving the obfuscated control flow
        private var decodeCounter = 0
        private var decodeState = 1
        private var callCounter = 0
        private var callState = 1

        /**
         * Table indexed by decoded positions; decodeString maps a copy of it on each call and
         * leaves this field unchanged.
         */
        private var unobfuscate: CharArray? = charArrayOf()
        /**
         * Argument of the reflected method whose Int result is the key subtracted from every
         * output character.
         */
        private var magic = 1445548273
        /**
         * decodeString tests decodeFromBytes first, then decodeFromChars, and uses the indexes
         * array only when both are false.
         */
        private var decodeFromChars = true
        private var decodeFromBytes = true

        /**
         * Decodes an encoded string into result[0] using the reflectively mapped character table and key.
         */
        private fun decodeString(indexes: IntArray?, data: String?, _class: String?, arg: Int, result: Array<Any?>) {
            // An empty data string short-circuits to an empty result, whatever the other arguments
            // are.
            if (data == "") { result[0] = ""; return }
            val chars: CharArray? = if (_class != null) {
                val step = decodeState + 53
                decodeCounter = step % 128
                _class.toCharArray()
            } else {
                null
            }
            // ISO-8859-1 gives one byte per char below 256; Kotlin bytes are signed, so values 128
            // to 255 turn negative before arg is added.
            val _data = data?.toByteArray(Charsets.ISO_8859_1)
            val looper = IndexRange()
            var str = unobfuscate
            if (str != null) {
                val length = str.size
                val mapped = CharArray(length)
                // Each table character goes through a static one-int method, and its Char result
                // fills a new array.
                for (position in 0 until length) {
                    val original = str[position]
                    val charValue = try {
                        // The method is looked up by a fixed id first and resolved only on a miss,
                        // then stored, so later calls skip reflection.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            // Color.red(0) is 0, giving class id 1570; elapsedRealtime is positive
                            // after boot, so the second argument is 36.
                            val classId = Color.red(0) + 1570
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val owner = ReflectionCache.resolveClass(
                                classId,
                                37 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                (2973 - TextUtils.indexOf("", "", 0, 0)).toChar()
                            ) as Class<*>
                            val seed: Short = 0
                            val nameHolder = arrayOfNulls<Any>(1)
                            // A length seed of 0 gives a one-byte name, so methodNameBytes is
                            // never read here.
                            decodeMethodName(seed, seed, (seed + 1).toShort(), nameHolder)
                            method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, original.code) as Char
                    } catch (t: Throwable) {
                        // invoke wraps errors thrown by the target method, so rethrowing the cause
                        // surfaces the original error.
                        throw t.cause ?: t
                    }
                    mapped[position] = charValue
                }
                str = mapped
            }
            val key = try {
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    // Color.alpha(0) is 0 and getMinVolume() is 0.0, giving 1641 and 35;
                    // getMaxKeyCode() shr 16 is 0, giving 500.
                    val classId = Color.alpha(0) + 1641
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ReflectionCache.resolveClass(
                        classId,
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                        ((KeyEvent.getMaxKeyCode() shr 16) + 500).toChar()
                    ) as Class<*>
                    val seed: Short = 0
                    val nameHolder = arrayOfNulls<Any>(1)
                    // All seeds are 0, so the name is a single byte taken from the value seed
                    // alone.
                    decodeMethodName(seed, seed, seed, nameHolder)
                    method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, magic) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            if (decodeFromBytes) {
                val step = decodeCounter + 71
                decodeState = step % 128
                // Bytes mode requires non-null data; the output has one char per byte.
                looper.end = _data!!.size
                val out = CharArray(looper.end)
                looper.begin = 0
                while (looper.begin < looper.end) {
                    // Output is filled in reverse: with 3 bytes, out[0] comes from _data[2] and
                    // out[2] from _data[0]; each byte plus arg indexes the table, and the key is
                    // subtracted from that character.
                    out[looper.begin] = (str!![_data[looper.end - 1 - looper.begin] + arg].code - key).toChar()
                    // the reflected call advances looper.begin
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            // getDeadChar(0, 0) is 0 and elapsed nanos are positive, giving 69 and
                            // 34; thread time is non-negative, giving 52707, the same triple the
                            // char mode passes under the same cache id.
                            val classId = 69 - KeyEvent.getDeadChar(0, 0)
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ReflectionCache.resolveClass(
                                classId,
                                35 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 52706).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, looper, looper)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                result[0] = String(out)
                return
            }
            if (decodeFromChars) {
                // Char mode subtracts arg from each char code, the opposite sign to bytes mode,
                // and also reads the input from its last element.
                looper.end = chars!!.size
                val out = CharArray(looper.end)
                looper.begin = 0
                while (looper.begin < looper.end) {
                    out[looper.begin] = (str!![chars[looper.end - 1 - looper.begin].code - arg].code - key).toChar()
                    // the reflected call advances looper.begin
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            // getEdgeSlop() shr 16, getSize(0) and getCapsMode with no requested
                            // modes are all 0, which resolves 69, 34 and 52707.
                            method = (ReflectionCache.resolveClass(
                                (ViewConfiguration.getEdgeSlop() shr 16) + 69,
                                View.MeasureSpec.getSize(0) + 34,
                                (52707 - TextUtils.getCapsMode("", 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, looper, looper)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                result[0] = String(out)
                return
            }
            // Index-array mode advances the position itself rather than through a reflected call.
            var position = 0
            looper.end = indexes!!.size
            val out = CharArray(looper.end)
            while (true) {
                looper.begin = position
                if (looper.begin >= looper.end) {
                    break
                }
                val step = decodeCounter + 37
                decodeState = step % 128
                // Same reverse order as the other modes: out[i] uses indexes[end - 1 - i], minus
                // arg, as the table index.
                out[looper.begin] = (str!![indexes[looper.end - 1 - looper.begin] - arg].code - key).toChar()
                position = looper.begin + 1
            }
            result[0] = String(out)
        }

        /**
         * Builds the name of a reflectively called method into result[0].
         */
        private fun decodeMethodName(indexSeed: Short, lengthSeed: Short, valueSeed: Short, result: Array<Any?>) {
            // With all seeds 0, index is 4 and length is 1.
            var value = valueSeed * 54 + 67
            var index = 4 - indexSeed * 3
            val length = lengthSeed * 2 + 1
            val source = methodNameBytes
            val out = ByteArray(length)
            var position: Int
            // Without source bytes, the start value becomes index plus length and reading starts
            // one place later.
            if (source == null) {
                var next = index
                next++
                position = 0
                value = index + length
                index = next
            } else {
                position = 0
            }
            // Each pass stores the running value as one byte, which keeps only its low eight bits,
            // then adds the next source byte; with length 1 the loop returns after the first
            // store.
            while (true) {
                out[position] = value.toByte()
                if (++position == length) {
                    // ISO-8859-1 turns each byte into one char, so the name has exactly length
                    // characters.
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                val nextByte = source!![index]
                index++
                value = nextByte + value
            }
        }
    }
}
