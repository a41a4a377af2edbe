/*
 * Requests the accounts of one payment instrument for a user and returns the response parsed as
 * CardBalance. fetchAccounts builds the path and endpoint from environmentConfig, computes five
 * arguments from platform calls and passes them to decode, which writes a string into a one-slot
 * array. That string becomes the HTTP method, or the localized GET method name when it is empty.
 * decode reads the companion's tables and keys and resolves helper methods by reflection. Each
 * resolved Method is cached in ReflectionCache.methodCache under a fixed integer, so only the
 * first call pays for the lookup.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import java.lang.reflect.Method
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

/**
 * A wrapper class around [ApiRequestConfig] to make api requests on account endpoints.
 */
class AccountsApi(context: ServiceContext, config: HttpConfiguration) : ApiRequestConfig(context, config) {

    /**
     * Suspends while dataProvider runs the request and returns whatever executeTyped produces,
     * without inspecting it.
     */
    suspend fun fetchAccounts(userId: String, paymentInstrumentId: String): ApiResult<CardBalance> {
        // Both ids are inserted as given, with no encoding; for example, user "u1" and instrument
        // "p9" give /<servicePath>/apps/<appId>/users/u1/paymentInstruments/p9/accounts.
        val path = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/users/" + userId +
            "/paymentInstruments/" + paymentInstrumentId + "/accounts"
        // The endpoint gets base URL plus path, while buildHttpRequest below receives only the
        // path.
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val provider = dataProvider
        val elapsedCpuTime = Process.getElapsedCpuTime()
        // compareTo yields -1, 0 or 1, so lengthSeed is -1 minus that sign; a positive CPU time
        // gives -1 - 1 = -2.
        val lengthSeed = -1 - elapsedCpuTime.compareTo(0L)
        // Shifts the thread id right by 22 bits, subtracts 85 and truncates to a byte; any tid
        // below 2^22 shifts to 0 and gives -85.
        val mask = ((Process.myTid() shr 22) - 85).toByte()
        val minVolume = AudioTrack.getMinVolume()
        // Maps the sign of the minimum volume to 1, 0 or -1 before adding the constant; a minimum
        // of 0.0 leaves just the constant.
        val step = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) - 1023845178
        val addend = (122 - ExpandableListView.getPackedPositionType(0L)).toShort()
        // getDefaultSize returns the given size 0 for an unspecified (zero) measure spec, so start
        // equals the constant.
        val start = View.getDefaultSize(0, 0) + 1610940501
        // decode returns its string through this one-slot array rather than a return value.
        val out = arrayOfNulls<Any>(1)
        decode(lengthSeed, mask, step, addend, start, out)
        // Every non-throwing path through decode writes a String to out[0], so the cast holds; an
        // empty result falls back to the GET string resource.
        val request = buildHttpRequest((out[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_get) }, path)
        val type = AccountListType().type
        val result = provider.executeTyped<CardBalance>(endpoint, request, type)
        // callCounter is not written in this file, so while it stays 0 callParity becomes 87 % 128
        // = 87.
        val tick = callCounter + 87
        callParity = tick % 128
        return result
    }

    private companion object {
        /**
         * Entries and keys are XORed with this mask as Longs, then truncated with toInt, so only
         * the low 32 bits of the mask affect the result.
         */
        private const val XOR_MASK = -0x36907d1250ae207dL

        /**
         * decodeName reads its bytes from here, and decode takes its seed byte from index 1.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 116
        /**
         * Used as the source only when byteTable is null.
         */
        private var shortTable: ShortArray? = null
        /**
         * Updated during decoding; the parity of the tick sum picks a branch inside the character
         * loop.
         */
        private var decodeCounter = 0
        private var decodeParity = 1
        private var callCounter = 0
        private var callParity = 1
        /**
         * These three keys are unmasked with XOR_MASK before being used as an index offset, a
         * length addend or a step argument.
         */
        private var indexKey = 816521256
        private var lengthKey = -1353588858
        private var stepKey = -1839760382
        private var byteTable: ByteArray? = byteArrayOf()

        /**
         * Rebuilds an encoded string from [byteTable] or [shortTable], chaining each char on the previous one.
         */
        private fun decode(lengthSeed: Int, mask: Byte, step: Int, addend: Short, start: Int, out: Array<Any?>) {
            // When neither table holds entries, returns an empty string before any reflective
            // lookup.
            if ((byteTable?.size ?: 0) == 0 && (shortTable?.size ?: 0) == 0) { out[0] = ""; return }
            // DecodeState carries position, current and previous char, and count between the
            // reflective helper and the loop below.
            val state = DecodeState()
            val builder = StringBuilder()
            val key = lengthKey
            // Gets the length by invoking a cached static (Int, Int) method with lengthSeed and
            // lengthKey.
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = key
                args[0] = lengthSeed
                // Key 846770629 is also used when computing the position below, so both lookups
                // share one cached Method.
                var method = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val holder = ReflectionCache.loadClass(
                        934 - ImageFormat.getBitsPerPixel(0),
                        35 - Gravity.getAbsoluteGravity(0, 0),
                        ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                    ) as Class<*>
                    // Both name seeds come from nameTable[1] minus 1, truncated to a byte.
                    val firstByte = (nameTable!![1] - 1).toByte()
                    val secondByte = firstByte
                    val name = arrayOfNulls<Any>(1)
                    decodeName(firstByte.toInt(), secondByte.toInt(), secondByte.toShort(), name)
                    method = holder.getMethod(name[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Unwraps the InvocationTargetException cause so the caller sees the helper's own
                // exception.
                throw e.cause ?: e
            }
            // A length of -1 means the real length must be read from a table entry.
            val flagged = if (length == -1) 1 else 0
            if (flagged != 0) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    // Maps each entry through a cached static one-Int method that returns a Byte,
                    // filling a new array.
                    for (i in 0 until size) {
                        val entry = table[i]
                        decoded[i] = try {
                            val args = arrayOf<Any?>(entry.toInt())
                            var method = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val classId = Color.rgb(0, 0, 0) + 16778151
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val holder = ReflectionCache.loadClass(
                                    classId,
                                    36 - currentThreadTimeMillis.compareTo(-1L),
                                    KeyEvent.normalizeMetaState(0).toChar()
                                ) as Class<*>
                                val thirdByte = nameTable!![1]
                                val fourthByte = thirdByte
                                val name = arrayOfNulls<Any>(1)
                                decodeName(
                                    (thirdByte - 1).toByte().toInt(),
                                    fourthByte.toInt(),
                                    (fourthByte - 1).toByte().toShort(),
                                    name
                                )
                                method = holder.getMethod(name[0] as String, Int::class.java)
                                ReflectionCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Only the local reference changes; byteTable keeps its bytes, and the length
                    // read below indexes byteTable itself.
                    table = decoded
                }
                if (table != null) {
                    val source = byteTable
                    val indexKeyValue = indexKey
                    // The table position comes from the same two-Int method, called with start and
                    // indexKey.
                    val position = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexKeyValue
                        args[0] = start
                        var method = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val holder = ReflectionCache.loadClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 935,
                                35 - View.resolveSizeAndState(0, 0, 0),
                                (KeyEvent.getMaxKeyCode() shr 16).toChar()
                            ) as Class<*>
                            val firstByte = (nameTable!![1] - 1).toByte()
                            val secondByte = firstByte
                            val name = arrayOfNulls<Any>(1)
                            decodeName(firstByte.toInt(), secondByte.toInt(), secondByte.toShort(), name)
                            method = holder.getMethod(name[0] as String, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Unmasks the entry and adds the unmasked lengthKey, then truncates to a byte,
                    // so the length stays in -128..127. A sum that wraps negative skips decoding
                    // and yields an empty string.
                    length = ((source!![position].toLong() xor XOR_MASK).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                    val tick = decodeCounter + 113
                    decodeParity = tick % 128
                } else {
                    // Short-table variant: the index is start plus the unmasked indexKey, and the
                    // sum is truncated to a short.
                    length = ((shortTable!![start + (indexKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A non-positive length leaves the builder empty, so out[0] gets "".
            if (length > 0) {
                // Reading runs backward from the end of the span; for example, start 10, length 4
                // and an unmasked key of 0 give base 12, and the flagged case adds 1 to reach 13.
                val base = start + length - 2 + (indexKey.toLong() xor XOR_MASK).toInt()
                val extra: Int
                if (flagged != 0) {
                    val tick = decodeCounter + 25
                    decodeParity = tick % 128
                    extra = 1
                } else {
                    extra = 0
                }
                state.position = base + extra
                val stepKeyValue = stepKey
                // Writes the first char into the state and hands back the builder
                val appended = try {
                    // Argument order matches the (Any, Int, Int, Any) signature: state, step,
                    // stepKey, builder.
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = stepKeyValue
                    args[1] = step
                    args[0] = state
                    var method = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        method = (ReflectionCache.loadClass(
                            elapsedCpuTime.compareTo(0L) + 276,
                            TextUtils.indexOf("", '0') + 36,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                // Seeds the chain, since each later char is computed from previous.
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (i in 0 until size) {
                        // Each byte is XORed with the mask into a copy; the loop reads byteTable
                        // directly, and this copy only makes fromBytes non-zero.
                        decoded[i] = (table[i].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val fromBytes = if (table != null) 1 else 0
                // The first char is already appended, so the loop adds length - 1 more; a length
                // of 4 runs three times.
                state.count = 1
                while (state.count < length) {
                    if (fromBytes == 0) {
                        // Reads the short at the current position, then steps backward; the new
                        // char is previous plus (entry + addend) XOR mask, with char arithmetic
                        // wrapping at 65536.
                        val entry = (shortTable!![state.position--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((entry + addend).toShort().toInt() xor mask.toInt())).toChar()
                    } else {
                        // Odd ticks take the first branch and even ticks the second; the even
                        // branch walks backward like the short path.
                        val tick = decodeParity + 119
                        decodeCounter = tick % 128
                        if (tick % 2 != 0) {
                            val entry = (byteTable!![state.position].toLong() / -3931779992310915197L).toInt().toByte()
                            state.current = (state.previous.code * ((entry + addend).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val entry = (byteTable!![state.position--].toLong() xor XOR_MASK).toInt().toByte()
                            state.current = (state.previous.code + ((entry + addend).toByte().toInt() xor mask.toInt())).toChar()
                        }
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Writes the result even when no character was appended.
            out[0] = builder.toString()
        }

        /** Builds a reflective member name from [nameTable]. */
        private fun decodeName(seed: Int, base: Int, shift: Short, out: Array<Any?>) {
            // Writes 1 - 3*shift bytes, reading from index 4 - 4*seed upward and subtracting each
            // read byte from the running value. For example, shift -1 and seed 0 give four bytes
            // built from table entries 4, 5 and 6.
            var value = 122 - base * 54
            val table = nameTable
            var index = 3 - seed * 4
            val scaled = shift * 3
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var written = 0
            if (table == null) {
                // With no table, the value is offset by 3*shift.
                value += -last
            }
            while (true) {
                bytes[written] = value.toByte()
                index++
                if (written == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name length equals the
                    // byte count.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val next = table!![index]
                written++
                value += -next
            }
        }
    }
}
