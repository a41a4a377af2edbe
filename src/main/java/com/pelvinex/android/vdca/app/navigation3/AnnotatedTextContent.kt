/*
 * Renders an optional annotated string as bold, padded Compose text whose test tag is produced at
 * run time by decryptString. The class reads the element of a shared Ref.ObjectRef on each
 * composition, so a change to the ref's element shows on the next recomposition; invoke just
 * forwards to Content. The companion holds shared mutable tables. init fills nameTable and
 * nameSeed before it sets keyTable. decryptString reads both tables, and it calls decodeName to
 * build the names of the methods it looks up by reflection. Those methods are cached in
 * ReflectionCache.methodCache under fixed integer keys, so later calls reuse a lookup instead of
 * resolving the class again.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import kotlin.jvm.internal.Ref
import java.lang.reflect.Method

/**
 * Holds a reference cell rather than the string itself, so whoever owns the cell can swap or clear
 * the text without rebuilding this object.
 */
internal class AnnotatedTextContent(private val text: Ref.ObjectRef<AnnotatedString?>) {

    @Composable
    fun Content() {
        // Nothing is emitted when the element is null, so the composable takes no space in that
        // case.
        text.element?.let {
            // One-slot array used as an out-parameter, because decryptString returns Unit and
            // writes its result into slot 0.
            val tag = arrayOfNulls<Any>(1)
            decryptString(IntArray(0), TextUtils.indexOf("", '0', 0) + 25, tag)
            // The tag slot must hold a String after decryptString returns, or the cast throws.
            // Semantics and testTag come before padding, so the tagged node covers the padded
            // area. FontSynthesis.Weight lets the bold weight be synthesized when the font has no
            // bold face.
            Text(
                it,
                modifier = Modifier
                    .semantics(false, SemanticsTestTagEnablerThird)
                    .testTag((tag[0] as String).intern())
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    fontSynthesis = FontSynthesis.Weight
                ),
            )
        }
    }

    /**
     * Lets callers write content() instead of content.Content() inside a composable.
     */
    @Composable
    operator fun invoke() {
        Content()
    }

    companion object {
        /**
         * Byte table that decodeName subtracts from, one entry per character after the first.
         */
        private var nameTable: ByteArray? = null
        /**
         * Source of the seed and offset bytes passed to decodeName, so changing it changes every
         * method name looked up.
         */
        private var nameSeed = 0
        /**
         * Base key material; decryptString sizes and fills its round keys from it.
         */
        private var keyTable: IntArray? = null

        /**
         * initNameTable must run before any decodeName call, which is why it comes first here.
         */
        init {
            initNameTable()
            keyTable = intArrayOf()
        }

        /** Decrypts [data] block by block and stores the first [outputLength] chars as a String in out[0]. */
        private fun decryptString(data: IntArray, outputLength: Int, out: Array<Any?>) {
            // Empty input returns before any key or reflection work, so the caller still finds a
            // String in out[0].
            if (data.isEmpty()) { out[0] = ""; return }
            val state = BlockCipher()
            val block = CharArray(4)
            // Each Int carries two 16-bit chars, so the buffer holds twice data.size chars, and
            // outputLength must not exceed that or the String constructor throws.
            val chars = CharArray(data.size * 2)
            var key = keyTable
            if (key != null) {
                val transformed = IntArray(key.size)
                for (i in key.indices) {
                    transformed[i] = try {
                        // Cache key 1145060368 is shared with the second loop, so whichever loop
                        // resolves the method first fills it for the other.
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            // The arguments to resolveClass are computed from platform calls with
                            // fixed inputs plus offsets.
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectionCache.resolveClass(
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 865,
                                Color.argb(0, 0, 0, 0) + 35,
                                (43571 - Color.green(0)).toChar()
                            ) as Class<*>
                            val first = (nameSeed and 6).toByte()
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, second, name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, key[i]) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException, so
                        // rethrowing its cause surfaces the real failure; errors that have no
                        // cause are rethrown as they are.
                        throw e.cause ?: e
                    }
                }
                key = transformed
            }
            // Only the length of the transformed key is used after this point; it sizes roundKeys.
            val keyLength = key!!.size
            val roundKeys = IntArray(keyLength)
            // The same reflected int-to-int transform is applied again to keyTable, and this
            // second result is what fills roundKeys.
            var source = keyTable
            if (source != null) {
                val transformed = IntArray(source.size)
                for (i in source.indices) {
                    transformed[i] = try {
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val classId = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 865
                            val complex = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.resolveClass(
                                classId,
                                35 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                                (MotionEvent.axisFromString("") + 43572).toChar()
                            ) as Class<*>
                            val first = (nameSeed and 6).toByte()
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, second, name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, source[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                source = transformed
            }
            // Both arrays come from keyTable, so source has at least keyLength entries.
            System.arraycopy(source, 0, roundKeys, 0, keyLength)
            // Each block is two ints from data starting at state.index, split into four 16-bit
            // chars. data[state.index + 1] must exist, so data is read in pairs.
            state.index = 0
            while (state.index < data.size) {
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                // Rebuilding the halves from the chars gives back the same 32-bit values as the
                // two source ints.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The round keys are mixed before and after each block, so the schedule differs
                // from block to block, and those two calls must stay in this order around the
                // rounds.
                BlockCipher.mixKey(roundKeys)
                // Feistel-style rounds: XOR the left half with the round key, pass it through
                // roundFunction, combine the result with the reflected method, then move the
                // halves along.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val classId = 1535 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val cpuTime = Process.getElapsedCpuTime()
                            val cls = ReflectionCache.resolveClass(
                                classId,
                                36 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                                KeyEvent.normalizeMetaState(0).toChar()
                            ) as Class<*>
                            val first = (nameSeed and 5).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, second, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache[-416496421] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // Undoes the last round's swap, then whitens the halves with roundKeys[16] and
                // roundKeys[17], so roundKeys needs at least 18 entries.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr keeps the sign bit from smearing into the high char, and toChar keeps only
                // the low 16 bits.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.mixKey(roundKeys)
                // The block at state.index fills chars from index*2 through index*2+3.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                // The loop has no other increment, so this call is what lets it end.
                try {
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val classId = 1925 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val offset = Color.green(0) + 36
                        val uptime = SystemClock.uptimeMillis()
                        val cls = ReflectionCache.resolveClass(
                            classId,
                            offset,
                            (13117 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val first = 0.toByte()
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second, second, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1097717680] = method
                    }
                    // advances state.index to the next block
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first outputLength chars are kept, which drops any trailing chars in the
            // last block.
            out[0] = String(chars, 0, outputLength)
        }

        /** Builds a method name from [nameTable] and stores it in out[0]. */
        private fun decodeName(seed: Short, offset: Byte, lengthSeed: Byte, out: Array<Any?>) {
            // A lengthSeed of zero gives a one-char name, and a negative one gives a longer name;
            // for example, -2 gives 7.
            val length = 1 - lengthSeed * 3
            val table = nameTable
            // The index starts at 3 - offset*4 and is incremented before each table read.
            var index = 3 - offset * 4
            // The first byte is seed + 99.
            var value = seed + 99
            val bytes = ByteArray(length)
            var position = 0
            // With no table, the first byte becomes index minus length instead.
            if (table == null) {
                value = index + -length
            }
            while (true) {
                val next = position + 1
                index++
                bytes[position] = value.toByte()
                // Stops once length bytes are written; a length of 1 returns before the table is
                // ever read.
                if (next == length) {
                    // This String constructor puts each byte in the low 8 bits of a char whose
                    // high byte is 0.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // Each later byte is the previous value minus the next table entry.
                value += -table!![index]
                position = next
            }
        }

        /**
         * Replaces the shared tables used by every later decodeName call, not just the ones in
         * this instance.
         */
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 251
        }
    }
}
