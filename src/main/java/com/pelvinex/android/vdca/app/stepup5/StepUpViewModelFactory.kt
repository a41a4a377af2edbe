/*
 * Creates the step-up view models for an owner and hands each one the StepUpViewModel2 scoped to
 * that owner, so both models share one set of events. An unsupported class, or an owner that is
 * not an AppCompatActivity, ends in an IllegalArgumentException whose message decodeString builds
 * at runtime. decodeString first maps a character table and a key through static methods found by
 * reflection. It caches those methods in ReflectionCache under fixed integer ids, then reads its
 * source in reverse order. decodeName builds the reflective method names from the deltas in
 * nameBytes.
 */
package com.pelvinex.android.vdca.app.stepup5

import android.app.Application
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import java.nio.charset.Charset

class StepUpViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val application: Application
) : ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only AppCompatActivity owners are accepted. ViewModelProvider(owner) returns the same
        // StepUpViewModel2 from the activity's ViewModelStore on every call while that store
        // lives.
        return if (owner is AppCompatActivity) {
            when {
                // isAssignableFrom also matches supertypes, so a request for ViewModel::class.java
                // takes this first branch and gets a StepUpViewModel.
                modelClass.isAssignableFrom(StepUpViewModel::class.java) -> {
                    StepUpViewModel(
                        application,
                        ViewModelProvider(owner).get(StepUpViewModel2::class.java)
                    ) as T
                }
                modelClass.isAssignableFrom(CardVerificationViewModel::class.java) -> {
                    CardVerificationViewModel(
                        application,
                        ViewModelProvider(owner).get(StepUpViewModel2::class.java)
                    ) as T
                }
                else -> {
                    val out = arrayOfNulls<Any>(1)
                    // The offset is 127 minus a runtime ViewConfiguration value shifted right by
                    // 16 bits, and decodeString writes the message into out[0].
                    decodeString(null, "", null, 127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), out)
                    throw IllegalArgumentException((out[0] as String).intern())
                }
            }
        } else {
            val length = PointF.length(0.0f, 0.0f)
            val out = arrayOfNulls<Any>(1)
            // PointF.length(0, 0) is 0, so the sign term is 0 and the offset passed is exactly
            // 127.
            decodeString(null, "", null, (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 127, out)
            throw IllegalArgumentException((out[0] as String).intern())
        }
    }

    companion object {
        /**
         * These are the deltas that decodeName subtracts one by one to build method names.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        /**
         * This table is indexed by each source element plus or minus offset; each entry's code,
         * minus the derived key, gives one output character.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * This value is not subtracted directly; decodeString first passes it through a
         * reflectively found method to get the key.
         */
        private var tableKey = 1445548231
        /**
         * Checked only when decodeBytes is false, so the int-array branch runs only when both
         * flags are false.
         */
        private var decodeChars = true
        private var decodeBytes = true

        // Decodes an obfuscated string through a character table whose entries and key are
        // transformed by reflectively resolved helpers; the result is stored in out[0].
        private fun decodeString(ints: IntArray?, bytesSource: String?, charsSource: String?, offset: Int, out: Array<Any?>) {
            val chars = charsSource?.toCharArray()
            // An empty bytesSource returns at once, before the table, the key or any reflection is
            // touched.
            if (bytesSource == "") { out[0] = ""; return }
            val bytes = bytesSource?.toByteArray(Charset.forName(""))
            // Holds the loop index and length. In the byte and char branches only the invoked
            // helper can advance range.index, because nothing else in those loops changes it.
            val range = IndexRange()
            var table = charTable
            // Each table entry is mapped through a static Int-to-Char method. The mapped copy
            // replaces table only for this call, and charTable itself is never reassigned.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val value: Char
                    try {
                        // The Method is resolved once and then reused from the cache under this id
                        // on later calls and entries.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                1569 - Process.getGidForName(""),
                                ExpandableListView.getPackedPositionChild(0L) + 37,
                                (2973 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                            ) as Class<*>
                            val nameSeed: Byte = 0
                            val namePosition = (nameSeed - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            // decodeName receives seed 0, position -1 and sizeByte 0 here.
                            decodeName(nameSeed.toInt(), namePosition.toShort(), (namePosition + 1).toByte(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        value = (method as Method).invoke(null, table[index].code) as Char
                    } catch (t: Throwable) {
                        // Reflection wraps errors in InvocationTargetException; rethrowing the
                        // cause surfaces the helper's own exception.
                        throw t.cause ?: t
                    }
                    mapped[index] = value
                }
                table = mapped
            }
            val key: Int
            try {
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val classId = TextUtils.indexOf("", '0') + 1642
                    val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val complex = TypedValue.complexToFloat(0)
                    val owner = ReflectionCache.resolveClass(
                        classId,
                        (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 34,
                        ((if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 500).toChar()
                    ) as Class<*>
                    val nameSeed: Byte = 1
                    val namePosition = (-nameSeed).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    // Here decodeName receives seed 1, position -1 and sizeByte 0.
                    decodeName(nameSeed.toInt(), namePosition.toShort(), (namePosition + 1).toByte(), nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                // The derived key is subtracted from every table code in all three branches.
                key = (method as Method).invoke(null, tableKey) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // Branch order matters: bytes win over chars, and ints are used only when both flags
            // are off. Each branch stores its string in out[0] and returns.
            if (decodeBytes) {
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // The output is reversed: with length 3, result[0] reads bytes[2]. Here the
                    // offset is added to the byte, while the other branches subtract it.
                    result[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - key).toChar()
                    try {
                        // This cache id is shared with the char branch, so whichever branch runs
                        // first fills the entry for both.
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val classId = 70 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                            val classSize = 34 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val uptime = SystemClock.uptimeMillis()
                            method = (ReflectionCache.resolveClass(
                                classId,
                                classSize,
                                ((if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 52706).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(result)
                return
            }
            if (decodeChars) {
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Each char's code minus offset indexes the table.
                    result[range.index] = (table!![chars[range.length - 1 - range.index].code - offset].code - key).toChar()
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                69 - (ViewConfiguration.getScrollBarSize() shr 8),
                                33 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (52707 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(result)
                return
            }
            // In this branch the index is advanced locally instead of through a reflective helper.
            range.length = ints!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] = (table!![ints[range.length - 1 - range.index] - offset].code - key).toChar()
                range.index = range.index + 1
            }
            out[0] = String(result)
        }

        // Rebuilds a reflective method name from the encoded byte deltas.
        private fun decodeName(seed: Int, position: Short, sizeByte: Byte, out: Array<Any?>) {
            // Index starts at position + 4 and is incremented before each read, so the first delta
            // read is nameBytes[position + 5].
            var index = position + 4
            // With sizeByte -2, scaled is -6, so the result holds 7 bytes and the loop stops after
            // writing index 6.
            val scaled = sizeByte * 3
            val source = nameBytes
            // The first byte is 121 - 54 * seed; each later byte is the previous value minus the
            // next delta.
            var value = 121 - seed * 54
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var pos = -1
            if (source == null) {
                // When nameBytes is null, the starting value becomes last minus value.
                value = -value + last
                pos = -1
            }
            while (true) {
                index++
                pos++
                result[pos] = value.toByte()
                // The loop returns only once the final slot is written. With sizeByte 0, that
                // happens on the first pass without reading nameBytes.
                if (pos == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name is as long
                    // as the array.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value = -source!![index] + value
            }
        }
    }
}
