/*
 * Requests a one-time password through a step-up validator and turns the validator's result into
 * either the response body or null. requestOtp builds a StepUpOtpValidator from the shared
 * AppState configuration, suspends on validateOtp, and branches on the ApiResult subtype. The
 * companion object holds counters that are shared by all instances, and every update keeps them
 * below 128. It also holds decodeChars, a character-mixing routine. On each pass of its loop,
 * decodeChars gets four static helper methods by reflection, caches them in
 * ReflectionCache.methodCache under fixed keys, and passes one DecodeState3 through them.
 * unpackString builds three of those method names.
 */
package com.pelvinex.android.vdca.app.reperso

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.ApiResult
import java.lang.Void as OtpResponse
import com.pelvinex.android.vdca.app.provisioning7.StepUpOtpValidator
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.payinstorerepo.model.OTPRequest
import java.lang.reflect.Method

/**
 * Sends an [OTPRequest] through [StepUpOtpValidator] and returns the response
 * on success, or null otherwise.
 */
class OtpRequestClient {

    /**
     * Returns the body only for ApiResult.SuccessResult. A StatusResult and any other subtype both
     * yield null, so callers cannot tell a status failure from other outcomes.
     */
    suspend fun requestOtp(deviceUrl: String, otpRequest: OTPRequest): OtpResponse? {
        // A new validator is built on every call, so it always uses the current AppState.envConfig
        // and serviceContext.
        val validator = StepUpOtpValidator(AppState.envConfig, AppState.serviceContext)
        val validatorResult = validator.validateOtp(deviceUrl, otpRequest)
        return when (validatorResult) {
            is ApiResult.StatusResult -> {
                validatorResult.status
                validatorResult.meta
                // The status and meta values above are read but discarded. Only this counter
                // changes. For example, with cursorC at 0, cursorD becomes 13.
                cursorD = (cursorC + 13) % 128
                null
            }
            is ApiResult.SuccessResult -> validatorResult.body
            else -> {
                // With cursorC at its initial 0, step is 81 and cursorD becomes 81.
                val step = cursorC + 81
                cursorD = step % 128
                if (step % 2 == 0) {
                    val ignored = 10 / 0
                }
                null
            }
        }
    }

    companion object {
        /**
         * unpackString reads this array by index. With the hints that decodeChars passes, the loop
         * stops before any read, so the empty array is never indexed.
         */
        private val objectContext: ByteArray? = ByteArray(0)
        private val baseConstant: Char = '\u4c35'
        private val dataFactor: Long = 3662779618615114352L
        private val xorConstant: Int = -449360843
        private val offsetShortParts: Int = 255
        /**
         * Counter written by decodeChars. Each write takes a sum modulo 128, so the value stays
         * within 0 to 127.
         */
        private var cursorA: Int = 0
        private var cursorB: Int = 1
        private var cursorC: Int = 0
        private var cursorD: Int = 1

        // Decodes an obfuscated string; the mixing steps are looked up reflectively and cached.
        private fun decodeChars(
            encoded: String?,
            supportHint: Int,
            alphabet: String?,
            seed: Char,
            table: String?,
            out: Array<Any?>
        ) {
            // An empty table returns an empty string at once, before any counter or array work.
            if (table == "") { out[0] = ""; return }
            cursorA = (cursorB + 85) % 128
            val s = if (table != null) {
                val step = cursorB + 7
                cursorA = step % 128
                if (step % 2 != 0) {
                    table.toCharArray()
                    throw NullPointerException()
                }
                table.toCharArray()
            } else {
                null
            }
            val c = if (alphabet != null) {
                cursorA = (cursorB + 57) % 128
                alphabet.toCharArray()
            } else {
                null
            }
            // The !! checks below require encoded, alphabet and table all to be non-null, or a
            // NullPointerException is thrown. aa[2] also needs the alphabet to have at least three
            // characters.
            val src = encoded?.toCharArray()
            val o = DecodeState3()
            // tt and aa are working copies, so the mixing steps change these arrays and never the
            // caller's strings.
            val tt = CharArray(src!!.size)
            val aa = CharArray(c!!.size)
            System.arraycopy(src, 0, tt, 0, tt.size)
            System.arraycopy(c, 0, aa, 0, aa.size)
            // Folds the seed into only the first encoded character, and supportHint into only the
            // third alphabet character.
            tt[0] = (tt[0].code xor seed.code).toChar()
            aa[2] = (aa[2].code + supportHint).toChar()
            // The output has one character for each table character, and o.position walks from 0
            // up to that length.
            val ii = CharArray(s!!.size)
            o.position = 0
            cursorA = (cursorB + 91) % 128
            while (o.position < ii.size) {
                val idx1 = try {
                    // On a cache miss, the owning class is loaded and the method is looked up by
                    // name and stored, so reflection runs once per key while the cache holds it.
                    // Later passes reuse the cached Method.
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.loadClass(
                            1889 - TextUtils.lastIndexOf("", '0'),
                            35 - packedGroup.compareTo(0L),
                            (681 - AndroidCharacter.getMirror('0').code).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackString(0, 0, 2, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, o) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target, so the cause is
                    // unwrapped to rethrow the helper's own exception.
                    throw e.cause ?: e
                }
                val idx2 = try {
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.loadClass(
                            312 - View.resolveSize(0, 0),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 34,
                            (elapsed.compareTo(0L) + 27611).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackString(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, o) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Reads one of the first four working characters in turn (positions 0, 1, 2, 3, 0,
                // ...), so encoded must have at least four characters once the table does.
                val swap = tt[o.position % 4]
                val mixed = aa[idx1]
                try {
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1107 - TextUtils.indexOf("", '0'),
                            35 - Drawable.resolveOpacity(0, 0),
                            (42734 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackString(0, 0, 1, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, o, swap.code * 32718, mixed.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val product = tt[idx2].code * 32718
                val current = aa[idx1]
                val next = try {
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        val uptime = SystemClock.uptimeMillis()
                        method = (ReflectionCache.loadClass(
                            103 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            uptime.compareTo(0L) + 34,
                            (KeyEvent.getMaxKeyCode() shr 16).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, product, current.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into aa and tt makes later positions depend on earlier ones, so the
                // passes must run in order.
                aa[idx2] = next
                tt[idx2] = o.value
                // The output character is the updated tt entry XORed with the table character and
                // three values. Each of those three values is folded with the same 64-bit mask
                // before use.
                ii[o.position] = (tt[idx2].code xor s[o.position].code
                        xor (dataFactor xor 0xc2ea5de2e5374c35uL.toLong()).toInt()
                        xor (xorConstant xor 0xc2ea5de2e5374c35uL.toLong().toInt())
                        xor (baseConstant.code xor 0xc2ea5de2e5374c35uL.toLong().toInt())).toChar()
                o.position++
                cursorA = (cursorB + 23) % 128
            }
            // The result is handed back through out[0] rather than returned, the same convention
            // that unpackString uses.
            out[0] = String(ii)
        }

        // Builds a method name from a seed and the deltas in objectContext.
        private fun unpackString(startHint: Byte, lengthHint: Short, seedOffset: Int, out: Array<Any?>) {
            val context = objectContext
            val span = lengthHint * 3
            var i = 4 - startHint * 2
            var seed: Int = 119 - seedOffset
            val bits = ByteArray(1 - span)
            val last = 0 - span
            var j = 0
            // Only a null context changes the start: i moves one ahead, and seed becomes the old i
            // minus span.
            if (context == null) {
                val start = i
                i += 1
                seed = start + last
            }
            while (true) {
                bits[j] = seed.toByte()
                if (j == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has as many
                    // characters as bits has bytes.
                    out[0] = String(bits, Charsets.ISO_8859_1)
                    return
                }
                // A loop that continues past the first byte adds the next context byte to the
                // running seed, so each later character is an offset from the one before.
                val delta: Int = context!![i].toInt()
                j += 1
                i += 1
                seed += delta
            }
        }
    }
}
