/*
 * Reports whether the device has a connected active network, and rebuilds strings from packed int
 * blocks. isNetworkConnected asks decodeString for the connectivity service name, falls back to a
 * string resource when that name is empty, then reads the manager's active NetworkInfo.
 * decodeString runs each two-int block through sixteen Feistel-style rounds and two final key
 * XORs, using BlockCipher state and static methods found by reflection. decodeBytes builds those
 * method names from nameBytes. The functions share the top-level mutable counters and tables, and
 * resolved Method objects are cached in ReflectionCache.methods under fixed integer ids.
 */
package com.pelvinex.loginUi.entities

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

// Lookup table used to rebuild reflective method names.
private var nameBytes: ByteArray? = byteArrayOf()
private var nameSeed = 12
/**
 * Rewritten modulo 128 from decodeSeed during each key pass in decodeString.
 */
private var decodeState = 0
private var decodeSeed = 1
/**
 * Set to (flowSeed + 79) % 128 on entry to isNetworkConnected; for example, flowSeed 1 gives 80.
 */
private var flowState = 0
/**
 * Rewritten from flowState on the way out, so the branch parity of each call depends on the path
 * the previous call took.
 */
private var flowSeed = 1
/**
 * Key schedule for decodeString. Each entry is passed through a reflective int-to-int method
 * before use, and every block indexes 18 entries.
 */
private var decodeKeys: IntArray? = intArrayOf()

/**
 * Returns true only when a ConnectivityManager is obtained and its activeNetworkInfo is non-null
 * and connected; every other path ends in the false return or a throw.
 */
fun Context.isNetworkConnected(): Boolean {
    val unusedMod = 2 % 2
    // The parity of step selects one of two lookups. Both pass an empty array to decodeString,
    // which yields an empty string, so the service name comes from
    // R.string.connectivity_service_name either way.
    val step = flowSeed + 79
    flowState = step % 128
    val manager: ConnectivityManager?
    if (step % 2 != 0) {
        val nameLength = 39 % KeyEvent.getModifierMetaStateMask().toByte()
        val out = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), nameLength, out)
        // ifEmpty is what lets the resource name take over. The nullable cast gives null if
        // getSystemService returns null.
        manager = getSystemService((out[0] as String).intern().ifEmpty { getString(R.string.connectivity_service_name) }) as ConnectivityManager?
    } else {
        val nameLength = 11 - KeyEvent.getModifierMetaStateMask().toByte()
        val out = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), nameLength, out)
        manager = getSystemService((out[0] as String).intern().ifEmpty { getString(R.string.connectivity_service_name) }) as ConnectivityManager?
    }
    if (manager != null) {
        val next = flowState + 9
        flowSeed = next % 128
        val parity = next % 2
        // activeNetworkInfo is null when no network is active, and that case falls through to the
        // false result.
        val info: NetworkInfo? = manager.activeNetworkInfo
        if (parity == 0) {
            val trap = 30 / 0
            if (info != null) {
                return info.isConnected
            }
        } else if (info != null) {
            return info.isConnected
        }
    }
    val next = flowState + 27
    flowSeed = next % 128
    if (next % 2 == 0) {
        throw NullPointerException()
    }
    return false
}

// Decodes an obfuscated string from packed 32-bit blocks with an 18-entry key schedule.
private fun decodeString(encoded: IntArray, length: Int, objOut: Array<Any?>) {
    // Empty input returns early, before any key pass, reflective lookup or counter update, so
    // length is never read.
    if (encoded.isEmpty()) { objOut[0] = ""; return }
    val unusedMod = 2 % 2
    val state = BlockCipher()
    val block = CharArray(4)
    // Two chars per input int: each int contributes its high and its low 16-bit half.
    val output = CharArray(encoded.size * 2)
    var keys = decodeKeys
    if (keys != null) {
        val size = keys.size
        val transformed = IntArray(size)
        val step = decodeSeed + 7
        decodeState = step % 128
        val parity = step % 2
        var index = 0
        // Maps every key through the cached static method. The transformed copy replaces keys,
        // while decodeKeys itself keeps its contents.
        while (index < size) {
            val key = keys[index]
            val value: Int
            try {
                // On a cache miss, the owner class is loaded and decodeBytes builds the method
                // name; later calls reuse the Method stored under the same id.
                var method = ReflectionCache.methods.get(1145060368)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        864 - TextUtils.lastIndexOf("", '0'),
                        35 - TextUtils.indexOf("", ""),
                        (View.combineMeasuredStates(0, 0) + 43571).toChar()
                    ) as Class<*>
                    val first = (-nameBytes!![3]).toByte()
                    val second = (first - 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(first, second.toInt(), (second + 1).toByte().toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(1145060368, method)
                }
                value = (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                // Unwraps the reflective wrapper, so callers see the invoked method's own
                // exception instead of InvocationTargetException.
                throw e.cause ?: e
            }
            transformed[index] = value
            index++
            val next = decodeSeed + 69
            decodeState = next % 128
            val nextParity = next % 2
        }
        keys = transformed
    }
    val size = keys!!.size
    val roundKeys = IntArray(size)
    // A second pass transforms decodeKeys again, and its first size entries become the round keys.
    // Both passes read the same decodeKeys, so their lengths match.
    var sourceKeys = decodeKeys
    if (sourceKeys != null) {
        val step = decodeSeed + 65
        decodeState = step % 128
        val parity = step % 2
        val count = sourceKeys.size
        val transformed = IntArray(count)
        for (index in 0 until count) {
            val key = sourceKeys[index]
            val value: Int
            try {
                var method = ReflectionCache.methods.get(1145060368)
                if (method == null) {
                    val classId = 865 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    val nameLength = TextUtils.getTrimmedLength("") + 35
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.loadClass(
                        classId,
                        nameLength,
                        (43571 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                    ) as Class<*>
                    val first = (-nameBytes!![3]).toByte()
                    val second = (first - 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(first, second.toInt(), (second + 1).toByte().toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(1145060368, method)
                }
                value = (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            transformed[index] = value
        }
        sourceKeys = transformed
    }
    System.arraycopy(sourceKeys, 0, roundKeys, 0, size)
    state.index = 0
    // Each block reads encoded[index] and encoded[index + 1], so encoded needs an even size for
    // the last block to stay in bounds.
    while (state.index < encoded.size) {
        // toChar keeps the low 16 bits, so 0x00410042 splits into chars 0x0041 and 0x0042, and the
        // next two lines reassemble the same int.
        block[0] = (encoded[state.index] shr 16).toChar()
        block[1] = encoded[state.index].toChar()
        block[2] = (encoded[state.index + 1] shr 16).toChar()
        block[3] = encoded[state.index + 1].toChar()
        state.left = (block[0].code shl 16) + block[1].code
        state.right = (block[2].code shl 16) + block[3].code
        // Paired with the matching reverseKeys call after the rounds, applied to the same
        // roundKeys array for every block.
        BlockCipher.reverseKeys(roundKeys)
        for (round in 0 until 16) {
            // Each round XORs left with its round key and feeds it to roundFunction. The
            // reflective call's result becomes the new right, and the old right moves to left.
            state.left = state.left xor roundKeys[round]
            val mixed = BlockCipher.roundFunction(state.left)
            val value: Int
            try {
                var method = ReflectionCache.methods.get(-416496421)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        1535 - (ViewConfiguration.getTapTimeout() shr 16),
                        (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>
                    val first: Byte = 1
                    val second = (-first).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(first, second.toInt(), (second + 1).toByte().toInt(), name)
                    method = owner.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(-416496421, method)
                }
                value = (method as Method).invoke(null, state, mixed, state, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            state.left = state.right
            state.right = value
        }
        // Undoes the last round's swap, then XORs with keys 16 and 17, which is why the schedule
        // needs 18 entries.
        val tmp = state.left
        state.left = state.right
        state.right = tmp
        state.right = state.right xor roundKeys[16]
        state.left = state.left xor roundKeys[17]
        val leftResult = state.left
        val rightResult = state.right
        block[0] = (state.left ushr 16).toChar()
        block[1] = state.left.toChar()
        block[2] = (state.right ushr 16).toChar()
        block[3] = state.right.toChar()
        BlockCipher.reverseKeys(roundKeys)
        // The output offset is twice the int index, so the block starting at int i fills chars 2i
        // to 2i + 3.
        output[state.index * 2] = block[0]
        output[state.index * 2 + 1] = block[1]
        output[state.index * 2 + 2] = block[2]
        output[state.index * 2 + 3] = block[3]
        try {
            var method = ReflectionCache.methods.get(-1097717680)
            if (method == null) {
                val cpuTime = android.os.Process.getElapsedCpuTime()
                val owner = ReflectionCache.loadClass(
                    (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 1924,
                    TextUtils.getOffsetAfter("", 0) + 36,
                    (13116 - Color.argb(0, 0, 0, 0)).toChar()
                ) as Class<*>
                val first: Byte = 0
                val second = (first - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeBytes(first, second.toInt(), (second + 1).toByte().toInt(), name)
                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.methods.put(-1097717680, method)
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // Only the first length chars are kept, and length must not exceed encoded.size * 2.
    objOut[0] = String(output, 0, length)
}

/**
 * Produces count * 3 + 1 bytes. The first byte is seed + 99, and each later byte adds the next
 * nameBytes entry from start + 5 onward. For example, count 2 yields seven bytes from six table
 * entries.
 */
private fun decodeBytes(seed: Byte, start: Int, count: Int, objOut: Array<Any?>) {
    var value = seed + 99
    val table = nameBytes
    var position = start + 4
    val last = count * 3
    val bytes = ByteArray(last + 1)
    var index = -1
    if (table == null) {
        value = position + last
    }
    while (true) {
        index++
        position++
        bytes[index] = value.toByte()
        if (index == last) {
            // Each byte maps to the char with the same low 8 bits.
            objOut[0] = String(bytes, Charsets.ISO_8859_1)
            return
        }
        // The running sum is an Int truncated to a byte on each store, so values past 8 bits wrap.
        value += table!![position]
    }
}
