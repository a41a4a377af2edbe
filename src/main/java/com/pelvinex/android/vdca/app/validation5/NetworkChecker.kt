/*
 * Reports whether the device has a connected network by asking ConnectivityManager for the active
 * network info, after first building the system-service name at runtime. isNetworkConnected
 * derives decode parameters from the signs of clock and process readings and passes them to
 * decodeString. If the decoded name is empty, it uses the connectivity_service_name string
 * resource instead. decodeString resolves static helper methods by reflection, caches each Method
 * in ReflectionCache.methodCache under a fixed key, and assembles the name one char at a time from
 * byteTable or shortTable, while decodeName builds the helper method names from methodNameTable.
 * The object's private mutable fields are shared by all calls, so counters and seeds carry over
 * between them.
 */
package com.pelvinex.android.vdca.app.validation5

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Utility object that checks whether the device currently has an active network connection.
 * Uses [ConnectivityManager] to query the active network info.
 */
object NetworkChecker {

    /** Equals 0xc96f82edaf51df83 as a signed long. */
    private const val XOR_MASK = -0x36907d1250ae207dL

    /**
     * Running-sum source for decodeName: each entry is added to the previous byte value to give
     * the next byte of a method name.
     */
    private var methodNameTable: ByteArray? = byteArrayOf()
    /**
     * Only read when the byte-conversion helper is resolved; at its initial 6, the name seed
     * passed to decodeName is 1.
     */
    private var methodNameSeed = 6
    /**
     * Char source for decodeString when byteTable is null or the parity check picks the short
     * path.
     */
    private var shortTable: ShortArray? = null
    private var decodeCounter = 0
    /**
     * Its parity, updated mod 128, decides both the start shift and whether the byte or short
     * table is read.
     */
    private var decodeSeed = 1
    private var checkCounter = 0
    private var checkSeed = 1
    /**
     * This key and the two below are XORed with XOR_MASK before use; after toInt, only the mask's
     * low 32 bits affect the result.
     */
    private var indexKey = -88822537
    private var offsetKey = -1353588845
    private var charKey = -1871168420
    /**
     * While this is empty, decodeString writes "" straight away, so the resource fallback in
     * isNetworkConnected supplies the service name.
     */
    private var byteTable: ByteArray? = byteArrayOf()

    /**
     * Returns true if the device has an active network connection.
     */
    fun isNetworkConnected(context: Context): Boolean = kotlin.run {
        checkCounter = (checkSeed + 79) % 128
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        // The result is -3 minus the sign of the CPU time, so a positive reading gives -4.
        val length = -3 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
        // Shifting right by 16 gives zero for any delay under 65536, which leaves 60.
        val xorKey = ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 60).toByte()
        val charSeed = -1059709820 - TextUtils.getOffsetBefore("", 0)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // This is 62 minus the sign of the realtime clock, so a positive reading gives 61.
        val addKey = (62 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toShort()
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // A positive nanosecond clock gives -1441100660.
        val startIndex = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1441100661
        val serviceName = arrayOfNulls<Any>(1)
        decodeString(length, xorKey, charSeed, addKey, startIndex, serviceName)
        // The cast to ConnectivityManager? lets a null service through to the safe call below, but
        // a service of another type throws ClassCastException.
        val cm = context.getSystemService((serviceName[0] as String).intern().ifEmpty { context.getString(R.string.connectivity_service_name) }) as ConnectivityManager?
        val activeNetwork = cm?.activeNetworkInfo
        // A missing manager or missing network info yields false, and checkCounter is updated only
        // when network info exists.
        return@run activeNetwork?.run { isConnected.also { checkCounter = (checkSeed + 83) % 128 } } ?: false
    }

    /**
     * Decodes an obfuscated string into [out] at index 0, using reflectively resolved helper methods.
     * Exceptions thrown by the reflective calls are rethrown unwrapped.
     */
    private fun decodeString(
        encodedLength: Int,
        xorKey: Byte,
        charSeed: Int,
        addKey: Short,
        startIndex: Int,
        out: Array<Any?>
    ) {
        // Skips all reflection and table reads, so every field keeps its value.
        if (byteTable?.isEmpty() == true) { out[0] = ""; return }
        val slot = CharSlot()
        val builder = StringBuilder()
        val offset = offsetKey
        var length: Int = try {
            // The helper is looked up once and then cached under this key; it is invoked
            // statically with a null receiver.
            var method = ReflectionCache.methodCache[846770629]
            if (method == null) {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val owner = ReflectionCache.loadClass(
                    935 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    34 - TextUtils.indexOf("", '0', 0, 0),
                    (android.os.Process.myPid() shr 22).toChar()
                ) as Class<*>
                val nameSeed: Byte = 0
                val nameLength: Byte = nameSeed
                val methodName = arrayOfNulls<Any>(1)
                decodeName(nameSeed.toInt(), nameLength.toInt(), nameLength, methodName)
                method = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache[846770629] = method
            }
            (method as Method).invoke(null, encodedLength, offset) as Int
        } catch (t: Throwable) {
            // Reflective calls wrap their exceptions in InvocationTargetException, so rethrowing
            // the cause surfaces the helper's own exception; t itself is rethrown when it has no
            // cause.
            throw t.cause ?: t
        }
        val fromTable: Boolean
        // A returned -1 means the length has to be read from a table rather than taken from the
        // helper.
        if (length == -1) {
            decodeCounter = (decodeSeed + 71) % 128
            fromTable = true
        } else {
            fromTable = false
        }
        if (fromTable) {
            decodeCounter = (decodeSeed + 25) % 128
            var table = byteTable
            if (table != null) {
                // Each byte goes through a single-int reflective helper into a fresh array, which
                // leaves byteTable itself unchanged.
                val copy = ByteArray(table.size)
                for (k in table.indices) {
                    val value = table[k]
                    val converted = try {
                        var method = ReflectionCache.methodCache[-1246920362]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val classIndex = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 935
                            val classLength = TextUtils.indexOf("", "") + 35
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val owner = ReflectionCache.loadClass(
                                classIndex,
                                classLength,
                                (1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val nameSeed = (methodNameSeed - 5).toByte()
                            val nameLength = (nameSeed - 1).toByte()
                            val methodName = arrayOfNulls<Any>(1)
                            decodeName(nameSeed.toInt(), nameLength.toInt(), nameLength, methodName)
                            method = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1246920362] = method
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    copy[k] = converted
                }
                table = copy
            }
            if (table != null) {
                decodeCounter = (decodeSeed + 113) % 128
                val source = byteTable
                val keyIndex = indexKey
                val index = try {
                    var method = ReflectionCache.methodCache[846770629]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getCapsMode("", 0, 0) + 935,
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                            Color.green(0).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 0
                        val nameLength: Byte = nameSeed
                        val methodName = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameLength.toInt(), nameLength, methodName)
                        method = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[846770629] = method
                    }
                    (method as Method).invoke(null, startIndex, keyIndex) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // Reads the unconverted byteTable at the index the helper returns, then narrows to
                // a byte twice, so the length lies in -128..127.
                length = ((source!![index].toLong() xor XOR_MASK).toInt().toByte() +
                        (offsetKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
            } else {
                // This path runs only when byteTable is null, and it narrows to a short instead.
                length = ((shortTable!![startIndex + (indexKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                    .toInt().toShort() + (offsetKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
            }
        }
        // A zero or negative length appends nothing, so out receives an empty string.
        if (length > 0) {
            // The loop below walks downward from this index.
            val start = startIndex + length - 2 + (indexKey.toLong() xor XOR_MASK).toInt()
            val shift: Int
            if (fromTable) {
                val next = decodeCounter + 13
                decodeSeed = next % 128
                // For example, with decodeCounter at 97, next is 110, which is even, so the shift
                // is 0 and decodeSeed becomes 110.
                shift = if (next % 2 != 0) 1 else 0
            } else {
                shift = 0
            }
            slot.index = start + shift
            val key = charKey
            // This helper must return the StringBuilder it receives, since its result is cast and
            // then receives slot.current as the first char.
            val target = try {
                var method = ReflectionCache.methodCache[-219123484]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        277 - Drawable.resolveOpacity(0, 0),
                        TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                        (ViewConfiguration.getTouchSlop() shr 8).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionCache.methodCache[-219123484] = method
                }
                (method as Method).invoke(null, slot, charSeed, key, builder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            (target as StringBuilder).append(slot.current)
            slot.previous = slot.current
            var table = byteTable
            if (table != null) {
                val copy = ByteArray(table.size)
                for (k in table.indices) {
                    copy[k] = (table[k].toLong() xor XOR_MASK).toInt().toByte()
                }
                table = copy
            }
            val useBytes: Boolean
            if (table != null) {
                val next = decodeSeed + 95
                decodeCounter = next % 128
                // An even value reads byteTable and an odd value reads shortTable.
                useBytes = next % 2 == 0
            } else {
                useBytes = false
            }
            slot.count = 1
            // Adds length minus 1 more chars after the first. With a length of 3, it reads
            // slot.index and then the entry one below it.
            while (slot.count < length) {
                if (useBytes) {
                    val value = (byteTable!![slot.index--].toLong() xor XOR_MASK).toInt().toByte()
                    // Each char is the previous char plus a delta, where the delta is the masked
                    // entry plus addKey, narrowed, then XORed with xorKey.
                    slot.current = slot.previous + ((value + addKey).toByte().toInt() xor xorKey.toInt())
                } else {
                    val value = (shortTable!![slot.index--].toLong() xor XOR_MASK).toInt().toShort()
                    slot.current = slot.previous + ((value + addKey).toShort().toInt() xor xorKey.toInt())
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.count++
            }
        }
        out[0] = builder.toString()
    }

    /** Decodes a reflective method name from [methodNameTable] into [out] at index 0. */
    private fun decodeName(seed: Int, lengthKey: Int, offsetSeed: Byte, out: Array<Any?>) {
        // lengthKey must be zero or negative. For -n, the array holds 2n+1 bytes and the loop
        // stops after writing index 2n.
        var pos = 4 - offsetSeed * 3
        val table = methodNameTable
        val doubled = lengthKey * 2
        var value = 122 - seed * 54
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var k: Int
        // With no table, the first byte is taken from last + pos; otherwise it is 122 - seed * 54.
        if (table == null) {
            value = last + pos
            pos++
            k = 0
        } else {
            k = 0
        }
        while (true) {
            bytes[k] = value.toByte()
            val next = k + 1
            // Both callers in decodeString pass lengthKey 0, so they get a one-byte name and
            // methodNameTable is never read.
            if (k == last) {
                // Each byte maps to the char with the same unsigned value.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // Each following byte is a running sum of the table entries, starting at pos.
            value += table!![pos]
            pos++
            k = next
        }
    }
}
