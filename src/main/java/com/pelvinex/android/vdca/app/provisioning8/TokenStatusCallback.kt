/*
 * Turns a Google Pay token-list callback into the VPToken that a suspended caller is waiting for.
 * onTokensLoaded first logs a message produced by decode. It then resumes the continuation with
 * the provisioner's VPToken for the first token whose card matches. When the list is empty or
 * nothing matches, it resumes with a ReadyToProvision token for the current device, and onFailure
 * resumes with that same default. Each callback path calls resumeWith once, and the companion
 * holds counters, a lookup table, a key and flags that every instance shares and that each call
 * rewrites.
 */
package com.pelvinex.android.vdca.app.provisioning8

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import java.lang.reflect.Method
import kotlin.coroutines.Continuation

class TokenStatusCallback internal constructor(
    private val continuation: Continuation<VPToken>,
    private val provider: TokenProvisioner
) : TokenListCallback {

    override fun onTokensLoaded(tokens: List<TokenInfo>) {
        // decode does not return its text; it writes the text into slot 0 of this one-element
        // array.
        val message = arrayOfNulls<Any>(1)
        // The offset argument comes to 127, because Color.red(0) extracts the red byte of 0, which
        // is 0.
        decode(null, "", null, Color.red(0) + 127, message)
        // The cast assumes that decode filled slot 0 with a String, and intern hands back the
        // pooled canonical instance of that text.
        HttpLogger.log((message[0] as String).intern())
        // An empty list is answered with the same ready-to-provision default as a list with no
        // matching token.
        if (tokens.isEmpty()) {
            this.continuation.resumeWith(Result.success(VPToken(VPDeviceType.CurrentDevice, VPDeviceDetail(), VPTokenStatus.ReadyToProvision, VPProvisionStatus.ReadyToProvision)))
            return
        }
        for (tokenInfo in tokens) {
            // This advances the shared counters, which stay in 0..127 because of the modulo: with
            // flowCounter at 0, step is 71 and flowState becomes 71.
            val step = flowCounter + 71
            flowState = step % 128
            // The first token that the provisioner reports as matching the card wins, and later
            // tokens are never examined.
            if (provider.matchesCard(tokenInfo)) {
                val check = flowCounter + 109
                flowState = check % 128
                if (check % 2 == 0) {
                    HttpLogger.log("Google Pay : $tokenInfo already Provisioned")
                    this.continuation.resumeWith(Result.success(provider.toVPToken(tokenInfo)))
                    70 / 0
                    return
                }
                // The matched TokenInfo is logged and converted by the provisioner into the
                // VPToken that the caller receives.
                HttpLogger.log("Google Pay : $tokenInfo already Provisioned")
                this.continuation.resumeWith(Result.success(provider.toVPToken(tokenInfo)))
                return
            }
        }
        // The loop ended without a match, so the caller receives the default, which means the card
        // can still be provisioned.
        continuation.resumeWith(Result.success(VPToken(VPDeviceType.CurrentDevice, VPDeviceDetail(), VPTokenStatus.ReadyToProvision, VPProvisionStatus.ReadyToProvision)))
        val step = flowState + 41
        flowCounter = step % 128
        if (step % 2 != 0) {
            82 / 0
        }
    }

    /**
     * A failed token lookup is reported as the same ReadyToProvision default rather than as an
     * error, so the caller cannot tell a failure apart from a missing token.
     */
    override fun onFailure() {
        this.continuation.resumeWith(Result.success(VPToken(VPDeviceType.CurrentDevice, VPDeviceDetail(), VPTokenStatus.ReadyToProvision, VPProvisionStatus.ReadyToProvision)))
        val step = flowState + 79
        flowCounter = step % 128
    }

    /**
     * This state is shared by all instances: the two counter pairs are rewritten on every call,
     * and the table, the key and the flags decide what decode reads.
     */
    companion object {
        /**
         * decodeName reads this array as its source of bytes to subtract, starting at a position
         * derived from its first argument.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var decodeCounter = 0
        private var decodeState = 1
        private var flowCounter = 0
        private var flowState = 1
        /**
         * decode indexes into this table; when it is non-null, a local copy of it is first
         * remapped entry by entry through a reflective call.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * decode passes this value once per call through a reflective Int-to-Int method, and the
         * result is combined with every looked-up character.
         */
        private var key = 1445548067
        /**
         * decode checks useByteInput before useCharInput, so while both are true only byteText is
         * decoded; the int-array path runs only when both are false.
         */
        private var useCharInput = true
        private var useByteInput = true

        // Decodes an obfuscated string through the character table and reflective helpers into out[0].
        private fun decode(codes: IntArray?, byteText: String?, charText: String?, offset: Int, out: Array<Any?>) {
            // Both text inputs are converted before any branch is chosen; with ISO_8859_1 each
            // char up to 255 becomes exactly one byte, so the byte count matches the text length.
            val chars = charText?.toCharArray()
            val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
            // range carries the loop index and length; the byte and char loops never increment
            // range.index themselves, and each of their iterations passes range to a reflective
            // helper instead.
            val range = IndexRange()
            var table = charTable
            // Only the local variable takes the remapped copy, so charTable keeps its stored
            // contents from one call to the next.
            if (table != null) {
                decodeCounter = (decodeState + 29) % 128
                val length = table.size
                val decoded = CharArray(length)
                for (index in 0 until length) {
                    decodeState = (decodeCounter + 67) % 128
                    val current = table[index]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(current.code)
                        // The method is resolved once and kept in ReflectionCache under a fixed
                        // int id; its class comes from three computed arguments and its name comes
                        // from decodeName.
                        var method = ReflectionCache.cache.get(844744935)
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            // The first argument is 1571 minus the sign of the CPU time, so a
                            // positive time gives 1570.
                            val type = ReflectionCache.resolveClass(
                                1571 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                (ViewConfiguration.getTouchSlop() shr 8) + 36,
                                (2972 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(844744935, method)
                        }
                        // The null receiver makes this a static call, and the boxed result is
                        // unboxed to Char.
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the callee's exceptions, so rethrowing the cause
                        // surfaces the helper's own exception instead of the wrapper.
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                }
                table = decoded
            }
            val keyValue: Int
            try {
                // The key is transformed once per call, before any character is produced, and
                // every branch below uses the resulting keyValue.
                val args = arrayOf<Any?>(key)
                var method = ReflectionCache.cache.get(843897544)
                if (method == null) {
                    val first = 1641 - (ViewConfiguration.getEdgeSlop() shr 16)
                    val minVolume = AudioTrack.getMinVolume()
                    val type = ReflectionCache.resolveClass(
                        first,
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                        (499 - TextUtils.indexOf("", '0', 0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(843897544, method)
                }
                keyValue = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The byte path builds one char per input byte and returns early, so the char and
            // int-array paths never run after it.
            if (useByteInput) {
                // This path requires a non-null byteText; a null one throws NullPointerException
                // at the !! operator.
                range.length = bytes!!.size
                val decoded = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // The parity of decodeState + 57 picks the formula for this slot, and
                    // decodeState does not change inside this loop, so every iteration takes the
                    // same branch; for example, decodeState 1 gives 58, which is even, so the else
                    // branch runs.
                    val step = decodeState + 57
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        decoded[range.index] = (table!![bytes[(range.length % 0) ushr range.index].toInt() shr offset].code shl keyValue).toChar()
                        try {
                            val args = arrayOf<Any?>(range, range)
                            var method = ReflectionCache.cache.get(-1148378032)
                            if (method == null) {
                                val first = KeyEvent.keyCodeFromString("") + 69
                                val second = Color.rgb(0, 0, 0) + 16777250
                                val elapsedCpuTime = Process.getElapsedCpuTime()
                                method = (ReflectionCache.resolveClass(
                                    first,
                                    second,
                                    ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 52706).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Bytes are read from the end, so with length 3, slot 0 takes bytes[2];
                        // the offset is added before the table lookup, and keyValue is subtracted
                        // from the char found there.
                        decoded[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - keyValue).toChar()
                        try {
                            val args = arrayOf<Any?>(range, range)
                            var method = ReflectionCache.cache.get(-1148378032)
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                method = (ReflectionCache.resolveClass(
                                    (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 70,
                                    33 - MotionEvent.axisFromString(""),
                                    (52707 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // The result is published through out[0], and the return keeps the remaining paths
                // from running.
                out[0] = String(decoded)
                return
            }
            // The char path uses the same scheme as the byte path, but over charText, with
            // decodeState + 13 choosing the branch; it requires a non-null charText.
            if (useCharInput) {
                range.length = chars!!.size
                val decoded = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    val step = decodeState + 13
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        decoded[range.index] = (table!![chars[(range.length shl 1) + range.index].code shr offset].code shr keyValue).toChar()
                        try {
                            val args = arrayOf<Any?>(range, range)
                            var method = ReflectionCache.cache.get(-1148378032)
                            if (method == null) {
                                val first = Color.red(0) + 69
                                val minVolume = AudioTrack.getMinVolume()
                                method = (ReflectionCache.resolveClass(
                                    first,
                                    34 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    (52707 - TextUtils.getCapsMode("", 0, 0)).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // As in the byte path, charText is read back to front, except that the
                        // offset is subtracted from each char code instead of added.
                        decoded[range.index] = (table!![chars[range.length - 1 - range.index].code - offset].code - keyValue).toChar()
                        try {
                            val args = arrayOf<Any?>(range, range)
                            var method = ReflectionCache.cache.get(-1148378032)
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    View.resolveSize(0, 0) + 69,
                                    33 - TextUtils.lastIndexOf("", '0'),
                                    ((ViewConfiguration.getLongPressTimeout() shr 16) + 52707).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(decoded)
                return
            }
            // This fallback runs when both flags are false and requires a non-null codes array;
            // unlike the other loops, it advances range.index itself and calls no reflective
            // helper.
            range.length = codes!!.size
            val decoded = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // The codes are read from the end, so with length 2, slot 0 uses codes[1] minus
                // the offset as its table index, and keyValue is then subtracted from the char
                // found there.
                decoded[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - keyValue).toChar()
                range.index++
                val step = decodeState + 57
                // Only decodeCounter is updated here, so decodeState keeps the value it had on
                // entry.
                decodeCounter = step % 128
            }
            out[0] = String(decoded)
        }

        // Builds a reflective method name from the encoded name bytes into out[0].
        private fun decodeName(first: Byte, count: Int, shift: Short, out: Array<Any?>) {
            val source = nameBytes
            // The start position in the source moves back by 3 for each unit of first, and the
            // starting value drops by 54 for each unit of shift.
            var position = 4 - first * 3
            var value = 121 - shift * 54
            val doubled = count * 2
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            if (source == null) {
                index = 0
                value += -last
                position++
            } else {
                index = 0
            }
            while (true) {
                // Each output byte is the running value, and after each write the next source byte
                // is subtracted from value before the following slot is filled.
                result[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte straight to one char, so the name has exactly as
                    // many characters as the result array has bytes.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val next = source!![position]
                index++
                value += -next
                position++
            }
        }
    }
}
