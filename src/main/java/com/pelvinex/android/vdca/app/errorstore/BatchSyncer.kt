/*
 * Sends one authenticators request per key through an AuthenticatorsRequest, repeats it once for a
 * key whose first reply is an ApiResult.ErrorResult, and otherwise logs a decoded message through
 * HttpLogger. The companion object holds counters and tables shared by every instance.
 * processBatch and decodeString both move the cursor and state fields modulo 128, so the parity
 * checks in each depend on earlier calls. decodeString relies on three reflective helpers; each
 * resolves its Method once, names it through decodeBytes and caches it in ReflectionCache under a
 * fixed key.
 */
package com.pelvinex.android.vdca.app.errorstore

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.biometrics.AuthenticatorsRequest
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import java.lang.reflect.Method

/**
 * Requests authenticators for each given key, retrying once when the first request returns an error result.
 */
class BatchSyncer {

    /**
     * Exposed as a public field for Java callers; processBatch reads it for every request, so
     * replacing it affects the next key handled.
     */
    @JvmField
    var repository = AuthenticatorsRequest(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())

    /**
     * All fields below are static, so every BatchSyncer instance reads and advances the same
     * cursors and tables.
     */
    companion object {
        @JvmStatic
        private var keyBytes: ByteArray? = null
        @JvmStatic
        private var keySeed = 0
        @JvmStatic
        private var cursorA = 0
        @JvmStatic
        private var cursorB = 1
        @JvmStatic
        private var stateIndex = 0
        @JvmStatic
        private var stateStep = 1
        @JvmStatic
        private var charKey: Char = '\u0000'
        @JvmStatic
        private var charTable: CharArray? = null

        // Runs once when the companion is first used, so the tables are set before any decode call
        // reads them.
        init {
            initTables()
            // With stateStep still 1, this sets stateIndex to 10, and since stateIndex is assigned
            // nowhere else, every empty-token check in processBatch computes 10 + 17 = 27.
            stateIndex = (stateStep + 9) % 128
        }

        @JvmStatic
        private fun initTables() {
            keyBytes = ByteArray(0)
            keySeed = 82
            charTable = CharArray(0)
            charKey = '\uf4e8'
        }

        /** Decodes an obfuscated string of the given length into out[0]. */
        @JvmStatic
        private fun decodeString(length: Int, key: String?, index: Byte, out: Array<Any?>) {
            // keyArr is dereferenced with !! below, so a null key throws as soon as any character
            // is read.
            val keyArr = key?.toCharArray()
            val ctx = CipherState()
            // Each charTable entry passes through invokeChars on every call, and a null table
            // leaves tableCopy null.
            val tableCopy = charTable?.let { t -> CharArray(t.size) { idx -> invokeChars(t[idx].code) } }
            val charKeyChar: Char = charKey
            // n is the side of the square table, since entries are addressed as row * n + column.
            val n = invokeChars(charKeyChar.code).code
            val result = CharArray(length)
            var pos = length
            // An odd length leaves one unpaired last character, which is shifted down by index on
            // its own, and pos shrinks so the pair loop stops before it.
            if (length % 2 != 0) {
                val step = cursorB + 21
                cursorA = step % 128
                pos = length - 1
                result[pos] = (keyArr!![pos].code - index).toChar()
            }
            if (pos > 1) {
                val step = cursorA + 67
                cursorB = step % 128
                // The cursor parity picks where pairing starts: an even step starts at index 1 and
                // an odd one at 0.
                ctx.pos = if (step % 2 == 0) 1 else 0
                while (ctx.pos < pos) {
                    ctx.first = keyArr!![ctx.pos]
                    ctx.second = keyArr[ctx.pos + 1]
                    // Two equal characters are each shifted down by index instead of being looked
                    // up in the table.
                    if (ctx.first == ctx.second) {
                        result[ctx.pos] = (ctx.first.code - index).toChar()
                        result[ctx.pos + 1] = (ctx.second.code - index).toChar()
                    } else {
                        // The branch depends first on whether invokeEnum's result equals ctx.colB
                        // and then on whether both characters share a row.
                        val check = invokeEnum(ctx, n)
                        if (check == ctx.colB) {
                            val step2 = cursorA + 41
                            cursorB = step2 % 128
                            val firstIdx = invokeIndex(ctx, n)
                            val secondIdx = ctx.rowB * n + ctx.colB
                            result[ctx.pos] = tableCopy!![firstIdx]
                            result[ctx.pos + 1] = tableCopy[secondIdx]
                        } else if (ctx.rowA == ctx.rowB) {
                            // Same row: each column moves one step left with wraparound, and
                            // adding n - 1 before the modulo keeps it non-negative; with n = 5,
                            // column 0 becomes 4.
                            ctx.colA = (ctx.colA + n - 1) % n
                            ctx.colB = (ctx.colB + n - 1) % n
                            val firstIdx = ctx.rowA * n + ctx.colA
                            val secondIdx = ctx.rowB * n + ctx.colB
                            result[ctx.pos] = tableCopy!![firstIdx]
                            result[ctx.pos + 1] = tableCopy[secondIdx]
                        } else {
                            // Different rows and columns: the columns are swapped between the two
                            // rows, picking the opposite corners of the rectangle the pair spans.
                            val firstIdx = ctx.rowA * n + ctx.colB
                            val secondIdx = ctx.rowB * n + ctx.colA
                            result[ctx.pos] = tableCopy!![firstIdx]
                            result[ctx.pos + 1] = tableCopy[secondIdx]
                        }
                    }
                    ctx.pos += 2
                }
            }
            // Each turn advances the cursors; an odd step xors with one mask and jumps 75 places,
            // leaving the characters in between untouched, while an even step xors with the other
            // mask and moves on by one.
            var idx2 = 0
            while (idx2 < length) {
                val step = cursorB + 117
                cursorA = step % 128
                if (step % 2 != 0) {
                    result[idx2] = (result[idx2].code xor 0xE4C).toChar()
                    idx2 += 75
                } else {
                    result[idx2] = (result[idx2].code xor 0x359A).toChar()
                    idx2++
                }
            }
            out[0] = String(result)
        }

        /** Builds a reflective method name from the key bytes into out[0]. */
        @JvmStatic
        private fun decodeBytes(offset: Short, length: Byte, keyIdx: Int, out: Array<Any?>) {
            // The buffer holds length * 3 + 1 bytes, because the loop writes once more before its
            // break check; a length of 0 yields one byte.
            val totalLen = length * 3
            val kb = keyBytes
            var carry = keyIdx * 2 + 103
            var accum = offset + 4
            val buf = ByteArray(totalLen + 1)
            var bufIdx = 0
            // With no key bytes the first byte comes from accum - totalLen, and the loop can then
            // finish only if totalLen is 0, since any later step reads kb.
            if (kb == null) {
                carry = accum - totalLen
                bufIdx = 0
            }
            while (true) {
                accum++
                buf[bufIdx] = (carry).toByte()
                if (bufIdx == totalLen) break
                // Each later byte is the previous one minus the next key byte, reading keyBytes
                // from offset + 5 onward.
                carry += -kb!![accum]
                bufIdx++
            }
            // Each byte becomes the char with the same unsigned value.
            out[0] = String(buf, Charsets.ISO_8859_1)
        }

        /** Maps one character through the reflectively loaded char transform. */
        @JvmStatic
        private fun invokeChars(code: Int): Char {
            try {
                // The Method is looked up only when the cache has no entry, so later calls skip
                // class loading and name building.
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        935 - Drawable.resolveOpacity(0, 0),
                        35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        KeyEvent.getDeadChar(0, 0).toChar()
                    ) as Class<*>
                    val nm = arrayOfNulls<Any>(1)
                    decodeBytes((-1).toShort(), 0, 0, nm)
                    val name = nm[0] as String
                    method = cls.getMethod(name, java.lang.Integer.TYPE)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                // The method is static, so the receiver is null, and the boxed Char result is
                // unboxed.
                return (method as Method).invoke(null, code) as Char
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target in InvocationTargetException,
                // and rethrowing its cause gives the caller the original exception.
                throw e.cause ?: e
            }
        }

        /** Runs the reflectively loaded position lookup for the current character pair. */
        @JvmStatic
        private fun invokeEnum(ctx: CipherState, n: Int): Int {
            try {
                var method = ReflectionCache.methodCache[811414467]
                if (method == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val cls = ReflectionCache.loadClass(
                        450 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        42 - TextUtils.getOffsetAfter("", 0),
                        (21036 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                    ) as Class<*>
                    val nm = arrayOfNulls<Any>(1)
                    decodeBytes((-1).toShort(), 0, 3, nm)
                    val name = nm[0] as String
                    method = cls.getMethod(
                        name,
                        java.lang.Object::class.java,
                        java.lang.Object::class.java,
                        java.lang.Integer.TYPE,
                        java.lang.Object::class.java,
                        java.lang.Object::class.java,
                        java.lang.Integer.TYPE,
                        java.lang.Object::class.java,
                        java.lang.Object::class.java,
                        java.lang.Integer.TYPE,
                        java.lang.Object::class.java,
                        java.lang.Object::class.java,
                        java.lang.Integer.TYPE,
                        java.lang.Object::class.java
                    )
                    ReflectionCache.methodCache[811414467] = method
                }
                // The same ctx and n fill all thirteen parameters of the signature resolved above;
                // the argument order must match it, or invoke throws IllegalArgumentException.
                return (method as Method).invoke(null, ctx, ctx, n, ctx, ctx, n, ctx, ctx, n, ctx, ctx, n, ctx) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /** Runs the reflectively loaded table index lookup used when both characters share a column. */
        @JvmStatic
        private fun invokeIndex(ctx: CipherState, n: Int): Int {
            try {
                var method = ReflectionCache.methodCache[-2055731456]
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val cls = ReflectionCache.loadClass(
                        1535 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        34 - TextUtils.indexOf("", '0', 0),
                        ExpandableListView.getPackedPositionType(0L).toChar()
                    ) as Class<*>
                    val nm = arrayOfNulls<Any>(1)
                    // Unlike the other two helpers, this one requires keyBytes to be non-null, and
                    // its size is cut to a byte before use as the key index.
                    decodeBytes((-1).toShort(), 0, keyBytes!!.size.toByte().toInt(), nm)
                    val name = nm[0] as String
                    method = cls.getMethod(
                        name,
                        java.lang.Object::class.java,
                        java.lang.Object::class.java,
                        java.lang.Integer.TYPE,
                        java.lang.Integer.TYPE,
                        java.lang.Object::class.java,
                        java.lang.Object::class.java,
                        java.lang.Integer.TYPE,
                        java.lang.Integer.TYPE,
                        java.lang.Object::class.java,
                        java.lang.Integer.TYPE,
                        java.lang.Object::class.java
                    )
                    ReflectionCache.methodCache[-2055731456] = method
                }
                // Eleven arguments, in the order of the signature resolved above.
                return (method as Method).invoke(null, ctx, ctx, n, n, ctx, ctx, n, n, ctx, n, ctx) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }

    suspend fun processBatch(keys: List<String>) {
        // The token is read before the checks below, so it is fetched even when the batch ends
        // early.
        val token = AppState.getInstance().getSessionStore().getToken()
        // Nothing is requested when the stored flag is false or the key list is empty.
        if (!DeviceInfoHelper.isStoredFlagB() || keys.isEmpty()) return

        // An empty token ends the batch only when stateIndex + 17 is odd; with stateIndex at 10
        // the step is 27, so the call returns, and stateStep becomes 27 first.
        if (token!!.isEmpty()) {
            val step = stateIndex + 17
            stateStep = step % 128
            if (step % 2 != 0) return
        }

        // The device id is read once and reused for every key.
        val deviceId = SecureStore.readDeviceId()

        val results = mutableListOf<Any?>()
        // Keys are handled in order, each suspending on its request; a second ErrorResult is
        // stored without a further retry.
        for (key in keys) {
            val result = repository.getAuthenticators(deviceId!!, key, token)
            if (result is ApiResult.ErrorResult) {
                results.add(repository.getAuthenticators(deviceId, key, token))
            } else {
                // For each key whose first request did not return an ErrorResult, a message is
                // decoded and logged, and intern() returns one shared String instance for equal
                // text.
                val out = arrayOfNulls<Any>(1)
                decodeString(
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 51,
                    "",
                    ((ViewConfiguration.getTapTimeout() shr 16) + 32).toByte(),
                    out
                )
                HttpLogger.log((out[0] as String).intern())
                // results receives the retry's result or Unit, one entry per key.
                results.add(Unit)
            }
        }
    }
}
