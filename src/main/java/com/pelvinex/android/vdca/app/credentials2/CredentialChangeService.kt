/*
 * Sends a password-change request to the backend and returns its ApiResult. changeCredentials
 * hands the work to requestCredentialChange. That method builds the endpoint URL from the
 * environment base URL, packs the old and new passwords into a ChangePasswordRequest along with
 * strings produced by decodeChars, encrypts it, serializes it to JSON, and sends it through the
 * inherited data provider with the caller's token. The companion object holds state that every
 * call shares: the character table, key mask and counters read by decodeChars, and the byte table
 * that decodeBytes reads to name the methods found by reflection.
 */
package com.pelvinex.android.vdca.app.credentials2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.bytes.encryptPayload
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.changepassword2.Some
import com.pelvinex.android.vdca.app.changepassword2.ChangePasswordCredentials
import com.pelvinex.android.vdca.app.changepassword2.Data
import com.pelvinex.android.vdca.app.changepassword2.ChangePasswordRequest
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * Relies on ApiRequestConfig for environmentConfig and dataProvider, which are used here but not
 * declared in this class.
 */
class CredentialChangeService(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(
    serviceContext, httpConfiguration) {

    /**
     * Public entry point. It returns whatever requestCredentialChange produces, unchanged, and
     * updates sequenceTail from sequenceHead before and after the call.
     */
    suspend fun changeCredentials(oldPassword: String, newPassword: String, token: String): ApiResult<Unit> {
        val entry = sequenceHead + 75
        sequenceTail = entry % 128
        val result = requestCredentialChange(oldPassword, newPassword, token)
        val exit = sequenceHead + 19
        sequenceTail = exit % 128
        if (exit % 2 == 0) {
            val quotient = 70 / 0
        }
        return result
    }

    suspend fun requestCredentialChange(oldPassword: String, newPassword: String, token: String): ApiResult<Unit> {
        // The fixed change-credentials path is appended directly after the environment base URL.
        val baseUrl = buildString {
            append(environmentConfig.baseUrl())
            append("/oauth2/lcm/subject/authorized/credentials/change")
        }
        // The sanitized copy is the target passed to executeForm, while the raw baseUrl goes into
        // buildHttpRequest.
        val sane = ValueSanitizer.sanitizeAll(baseUrl)
        val firstDecoded = arrayOfNulls<Any>(1)
        // decodeChars returns nothing and writes its string into slot 0 of the one-element array.
        // The key, offset and length are computed from platform calls.
        decodeChars((View.resolveSizeAndState(0, 0, 0) + 28711).toChar(), KeyEvent.keyCodeFromString(""),
            7 - TextUtils.indexOf("", '0', 0, 0), firstDecoded)
        val firstValue = (firstDecoded[0] as String).intern()
        val secondDecoded = arrayOfNulls<Any>(1)
        decodeChars((28711 - View.resolveSize(0, 0)).toChar(),
            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1,
            SystemClock.elapsedRealtimeNanos().compareTo(0L) + 7, secondDecoded)
        val secondValue = (secondDecoded[0] as String).intern()
        // Argument order matters: the first decoded value, then the old password, then the second
        // decoded value, then the new password.
        val creds = ChangePasswordCredentials(firstValue, oldPassword, secondValue, newPassword)
        val entryDecoded = arrayOfNulls<Any>(1)
        decodeChars((ViewConfiguration.getEdgeSlop() shr 16).toChar(), (KeyEvent.getMaxKeyCode() shr 16) + 8,
            10 - Drawable.resolveOpacity(0, 0), entryDecoded)
        val entryValue = (entryDecoded[0] as String).intern()
        // The request pairs the credentials with a Data that holds exactly one Some entry built
        // from true, the third decoded value, an empty string and 100L.
        val payload = ChangePasswordRequest(creds, Data(
            listOf(Some(true, entryValue, "", 100L))))
        // The payload is encrypted before Gson serializes it, so the JSON body carries the
        // encrypted form, not the plain credentials.
        val body = Content2(GsonHelper.toJson(encryptPayload(payload)))
        val provider = dataProvider
        val requestDecoded = arrayOfNulls<Any>(1)
        decodeChars(ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(), 18 - Color.red(0),
            3 - ImageFormat.getBitsPerPixel(0), requestDecoded)
        // The decoded string is the first argument. The same body text and the caller's token are
        // attached as content and accessToken.
        val request = buildHttpRequest((requestDecoded[0] as String).intern(), baseUrl,
            content = body.body, accessToken = token)
        // Supplies the reflective Type for Unit so the provider knows how to read the response.
        val typeToken = UnitTypeToken().type
        // Both the built request and the body wrapper are passed, together with the sanitized URL.
        val result = provider.executeForm<Unit>(sane, request, body, typeToken)
        val counter = sequenceHead + 115
        sequenceTail = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * Filled by initTables when the companion initializes. decodeBytes reads it as its source
         * table.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedSalt: Int = 0

        /**
         * Kotlin runs companion initializers in textual order, so this runs after the two fields
         * above exist and before the counters and tables below are set.
         */
        init {
            initTables()
        }

        /**
         * sequenceIndex and sequenceSeed are rewritten only inside decodeChars, always as a sum
         * taken modulo 128.
         */
        private var sequenceIndex = 0

        private var sequenceSeed = 1

        /**
         * sequenceHead and sequenceTail are used by the two request methods in the same modulo-128
         * way.
         */
        private var sequenceHead = 0

        private var sequenceTail = 1

        /**
         * decodeChars reads this table from index offset up to offset + length - 1.
         */
        private var charTable = charArrayOf()

        /**
         * Passed as the mask argument to the per-character combining helper in decodeChars.
         */
        private var keyMask = 5116914738925515346L

        // Rebuilds a string from the character table through reflectively resolved helpers.
        private fun decodeChars(key: Char, offset: Int, length: Int, results: Array<Any?>) {
            // holder.start is the index for both loops. Only the helper invoked with (holder,
            // holder) changes it inside a loop, so that call has to advance it or the loop would
            // never end.
            val holder = IndexHolder()
            // Holds one long per output character between the two passes.
            val seg = LongArray(length)
            holder.start = 0
            while (holder.start < length) {
                val slot = holder.start
                val code = charTable[offset + holder.start]
                val charValue = try {
                    val args = arrayOf<Any?>(code.code)
                    // Each helper Method is looked up once per integer cache key. On a miss, its
                    // class comes from ReflectionCache.resolveClass and its name from decodeBytes,
                    // and the result is stored for later calls.
                    var method = ReflectionCache.methodCache.get(982565968)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass((ViewConfiguration.getLongPressTimeout() shr 16) + 695,
                            TextUtils.getOffsetAfter("", 0) + 33,
                            (View.resolveSizeAndState(0, 0, 0) + 8571).toChar()) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), zero.toShort(), zero, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    // Reflective invocation wraps exceptions thrown by the target, so the cause is
                    // rethrown to surface the helper's own exception.
                    throw t.cause ?: t
                }
                val position = holder.start.toLong()
                val mask = keyMask
                val mixed = try {
                    // Combines the table value, the position, keyMask and the key's code into one
                    // long for this slot.
                    val args = arrayOf<Any?>(charValue, position, mask, key.code)
                    var method = ReflectionCache.methodCache.get(-1144030592)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(View.MeasureSpec.getMode(0) + 414,
                            34 - TextUtils.lastIndexOf("", '0'),
                            (32578 - TextUtils.indexOf("", "", 0)).toChar()) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), zero.toShort(), (zero + 1).toByte(), name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                seg[slot] = mixed
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    // Uses the same cache key as the second loop, so whichever loop reaches it
                    // first stores the Method and the other reuses it.
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.resolveClass(packedPositionForChild.compareTo(0L) + 1144,
                            View.MeasureSpec.getSize(0) + 35,
                            (24942 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), zero.toShort(), (zero.toInt() or 6).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val counter = sequenceIndex + 123
                sequenceSeed = counter % 128
            }
            // The second pass narrows each long to Int and then to Char, keeping only its low 16
            // bits.
            val target = CharArray(length)
            // Reset so the second pass starts again at slot 0.
            holder.start = 0
            while (holder.start < length) {
                val counter = sequenceIndex + 35
                sequenceSeed = counter % 128
                target[holder.start] = seg[holder.start].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(1143 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            TextUtils.lastIndexOf("", '0') + 36,
                            (((Process.getThreadPriority(0) + 20) shr 6) + 24942).toChar()) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), zero.toShort(), (zero.toInt() or 6).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Built from all length characters once both passes finish.
            val decoded = String(target)
            val counter = sequenceSeed + 95
            sequenceIndex = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
            results[0] = decoded
        }

        // Builds a method name from the encoded byte table.
        private fun decodeBytes(start: Short, count: Short, seed: Byte, results: Array<Any?>) {
            // With a non-null source, the first output byte is seed + 107.
            var value = seed + 107
            val doubled = count * 2
            val source = encodedBytes
            var position = start * 2 + 4
            // index runs from 0 up to last = -2 * count, so the array needs last + 1 = 1 - 2 *
            // count slots. With count 0 it holds one byte.
            val target = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            // When no table is loaded, the starting value comes from the position (start * 2 + 4
            // minus last) instead of the seed, and position moves forward by one.
            if (source == null) {
                var next = position
                index = 0
                next++
                value = position + -last
                position = next
            } else {
                index = 0
            }
            while (true) {
                target[index] = value.toByte()
                // With count 0, last is 0, so the first byte is stored and the method returns at
                // once without indexing source.
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one character, so the name has as many
                    // characters as the array has bytes.
                    results[0] = String(target, Charsets.ISO_8859_1)
                    return
                }
                index++
                val next = source!![position]
                position++
                value += -next
            }
        }

        private fun initTables() {
            encodedBytes = byteArrayOf()
            encodedSalt = 154
        }
    }
}
