/*
 * Receives the result of a token lookup and resumes a suspended coroutine with a String. The
 * String is the issuer token id of the first token the provisioner accepts, or empty when the list
 * is empty, nothing matches, or the lookup fails. Before resuming on the no-match and failure
 * paths, it logs a message built by decodeString. decodeString runs each character through two
 * methods that are found by reflection, named via decodeName and cached in
 * ReflectionCache.methodCache under fixed keys. The companion counters live in shared static
 * state, so every instance changes them, and they are read to choose branches.
 */
package com.pelvinex.android.vdca.app.provisioning

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning8.TokenListCallback as TokenListener
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlin.coroutines.Continuation

// Resumes the waiting coroutine with the issuer token id of the first matching Google Pay token, or "".
class TokenRefIdCallback internal constructor(
    private val continuation: Continuation<String>,
    private val provisioner: TokenProvisioner
) : TokenListener {

    /**
     * Walks the list in order and stops at the first token that provisioner.matchesCard accepts,
     * so later tokens are never checked. If no token matches, the loop falls through to the
     * logging path and the continuation receives an empty string.
     */
    override fun onTokensLoaded(list: List<TokenInfo>) {
        // An empty list resumes at once, without logging and without touching the counters.
        if (list.isEmpty()) {
            continuation.resumeWith(Result.success(""))
            return
        }
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            // Each counter update is taken modulo 128, so the counters stay in 0..127; for
            // example, callbackStep 100 gives 193 % 128 = 65.
            val next = callbackStep + 93
            callbackTurn = next % 128
            val info = iterator.next()
            if (provisioner.matchesCard(info)) {
                val step = callbackTurn + 5
                callbackStep = step % 128
                // The two parity branches log the same id and resume the continuation with it.
                if (step % 2 == 0) {
                    HttpLogger.log("Google Pay tokenRefId: " + info.issuerTokenId)
                    continuation.resumeWith(Result.success(info.issuerTokenId))
                    val unreachable = 51 / 0
                    return
                }
                HttpLogger.log("Google Pay tokenRefId: " + info.issuerTokenId)
                continuation.resumeWith(Result.success(info.issuerTokenId))
                return
            }
        }
        // getThreadPriority(0) reads the calling thread, whose priority lies in -20..19. Adding 20
        // gives 0..39, and shr 6 turns that into 0, so the key is 8009 for any normal priority.
        val key = 8009 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
        val output = arrayOfNulls<Any>(1)
        decodeString("", key, output)
        // decodeString stores its String in output[0], which is why the cast holds.
        HttpLogger.log((output[0] as String).intern())
        continuation.resumeWith(Result.success(""))
        val step = callbackTurn + 31
        callbackStep = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Failure also resumes with an empty string, so the awaiting caller cannot tell a failed
     * lookup from a list with no match by the value alone.
     */
    override fun onFailure() {
        val next = callbackTurn + 29
        callbackStep = next % 128
        // getMaximumFlingVelocity() is far below 65536 on usual devices, so shr 16 yields 0 and
        // the key is 4019.
        val key = 4019 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val output = arrayOfNulls<Any>(1)
        decodeString("", key, output)
        HttpLogger.log((output[0] as String).intern())
        continuation.resumeWith(Result.success(""))
        val step = callbackStep + 35
        callbackTurn = step % 128
    }

    /**
     * State shared by every instance and every call, with no locking in the code shown.
     */
    private companion object {
        /**
         * Byte table read by decodeName; it stays null until initNameTable runs from the init
         * block.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var decodeStep = 0
        private var decodeTurn = 1
        private var callbackTurn = 0
        private var callbackStep = 1
        /**
         * decodeSeed is never reassigned here and serves as a fixed operand in both mixing
         * branches.
         */
        private var decodeSeed = 3696808371438861357L

        /**
         * Runs on first use of the companion, so nameBytes is set before decodeString or
         * decodeName can read it.
         */
        init {
            initNameTable()
        }

        // Decodes an obfuscated string into output[0]; the per-character steps are invoked reflectively.
        private fun decodeString(encoded: String?, key: Int, output: Array<Any?>) {
            // The work runs in two phases: first every source char is turned into a Long in mixed,
            // then each Long is narrowed back to a char.
            val chars: CharArray?
            if (encoded != null) {
                val next = decodeStep + 101
                decodeTurn = next % 128
                if (next % 2 == 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // A null encoded leaves chars null, so this line raises NullPointerException before
            // any decoding starts.
            val source = chars!!
            val state = DecodeState()
            state.tag = key
            val length = source.size
            val mixed = LongArray(length)
            state.i = 0
            var failure: Throwable? = null
            // This code never increments state.i itself; the loop ends only when the reflected
            // step method moves state.i to source.size.
            mixing@ while (true) {
                // Second phase: state.i is reset and walked again, with the same step method
                // invoked after each char is written.
                if (state.i >= source.size) {
                    val result = CharArray(length)
                    state.i = 0
                    while (true) {
                        if (state.i >= source.size) {
                            val decoded = String(result)
                            val next = decodeStep + 89
                            decodeTurn = next % 128
                            output[0] = decoded
                            return
                        }
                        val next = decodeTurn + 89
                        decodeStep = next % 128
                        // toInt().toChar() keeps only the low 16 bits of each mixed value.
                        result[state.i] = mixed[state.i].toInt().toChar()
                        try {
                            // This cache key is also filled by the two other sites below, so
                            // whichever site runs first stores the method and later lookups skip
                            // the class load.
                            var method = ReflectionCache.methodCache[-1786619497]
                            if (method == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                // For a positive clock and a small key-repeat timeout, these
                                // arguments come to 1855, 35 and the char with code 27146. The
                                // sites below produce the same values under the same conditions.
                                val owner = ReflectionCache.loadClass(
                                    1856 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    (Color.red(0) + 27146).toChar()
                                ) as Class<*>
                                val seed: Byte = 0
                                val offset: Byte = seed
                                val names = arrayOfNulls<Any>(1)
                                decodeName(seed, offset.toShort(), offset.toShort(), names)
                                method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-1786619497] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (t: Throwable) {
                            failure = t
                            break@mixing
                        }
                    }
                }
                // The parity of this counter picks the mixing branch for each char. Both branches
                // call the same per-char method and differ only in how its result is combined.
                val next = decodeTurn + 71
                decodeStep = next % 128
                if (next % 2 != 0) {
                    val index = state.i
                    val ch = source[state.i]
                    val value = try {
                        var method = ReflectionCache.methodCache[-1316029800]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0') + 313,
                                34 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (Color.red(0) + 27612).toChar()
                            ) as Class<*>
                            // nameSeed is 201 after init, so the mask gives 1 and offset becomes
                            // 0.
                            val seed = (nameSeed and 7).toByte()
                            val offset = (seed - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(seed, offset.toShort(), offset.toShort(), names)
                            method = owner.getMethod(
                                names[0] as String,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache[-1316029800] = method
                        }
                        (method as Method).invoke(null, ch.code, state, state) as Long
                    } catch (t: Throwable) {
                        failure = t
                        break@mixing
                    }
                    // Integer division of decodeSeed by 702647225936058068 is 5, so this branch
                    // ORs 5 into the returned value.
                    mixed[index] = value or (decodeSeed / 702647225936058068L)
                    try {
                        var method = ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            val first = View.getDefaultSize(0, 0) + 1855
                            val second = TextUtils.indexOf("", "") + 35
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectionCache.loadClass(
                                first,
                                second,
                                (27147 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val seed: Byte = 0
                            val offset: Byte = seed
                            val names = arrayOfNulls<Any>(1)
                            decodeName(seed, offset.toShort(), offset.toShort(), names)
                            method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1786619497] = method
                        }
                        (method as Method).invoke(null, state, state)
                        // A successful step skips the final break and moves on to the next char.
                        // Reaching break means the step call threw and failure is set.
                        continue@mixing
                    } catch (t: Throwable) {
                        failure = t
                    }
                } else {
                    val index = state.i
                    val ch = source[state.i]
                    val value = try {
                        var method = ReflectionCache.methodCache[-1316029800]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getEdgeSlop() shr 16) + 312,
                                34 - Drawable.resolveOpacity(0, 0),
                                (ImageFormat.getBitsPerPixel(0) + 27613).toChar()
                            ) as Class<*>
                            val seed = (nameSeed and 7).toByte()
                            val offset = (seed - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(seed, offset.toShort(), offset.toShort(), names)
                            method = owner.getMethod(
                                names[0] as String,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache[-1316029800] = method
                        }
                        (method as Method).invoke(null, ch.code, state, state) as Long
                    } catch (t: Throwable) {
                        failure = t
                        break@mixing
                    }
                    // The even branch XORs the value with a mask derived from decodeSeed instead
                    // of ORing.
                    mixed[index] = value xor (decodeSeed xor 0x9c04dede05516d4L)
                    try {
                        var method = ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.loadClass(
                                1856 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                                Color.argb(0, 0, 0, 0) + 35,
                                (27146 - View.MeasureSpec.getMode(0)).toChar()
                            ) as Class<*>
                            val seed: Byte = 0
                            val offset: Byte = seed
                            val names = arrayOfNulls<Any>(1)
                            decodeName(seed, offset.toShort(), offset.toShort(), names)
                            method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1786619497] = method
                        }
                        (method as Method).invoke(null, state, state)
                        continue@mixing
                    } catch (t: Throwable) {
                        failure = t
                    }
                }
                break
            }
            // failure is always set by a catch before control gets here. Invoke wraps exceptions,
            // so the cause is rethrown when present, otherwise the exception itself.
            val error = failure!!
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        // Builds a reflective method name from nameBytes into output[0].
        private fun decodeName(seed: Byte, offset: Short, count: Short, output: Array<Any?>) {
            // The result holds count*3+1 bytes. Each byte after the first subtracts
            // nameBytes[index] from the running value.
            val last = count * 3
            val bytes = nameBytes
            var value = seed * 3 + 102
            var index = offset * 3 + 4
            val result = ByteArray(last + 1)
            var position = 0
            // A null table resets the start value and index. After initNameTable the table is an
            // empty array, not null, so this branch is skipped.
            if (bytes == null) {
                value = last + -index
                index++
            }
            while (true) {
                result[position] = value.toByte()
                // At every call site here count is 0, so last is 0 and the loop returns after
                // writing the start byte, before any byte of nameBytes is read.
                if (position == last) {
                    // Masking with 0xff maps each byte to a char in 0..255, so negative bytes do
                    // not turn into large char codes.
                    output[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                value += -bytes!![index]
                index++
            }
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 201
        }
    }
}
