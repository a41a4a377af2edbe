/*
 * Builds and sends an authorized refresh-token request and returns the parsed
 * UserAuthenticatedDetails result. The two public entry points differ only in the base URL and
 * request data they pass to requestRefresh. requestRefresh assembles a RefreshTokenRequest,
 * encrypts and serializes it, and runs it through dataProvider as a form call. The string values
 * it needs are produced at run time by decodeString from companion tables, through helper methods
 * that are looked up reflectively and cached in ReflectionCache. The companion counters are shared
 * by every instance and are advanced modulo 128 on each call.
 */
package com.pelvinex.android.vdca.app.auth4

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.RefreshTokenRequest
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method
import java.lang.reflect.Type
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.buildRequest
import com.pelvinex.android.vdca.app.bytes.encryptPayload

/**
 * Inherits environmentConfig and dataProvider from ApiRequestConfig, so both need to be usable
 * before any refresh call.
 */
class TokenRefresher(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Delegates to requestRefresh with environmentConfig.baseUrl() and null request data,
     * advancing the shared callSeed/callCounter pair around the call.
     */
    suspend fun refreshToken(s: String): ApiResult<UserAuthenticatedDetails> {
        // With the initial callSeed of 1, next is 112 and callCounter becomes 112. Because 112 is
        // even, the request runs once and callSeed then becomes (112 + 83) % 128 = 67.
        val next = callSeed + 111
        callCounter = next % 128
        if (next % 2 != 0) {
            requestRefresh(s, environmentConfig.baseUrl(), null)
            throw NullPointerException()
        }
        val response = requestRefresh(s, environmentConfig.baseUrl(), null)
        callSeed = (callCounter + 83) % 128
        return response
    }

    /**
     * Uses a base URL produced by decodeString instead of environmentConfig, and forwards
     * requestData so that buildRequest receives it.
     */
    suspend fun refreshWithBaseUrl(s: String, requestData: String): ApiResult<UserAuthenticatedDetails> {
        // Starting from callSeed 1, callCounter becomes 56, and after the request callSeed becomes
        // (56 + 113) % 128 = 41.
        callCounter = (callSeed + 55) % 128
        // The decoder arguments are computed from platform calls that always yield the same values.
        val urlMode = -22 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
        val urlXor = (-1 - ExpandableListView.getPackedPositionChild(0L)).toByte()
        val urlKeyB = 218882952 - (ViewConfiguration.getLongPressTimeout() shr 16)
        val urlKeyC = Color.alpha(0).toShort()
        val complexToFloat = TypedValue.complexToFloat(0)
        val urlKeyD = 1373698271 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
        val urlOut = arrayOfNulls<Any>(1)
        decodeString(urlMode, urlXor, urlKeyB, urlKeyC, urlKeyD, urlOut)
        // decodeString always stores a String in slot 0 or throws, so the cast only fails if that
        // contract changes.
        val defaultBaseUrl = (urlOut[0] as String).intern()

        val response = requestRefresh(s, defaultBaseUrl, requestData)
        callSeed = (callCounter + 113) % 128
        return response
    }

    /**
     * requestData may be null when called from refreshToken. The s token is placed in the request
     * between two decoded values.
     */
    private suspend fun requestRefresh(s: String, baseUrl: String, requestData: String?): ApiResult<UserAuthenticatedDetails> {
        // The path is appended verbatim, so a baseUrl ending in a slash yields a double slash.
        val url = "" + baseUrl + "/oauth2/token/authorized/refreshtoken"
        val authLevel = RefreshTokenRequest.AUTH_LEVEL_FINGERPRINT

        val leadingMode = -13 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val leadingXor = (1 - globalActionKeyTimeout.compareTo(0L)).toByte()
        val leadingKeyB = 218882931 - (Process.getThreadPriority(0) + 20 shr 6)
        val leadingKeyC = (48 - AndroidCharacter.getMirror('0').code).toShort()
        val leadingKeyD = (ViewConfiguration.getPressedStateDuration() shr 16) + 1373698285
        val leadingOut = arrayOfNulls<Any>(1)
        // Each decodeString call fills its own one-element array, and the result is read back from
        // index 0.
        decodeString(leadingMode, leadingXor, leadingKeyB, leadingKeyC, leadingKeyD, leadingOut)
        val leadingValue = (leadingOut[0] as String).intern()

        val trailingMode = Gravity.getAbsoluteGravity(0, 0) - 26
        val trailingXor = View.resolveSize(0, 0).toByte()
        val trailingKeyB = View.combineMeasuredStates(0, 0) + 218882904
        val trailingKeyC = (ViewConfiguration.getScrollBarSize() shr 8).toShort()
        val trailingKeyD = TextUtils.lastIndexOf("", '0') + 1373698309
        val trailingOut = arrayOfNulls<Any>(1)
        decodeString(trailingMode, trailingXor, trailingKeyB, trailingKeyC, trailingKeyD, trailingOut)
        val trailingValue = (trailingOut[0] as String).intern()

        // The request context built from requestData is attached as the softwareStatementClaimset
        // of the request.
        val requestContext = buildRequest(requestData)
        val refreshRequest = RefreshTokenRequest(leadingValue, s, trailingValue, softwareStatementClaimset = requestContext)
        // Only the endpoint handed to executeForm is sanitized. buildHttpRequest below receives
        // the raw url.
        val endpoint = ValueSanitizer.sanitizeAll(url)
        // The request is passed through encryptPayload before Gson serialization, so the body
        // carries the encrypted form and not the plain fields.
        val json = GsonHelper.toJson(encryptPayload(refreshRequest))
        val content = Content2(json)
        val provider = dataProvider

        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val kindMode = packedPositionForGroup.compareTo(0L) - 33
        val kindXor = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toByte()
        val kindKeyB = 218882914 + View.resolveSizeAndState(0, 0, 0)
        val kindKeyC = View.MeasureSpec.getSize(0).toShort()
        val kindKeyD = ExpandableListView.getPackedPositionChild(0L) + 1373698319
        val kindOut = arrayOfNulls<Any>(1)
        decodeString(kindMode, kindXor, kindKeyB, kindKeyC, kindKeyD, kindOut)

        // The first argument is a decoded string produced the same way as the request fields
        // above.
        val httpRequest = buildHttpRequest((kindOut[0] as String).intern(),
            url, body = content.body
        )
        // A subclass instance is needed because Gson reads the generic argument
        // UserAuthenticatedDetails from the superclass signature at run time.
        val type: Type = RefreshResultType().getType()
        // executeForm is called on the provider captured earlier, and its result is cast to the
        // typed ApiResult.
        val result = provider.executeForm<UserAuthenticatedDetails>(endpoint, httpRequest, content, type) as ApiResult<UserAuthenticatedDetails>
        // callSeed is updated from callCounter after the request, so the counters change whether
        // or not the response is successful.
        val next = callCounter + 81
        callSeed = next % 128
        if (next % 2 == 0) {
            val unreachable = 62 / 0
        }
        return result
    }

    /**
     * Exists only to carry the UserAuthenticatedDetails type parameter into a reflective Type.
     */
    class RefreshResultType : TypeToken<UserAuthenticatedDetails>()

    companion object {
        /**
         * Every table value and key below is XORed with this mask before use. Truncating to Byte
         * or Short keeps only its low 8 or 16 bits.
         */
        private const val XOR_MASK = -0x36907D1250AE207DL

        /**
         * Read by decodeMethodName only when more than one byte is requested.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameTableSeed = 135
        /**
         * Consulted by decodeString only when byteTable is null.
         */
        private var shortTable: ShortArray? = null
        /**
         * decodeCounter and decodeSeed, like callCounter and callSeed, are only ever assigned
         * values modulo 128 and are shared across all instances.
         */
        private var decodeCounter = 0
        private var decodeSeed = 1
        private var callCounter = 0
        private var callSeed = 1
        /**
         * indexKey, lengthKey and charKey are passed into the reflective helpers or XORed with
         * XOR_MASK to form offsets and lengths. They are never reassigned here.
         */
        private var indexKey = 21944482
        private var lengthKey = -1353588826
        private var charKey = 1571144557
        private var byteTable: ByteArray? = byteArrayOf()

        /**
         * Writes its result into alias[0] instead of returning it. xorValue and keyC shape each
         * character, keyB and keyD feed the helper calls and the table offset, and xorMode chooses
         * the starting key.
         */
        private fun decodeString(
            xorMode: Int,
            xorValue: Byte,
            keyB: Int,
            keyC: Short,
            keyD: Int,
            alias: Array<Any?>
        ) {
            // A non-null but empty byteTable short-circuits to an empty result, while a null
            // byteTable continues so that shortTable can be used.
            if (byteTable?.isEmpty() == true) { alias[0] = ""; return }
            val buffer = CharSlot()
            val result = StringBuilder()
            val lengthSeed = lengthKey
            // The key comes from a cached static helper taking (xorMode, lengthKey). A result of
            // -1 means the key must instead be read from the tables below.
            var key = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthSeed
                args[0] = xorMode
                // Each helper Method is resolved once per cache id and reused. The same id
                // 846770629 is also used later with the same two-int signature.
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.lastIndexOf("", '0') + 936,
                        ImageFormat.getBitsPerPixel(0) + 36,
                        Color.argb(0, 0, 0, 0).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE)
                    ReflectionCache.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflective calls wrap exceptions thrown by the helper, so the underlying cause
                // is rethrown to keep the original exception type.
                throw e.cause ?: e
            }

            val last = key == -1
            if (last) {
                var table = byteTable
                if (table != null) {
                    decodeSeed = (decodeCounter + 77) % 128
                    val length = table.size
                    val decoded = ByteArray(length)
                    // Each byte is converted through a second cached one-argument helper. The
                    // converted copy decides only the null check below.
                    for (i in 0 until length) {
                        decodeSeed = (decodeCounter + 101) % 128
                        val raw = table[i]
                        val value = try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = ReflectionCache.methodCache.get(-1246920362)
                            if (method == null) {
                                val classId = TextUtils.indexOf("", "") + 935
                                val classSize = 34 - Process.getGidForName("")
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val owner = ReflectionCache.loadClass(
                                    classId,
                                    classSize,
                                    (1 - threadTime.compareTo(-1L)).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 1, nameOut)
                                method = owner.getMethod(nameOut[0] as String, Integer.TYPE)
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[i] = value
                    }
                    table = decoded
                }
                // table is non-null exactly when byteTable is non-null, so the else branch runs
                // only when byteTable is null and then reads shortTable.
                if (table != null) {
                    decodeCounter = (decodeSeed + 23) % 128
                    val source = byteTable
                    val offsetSeed = indexKey
                    val index = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = offsetSeed
                        args[0] = keyD
                        var method = ReflectionCache.methodCache.get(846770629)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val classId = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 935
                            val classSize = View.resolveSize(0, 0) + 35
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.loadClass(
                                classId,
                                classSize,
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE)
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The key is the masked table byte at the helper-computed index plus the
                    // masked lengthKey, truncated back to a signed byte.
                    key = ((source!![index].toLong() xor XOR_MASK).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    key = ((shortTable!![keyD + (indexKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
                            (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }

            // A key of zero or less produces no characters, so alias[0] receives an empty string.
            if (key > 0) {
                val counterBase = decodeSeed
                decodeCounter = (counterBase + 3) % 128
                // buffer.length starts at the last table position to read. For example, with key 5
                // and last false it is keyD + 3 + the masked indexKey, and the loop then reads
                // that index and the three below it.
                val rawEnd = keyD + key - 2 + (indexKey.toLong() xor XOR_MASK).toInt()
                val adjust: Int
                if (last) {
                    decodeCounter = (counterBase + 81) % 128
                    adjust = 1
                } else {
                    adjust = 0
                }
                buffer.length = rawEnd + adjust

                val charSeed = charKey
                // A cached four-argument helper receives the buffer, keyB, charKey and the
                // builder, and sets buffer.second before it is appended.
                val output = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = result
                    args[2] = charSeed
                    args[1] = keyB
                    args[0] = buffer
                    var method = ReflectionCache.methodCache.get(-219123484)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val classId = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 277
                        val classSize = 35 - Color.green(0)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            classId,
                            classSize,
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java)
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (output as StringBuilder).append(buffer.second)
                buffer.first = buffer.second

                var table = byteTable
                if (table != null) {
                    val length = table.size
                    val decoded = ByteArray(length)
                    for (i in 0 until length) {
                        decodeSeed = (decodeCounter + 65) % 128
                        decoded[i] = (table[i].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // key2 selects the byteTable path when byteTable exists and the shortTable path
                // otherwise.
                val key2 = table != null

                buffer.index = 1
                decodeCounter = (decodeSeed + 59) % 128

                // Runs key - 1 times, from index 1 up to key - 1, and walks the table backwards
                // through buffer.length--.
                while (buffer.index < key) {
                    if (key2) {
                        val byte0 = (byteTable!![buffer.length--].toLong() xor XOR_MASK).toInt().toByte()
                        // Each character is the previous character plus the masked table entry
                        // shifted by keyC and XORed with xorValue. This chaining means entries
                        // must be read in order.
                        buffer.second = (buffer.first.code + ((byte0 + keyC).toByte().toInt() xor xorValue.toInt())).toChar()
                    } else {
                        val char0 = (shortTable!![buffer.length--].toLong() xor XOR_MASK).toInt().toShort()
                        buffer.second = (buffer.first.code + ((char0 + keyC).toShort().toInt() xor xorValue.toInt())).toChar()
                    }
                    result.append(buffer.second)
                    buffer.first = buffer.second
                    buffer.index++
                }
            }

            // Reached on every path that does not throw, including when key is zero or negative.
            alias[0] = result.toString()
        }

        /**
         * Builds a string of size 1 - first * 4 characters, starting at 122 - third * 54 and
         * adding successive nameTable entries.
         */
        private fun decodeMethodName(first: Short, second: Int, third: Byte, out: Array<Any?>) {
            var index = 4 - second * 4
            // Callers here pass first 0, so size is 1 and the loop returns after writing the
            // starting value without ever reading nameTable.
            val size = 1 - first * 4
            var value = 122 - third * 54
            val table = nameTable
            val bytes = ByteArray(size)
            var position = 0
            // A null table only shifts the starting value and index. If more than one byte were
            // requested, it would then fail on table!!.
            if (table == null) {
                value = size + value
                index++
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == size) {
                    // Each byte becomes one character with a zero high byte.
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Entries are added cumulatively, so each character depends on all earlier ones.
                value += table!![index]
                index++
                position = next
            }
        }
    }
}
