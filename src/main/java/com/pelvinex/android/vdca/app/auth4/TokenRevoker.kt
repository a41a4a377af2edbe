/*
 * Revokes an access token. postRevocation builds a form body from three key/value pairs, one value
 * being the access token, and posts it with the token to the revocation path under the
 * environment's base URL. It parses the reply as UserAuthenticatedDetails. Every other string the
 * request needs, including the parameter names, the content type and the HTTP method, comes from
 * the companion's decodeString, fed with arguments computed from Android framework calls.
 * decodeString loads its helper methods by reflection through ReflectionCache, resolving each once
 * under a fixed integer key, and rethrowingCause unwraps the errors those calls throw.
 */
package com.pelvinex.android.vdca.app.auth4

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot

import java.lang.reflect.Method

class TokenRevoker(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Public entry point; it forwards the token unchanged and returns the result of postRevocation
     * as it is.
     */
    suspend fun revoke(accessToken: String): ApiResult<UserAuthenticatedDetails> {
        return postRevocation(accessToken)
    }

    private suspend fun postRevocation(accessToken: String): ApiResult<UserAuthenticatedDetails> {
        val url =
            "${environmentConfig.baseUrl()}" + "/oauth2/lcm/token/authorized/revocation"
        // Each decoded key and value is interned, so repeated revocations reuse one String
        // instance per text. mapOf keeps insertion order, so the pairs reach QueryEncoder in the
        // order written.
        val params = mapOf(
            decodeString(
                -64 - Color.argb(0, 0, 0, 0),
                (-99 - Gravity.getAbsoluteGravity(0, 0)).toByte(),
                391108808 - sign(SystemClock.currentThreadTimeMillis(), -1L),
                (ViewConfiguration.getScrollBarSize() shr 8).toShort(),
                MotionEvent.axisFromString("") - 481643515
            ).intern() to accessToken,
            decodeString(
                -64 - TextUtils.getTrimmedLength(""),
                (103 - sign(Process.getElapsedCpuTime())).toByte(),
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 391108807,
                (ViewConfiguration.getTapTimeout() shr 16).toShort(),
                (ViewConfiguration.getWindowTouchSlop() shr 8) - 481643511
            ).intern() to decodeString(
                KeyEvent.normalizeMetaState(0) - 64,
                ((KeyEvent.getMaxKeyCode() shr 16) + 113).toByte(),
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 391108788,
                KeyEvent.keyCodeFromString("").toShort(),
                -481643497 - Process.getGidForName("")
            ).intern()
        )
        val queryParams = QueryEncoder.buildQuery(params)
        // type carries the decoded content type for executeForm, while body is also copied into
        // the built request below.
        val content = Content2(
            body = queryParams,
            type = decodeString(
                -64 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                (sign(SystemClock.uptimeMillis()) + 61).toByte(),
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 391108788,
                (ViewConfiguration.getTapTimeout() shr 16).toShort(),
                View.MeasureSpec.getMode(0) - 481643484
            ).intern()
        )
        // The value derived from the URL is passed to executeForm together with the request, the
        // content and the response type.
        val typeHashMap = ValueSanitizer.sanitizeAll(url)
        // The access token travels twice: once as a form parameter inside the body and once as the
        // accessToken argument here.
        val request = buildHttpRequest(
            method = decodeString(
                ((Process.getThreadPriority(0) + 20) shr 6) - 64,
                (123 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                391108770 - ExpandableListView.getPackedPositionChild(0L),
                (Process.myTid() shr 22).toShort(),
                -481643450 - sign(SystemClock.uptimeMillis())
            ).intern(),
            path = url,
            body = content.body,
            accessToken = accessToken
        )
        // The anonymous TypeToken subclass keeps UserAuthenticatedDetails available at runtime, so
        // the response can be parsed into it.
        return dataProvider.executeForm(typeHashMap, request, content, object : TypeToken<UserAuthenticatedDetails>() {}.type)
    }

    private companion object {
        // 0xc96f82edaf51df83 as a signed long
        private const val MASK = -0x36907d1250ae207dL
        /**
         * Both offsets are used raw, as second arguments to a reflective two-int call, and xored
         * with MASK, as corrections added to table indexes and lengths.
         */
        private const val INDEX_OFFSET = -1276865409
        private const val LENGTH_OFFSET = -1353588804
        /**
         * Passed only to the reflective call that seeds the first character of each decoded
         * string.
         */
        private const val CHAR_SEED = 1205991470

        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Short-valued counterpart of keyData; decodeString reads it only on the branches taken
         * when keyData is null.
         */
        private val shortKeyData: ShortArray? = null
        private val keyData: ByteArray? = byteArrayOf()

        /**
         * Three-way comparison against pivot: sign(7) is 1, sign(-1, -1) is 0 and sign(-5, -1) is
         * -1.
         */
        private fun sign(value: Long, pivot: Long = 0L): Int =
            if (value < pivot) -1 else if (value == pivot) 0 else 1

        // Reflective calls fail with a wrapper; the wrapped cause is what gets thrown.
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // A failure with no cause is rethrown as it is, so only wrapped exceptions are
                // unwrapped.
                throw e.cause ?: e
            }

        // Rebuilds an obfuscated string from the key tables, one character at a time.
        private fun decodeString(lengthSeed: Int, xorKey: Byte, startSeed: Int, shift: Short, indexSeed: Int): String {
            // An empty key table returns an empty string before any reflective work; a null table
            // does not take this exit.
            if (keyData?.isEmpty() == true) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            // The first length comes from a reflective two-int call on lengthSeed and
            // LENGTH_OFFSET, cached under the same key as the index lookup below.
            var length = rethrowingCause {
                var method = ReflectionCache.cache.get(846770629)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        935 - ExpandableListView.getPackedPositionGroup(0L),
                        sign(SystemClock.elapsedRealtimeNanos()) + 34,
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                    ) as Class<*>
                    method = owner.getMethod(decodeMethodName(-1, 1, 0), Int::class.java, Int::class.java)
                    ReflectionCache.cache.put(846770629, method)
                }
                (method as Method).invoke(null, lengthSeed, LENGTH_OFFSET) as Int
            }
            // A result of -1 means the length must be read from a key table instead; flagged also
            // adds 1 to the start index computed later.
            val flagged = if (length == -1) 1 else 0
            if (flagged != 0) {
                // Each byte of a non-null table is passed through a reflective one-int call into a
                // fresh array, and keyData itself is left untouched.
                var key = keyData
                if (key != null) {
                    val copy = ByteArray(key.size)
                    for (index in key.indices) {
                        val value = key[index]
                        copy[index] = rethrowingCause {
                            var method = ReflectionCache.cache.get(-1246920362)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 935,
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                                    (TextUtils.lastIndexOf("", '0') + 1).toChar()
                                ) as Class<*>
                                method = owner.getMethod(decodeMethodName(-1, 0, 0), Int::class.java)
                                ReflectionCache.cache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        }
                    }
                    key = copy
                }
                // The byte table is used when present, otherwise the short table. Either way, the
                // stored entry is unmasked with MASK, has LENGTH_OFFSET xor MASK added, and is
                // truncated back to the entry's width before widening to Int.
                length = if (key != null) {
                    // For the byte table, the entry position comes from the same reflective
                    // two-int call, here on indexSeed and INDEX_OFFSET.
                    val position = rethrowingCause {
                        var method = ReflectionCache.cache.get(846770629)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 935,
                                Color.green(0) + 35,
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            ) as Class<*>
                            method = owner.getMethod(decodeMethodName(-1, 1, 0), Int::class.java, Int::class.java)
                            ReflectionCache.cache.put(846770629, method)
                        }
                        (method as Method).invoke(null, indexSeed, INDEX_OFFSET) as Int
                    }
                    ((keyData!![position].toLong() xor MASK).toInt().toByte() +
                        (LENGTH_OFFSET.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    ((shortKeyData!![indexSeed + (INDEX_OFFSET.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                        (LENGTH_OFFSET.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips character building and returns whatever the builder
            // holds, which is empty.
            if (length > 0) {
                // The start index points at the last table entry for this string, because the loop
                // below reads entries backwards with slot.index--.
                slot.index = indexSeed + length - 2 + (INDEX_OFFSET.toLong() xor MASK).toInt() + flagged
                // After this call, slot.current must hold the first character, since it is
                // appended right away and then becomes slot.previous.
                val seeded = rethrowingCause {
                    var method = ReflectionCache.cache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            277 - KeyEvent.keyCodeFromString(""),
                            36 - sign(ViewConfiguration.getGlobalActionKeyTimeout()),
                            (-1 - Process.getGidForName("")).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.cache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, slot, startSeed, CHAR_SEED, builder)
                }
                (seeded as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var key = keyData
                if (key != null) {
                    val copy = ByteArray(key.size)
                    for (index in key.indices) {
                        copy[index] = (key[index].toLong() xor MASK).toInt().toByte()
                    }
                    key = copy
                }
                // Selects the byte table when keyData is non-null and the short table otherwise,
                // for every character in the loop.
                val fromBytes = if (key != null) 1 else 0
                slot.position = 1
                // Each further character is the previous one plus the unmasked entry, shifted by
                // shift and xored with xorKey. For example, previous 'A' (65), entry 3, shift 0
                // and xorKey 1 give 65 + (3 xor 1) = 67, 'C'.
                while (slot.position < length) {
                    if (fromBytes != 0) {
                        val value = (keyData!![slot.index--].toLong() xor MASK).toInt().toByte()
                        // The shifted value is cut to a byte before the xor, so it wraps into
                        // -128..127, and a negative step moves the character code backwards.
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortKeyData!![slot.index--].toLong() xor MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.position++
                }
            }
            return builder.toString()
        }

        // Builds the name of a reflectively looked-up method.
        private fun decodeMethodName(start: Short, step: Byte, half: Byte): String {
            // The first output byte is step * 54 + 68, and out has half * 2 + 1 bytes.
            var value = step * 54 + 68
            val source = methodNameBytes
            val last = half * 2
            var sourceIndex = start + 4
            val out = ByteArray(last + 1)
            var outIndex = -1
            // A null table replaces the start value with sourceIndex + last before the loop
            // begins.
            if (source == null) {
                outIndex = -1
                value = sourceIndex + last
            }
            while (true) {
                outIndex++
                sourceIndex++
                out[outIndex] = value.toByte()
                // Stops right after writing index last, so out is filled exactly, and the table is
                // read last times.
                if (outIndex == last) break
                // Later bytes are running sums: a start of 100 with table entries 2 and -3 gives
                // bytes 100, 102 and 99.
                value = source!![sourceIndex] + value
            }
            return String(out, Charsets.ISO_8859_1)
        }
    }

}
