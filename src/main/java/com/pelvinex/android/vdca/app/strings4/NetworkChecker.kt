/*
 * Checks whether the device has an active, connected network by asking the ConnectivityManager,
 * found under a service name that isConnected decodes at run time. The companion object holds
 * decoding state that its init block sets up once: key bytes, a char table, an integer mask and
 * flags that choose a decode mode. FUNC_DECODE_STRING builds text from a source read back to
 * front, passing each entry through the char table after convertChar has mapped that table, and
 * subtracting a mask from createMask. Both helpers, and copyIndexRange, resolve a static method by
 * reflection once and then reuse it from ReflectionCache.methodCache, so later calls skip the
 * class lookup.
 */
package com.pelvinex.android.vdca.app.strings4

import com.pelvinex.app.vbaagent.R
import android.content.Context
import android.graphics.PointF
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

class NetworkChecker : ConnectivityChecker {

    override fun isConnected(context: Context): Boolean {
        val counter: Int = stateCounter + 31
        stateIndex = counter % 128
        val offset: Int
        // An odd counter gives offset 3 shr 1 = 1, because the length of (1, 2) is about 2.24 and
        // compares above 1. An even counter gives 0 + 127 = 127. With the starting stateCounter of
        // 1 the counter is 32, so the first call uses 127.
        if (counter % 2 != 0) {
            val length: Float = PointF.length(1.0f, 2.0f)
            offset = 3 shr length.compareTo(1.0f)
        } else {
            val length: Float = PointF.length(0.0f, 0.0f)
            offset = length.compareTo(0.0f) + 127
        }
        // The name of the connectivity service is stored encoded
        val serviceName: Array<Any?> = arrayOfNulls(1)
        // The decoder writes its result into this one-slot array, so serviceName[0] must be filled
        // before the cast on the next line.
        FUNC_DECODE_STRING(null, "", null, offset, serviceName)
        // When the decoded name is empty, the name from the string resources is used instead, and
        // the interned string is what getSystemService receives.
        val activeNetworkInfo: NetworkInfo? =
            (context.getSystemService((serviceName[0] as String).intern().ifEmpty { context.getString(R.string.connectivity_service_name) }) as ConnectivityManager).activeNetworkInfo
        // A missing NetworkInfo counts as not connected, just like one that reports it is not
        // connected.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            return true
        }
        // stateCounter changes only on this not-connected path, so only a failed check moves the
        // parity that picks the next offset.
        val tail: Int = stateIndex + 33
        stateCounter = tail % 128
        if (tail % 2 == 0) {
            throw NullPointerException()
        }
        return false
    }

    companion object {
        /**
         * Key material read by FUNC_DECODE_NAME and indexed by convertChar and createMask to build
         * method names.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0
        private var charTable: CharArray? = null
        private var mask: Int = 0
        /**
         * While useDirectDecode is true this flag has no effect, because the direct branch is
         * checked first and returns.
         */
        private var useReverseDecode: Boolean = false
        private var useDirectDecode: Boolean = false
        /**
         * stepA and stepB are updated only by the reverse decode path, while stateIndex and
         * stateCounter are updated by isConnected and init.
         */
        private var stepA: Int = 0
        private var stepB: Int = 1
        private var stateIndex: Int = 0
        private var stateCounter: Int = 1

        init {
            // Key bytes are set before the other fields, and both must be in place before any
            // decode, because convertChar and createMask read keyBytes while FUNC_DECODE_STRING
            // reads charTable, mask and the flags.
            FUNC_INIT_KEY_BYTES()
            stepA = 0
            stepB = 1
            stateIndex = 0
            stateCounter = 1
            FUNC_INIT_FIELDS()
            ViewConfiguration.getScrollBarSize()
            TextUtils.lastIndexOf("", '0')
            // With stateCounter at 1 this gives 82, so stateIndex starts at 82.
            val temp2: Int = stateCounter + 81
            stateIndex = temp2 % 128
            if (temp2 % 2 != 0) {
                throw NullPointerException()
            }
        }

        private fun FUNC_INIT_FIELDS() {
            // Both flags are set to true here and nowhere else, so FUNC_DECODE_STRING takes the
            // byte-based branch whenever a byte source is given.
            charTable = charArrayOf()
            mask = 1445548195
            useReverseDecode = true
            useDirectDecode = true
        }

        // Builds a name from the key bytes: each byte is the previous one minus the next key byte
        private fun FUNC_DECODE_NAME(index: Short, seed: Byte, size: Byte, out: Array<Any?>) {
            val source: ByteArray? = keyBytes
            // size, index and seed are scaled into the output length, the start position and the
            // first byte. For example, size 1, index 0 and seed 1 give length 3, reading from
            // position 4 with a first byte of 121.
            val length: Int = size * 2 + 1
            var position: Int = index * 3 + 4
            var current: Int = seed * 54 + 67
            val buffer: ByteArray = ByteArray(length)
            var step: Int
            var written: Int
            if (source == null) {
                step = length
                written = 0
            } else {
                written = 1
                // The first byte comes from the seed alone, and every later byte subtracts the key
                // byte at the current position and then moves one position on.
                buffer[0] = current.toByte()
                if (written == length) {
                    // The String constructor with a high byte of 0 turns each byte into one char,
                    // so the name is built byte for byte rather than through a charset.
                    out[0] = java.lang.String(buffer, 0).toString()
                    return
                }
                step = source[position].toInt()
            }
            while (true) {
                current -= step
                position++
                buffer[written++] = current.toByte()
                if (written == length) {
                    break
                }
                step = source!![position].toInt()
            }
            out[0] = java.lang.String(buffer, 0).toString()
        }

        private fun FUNC_INIT_KEY_BYTES() {
            keyBytes = ByteArray(0)
            keySeed = 172
        }

        // Decodes a string read backwards from the bytes, chars or codes through the char table into out[0]
        private fun FUNC_DECODE_STRING(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int, out: Array<Any?>) {
            val chars: CharArray? = charSource?.toCharArray()
            if (byteSource == "") { out[0] = ""; return }
            val keyData: ByteArray? = (byteSource as java.lang.String?)?.getBytes("")
            val range: IndexRange = IndexRange()
            // The table is copied through convertChar on each call, and charTable itself is left
            // unchanged.
            var table: CharArray? = charTable
            if (table != null) {
                val newTable: CharArray = CharArray(table.size)
                for (i: Int in table.indices) {
                    newTable[i] = convertChar(table[i])
                }
                table = newTable
            }
            // The mask is computed once per call and subtracted from every table char.
            val xorMask: Int = createMask(mask)
            // Branch order matters: the byte path is checked before the char path, and the
            // int-code path runs only when both flags are false.
            if (useDirectDecode) {
                range.end = keyData!!.size
                val output: CharArray = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // Output position i reads source index end - 1 - i, so the result is the
                    // source reversed; with 3 bytes, output 0 takes byte 2.
                    val dataIndex: Int = range.end - 1 - range.begin
                    // Here the offset is added to the byte value to index the table, while the
                    // other two branches subtract it.
                    output[range.begin] = (table!![keyData[dataIndex] + offset].code - xorMask).toChar()
                    // range.begin is not incremented inside this loop, so the loop ends only if
                    // the reflective call advances it.
                    copyIndexRange(range) {
                        val classId: Int = TextUtils.lastIndexOf("", '0') + 70
                        val classSize: Int = KeyEvent.keyCodeFromString("") + 34
                        val maxVolume: Float = AudioTrack.getMaxVolume()
                        ReflectionCache.loadClass(classId, classSize, (maxVolume.compareTo(0.0f) + 52706).toChar())
                    }
                }
                out[0] = String(output)
                return
            }
            if (useReverseDecode) {
                range.end = chars!!.size
                val output: CharArray = CharArray(range.end)
                range.begin = 0
                // stepA and stepB are rewritten on each pass but play no part in the chars
                // produced.
                var counter: Int = stepB + 29
                stepA = counter % 128
                while (range.begin < range.end) {
                    val dataIndex: Int = range.end - 1 - range.begin
                    output[range.begin] = (table!![chars[dataIndex].code - offset].code - xorMask).toChar()
                    copyIndexRange(range) {
                        ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0') + 70,
                            View.MeasureSpec.getMode(0) + 34,
                            (52707 - View.MeasureSpec.getSize(0)).toChar()
                        )
                    }
                    counter = stepA + 111
                    stepB = counter % 128
                }
                out[0] = String(output)
                return
            }
            // This branch advances range.begin itself through next instead of relying on
            // copyIndexRange.
            var next: Int = 0
            range.end = codes!!.size
            val output: CharArray = CharArray(range.end)
            while (true) {
                range.begin = next
                if (range.begin >= range.end) {
                    break
                }
                val dataIndex: Int = range.end - 1 - range.begin
                output[range.begin] = (table!![codes[dataIndex] - offset].code - xorMask).toChar()
                next = range.begin + 1
            }
            out[0] = String(output)
        }

        /**
         * Maps one table char through a static method that takes an int and returns a char; the
         * method is found by reflection the first time and cached under a fixed key.
         */
        private fun convertChar(value: Char): Char {
            try {
                val args: Array<Any?> = arrayOf(value.code)
                var method: Any? = ReflectionCache.methodCache.get(844744935)
                if (method == null) {
                    val clazz: Class<*> = ReflectionCache.loadClass(
                        (ViewConfiguration.getTouchSlop() shr 8) + 1570,
                        36 - KeyEvent.keyCodeFromString(""),
                        ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 2973).toChar()
                    ) as Class<*>
                    // The method name comes from FUNC_DECODE_NAME using keyBytes[1]: index is that
                    // byte minus 1, seed is the byte itself, and size is the byte minus 1.
                    val first: Byte = keyBytes!![1]
                    val second: Byte = first
                    val name: Array<Any?> = arrayOfNulls(1)
                    FUNC_DECODE_NAME((first - 1).toByte().toShort(), second, (second - 1).toByte(), name)
                    method = clazz.getMethod(name[0] as String, Integer.TYPE)
                    ReflectionCache.methodCache.put(844744935, method)
                }
                // Passing a null receiver invokes the cached method as a static method.
                return (method as Method).invoke(null, *args) as Char
            } catch (throwable: Throwable) {
                // Reflection wraps exceptions thrown by the target method, so the cause is
                // rethrown when present to surface the original exception.
                throw throwable.cause ?: throwable
            }
        }

        /**
         * Follows the same cache-then-invoke pattern as convertChar, but under its own cache key
         * and returning an Int.
         */
        private fun createMask(value: Int): Int {
            try {
                val args: Array<Any?> = arrayOf(value)
                var method: Any? = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val classId: Int = 1641 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    val minVolume: Float = AudioTrack.getMinVolume()
                    val clazz: Class<*> = ReflectionCache.loadClass(
                        classId,
                        minVolume.compareTo(0.0f) + 35,
                        ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 500).toChar()
                    ) as Class<*>
                    // Here index, seed and size all equal keyBytes[1] minus 1, so the resulting
                    // name differs from the one convertChar builds.
                    val first: Byte = (keyBytes!![1] - 1).toByte()
                    val second: Byte = first
                    val name: Array<Any?> = arrayOfNulls(1)
                    FUNC_DECODE_NAME(first.toShort(), second, second, name)
                    method = clazz.getMethod(name[0] as String, Integer.TYPE)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                return (method as Method).invoke(null, *args) as Int
            } catch (throwable: Throwable) {
                throw throwable.cause ?: throwable
            }
        }

        // Advances the range through a cached reflective call; the class is only looked up on a cache miss
        private inline fun copyIndexRange(range: IndexRange, findClass: () -> Any?) {
            try {
                // The same range object is passed as both arguments.
                val args: Array<Any?> = arrayOf(range, range)
                var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                if (method == null) {
                    // findClass is an inline lambda, so its class lookup runs only on this
                    // cache-miss path.
                    method = (findClass() as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1148378032, method)
                }
                (method as Method).invoke(null, *args)
            } catch (throwable: Throwable) {
                throw throwable.cause ?: throwable
            }
        }
    }
}
