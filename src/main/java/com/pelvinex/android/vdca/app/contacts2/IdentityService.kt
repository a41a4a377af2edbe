/*
 * Builds an identity-verification request, posts it to the backend and returns the parsed token
 * response. verifyUserIdentity combines the caller's type and value, the English language code, a
 * new SessionRequestContext and two strings from decodeString into a VerificationTokenRequest. It
 * serializes that request with GsonHelper and sends it through the inherited dataProvider to a URL
 * built from environmentConfig. decodeString turns slices of keyChars into text by calling three
 * static methods that it resolves by reflection and caches in ReflectionCache; decodeMethodName
 * supplies those method names from keyBytes5. The companion's counters are shared by every call
 * and choose branches in both decoding loops.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.common.Language
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.terms.SessionRequestContext
import com.pelvinex.android.vdca.app.terms.VerificationTokenRequest
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.app.vbaagent.R

/**
 * Keeps no state of its own; both constructor arguments go straight to ApiRequestConfig, which the
 * request code below relies on for environmentConfig and dataProvider.
 */
class IdentityService(
    applicationContext: ServiceContext,
    configuration: HttpConfiguration
) : ApiRequestConfig(applicationContext, configuration) {

    /**
     * Suspends while provider.executeForm runs and returns its ApiResult as is, unless the parity
     * check after the call throws first.
     */
    suspend fun verifyUserIdentity(
        verificationType: String,
        verificationValue: String
    ): ApiResult<VerificationTokenRequest> {
        val language = Language.English.value()

        // decodeString writes its result into slot 0 of this one-element array. If keyChars is
        // empty, that slot holds an empty string.
        val parameterOut = arrayOfNulls<Any>(1)
        // Color.green(0) is 0, so the seed char is code 0. Once uptime is positive, compareTo
        // gives 1, so the offset is 0. For any fading-edge length below 65536 the shift yields 0,
        // so the length is 21.
        decodeString(
            Color.green(0).toChar(),
            SystemClock.uptimeMillis().compareTo(0L) - 1,
            (ViewConfiguration.getFadingEdgeLength() shr 16) + 21,
            parameterOut
        )
        // The cast assumes decodeString filled the slot, which every path that returns normally
        // does; intern returns the pooled instance of the text.
        val decodedParameter = (parameterOut[0] as String).intern()

        val sessionContext = SessionRequestContext()

        val trailerOut = arrayOfNulls<Any>(1)
        // TextUtils.indexOf on an empty range finds nothing and returns -1, so the offset is 20 -
        // (-1) = 21. normalizeMetaState(0) is 0, so the length is 21.
        decodeString(
            (-1 - Process.getGidForName("")).toChar(),
            20 - TextUtils.indexOf("", '0', 0, 0),
            KeyEvent.normalizeMetaState(0) + 21,
            trailerOut
        )
        val decodedTrailer = (trailerOut[0] as String).intern()

        val verificationRequest = VerificationTokenRequest(
            language,
            verificationValue,
            decodedParameter,
            verificationType,
            sessionContext,
            decodedTrailer
        )

        // Outgoing request JSON
        val outgoingJson = GsonHelper.toJson(verificationRequest)

        // The same relativeUrl feeds both the absolute Endpoint URL and buildHttpRequest, so the
        // two stay consistent only while both use this value.
        val relativeUrl = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/oauth2/token/idv"

        val url = environmentConfig.baseUrl() + relativeUrl

        val endpoint = Endpoint(url)

        val provider = dataProvider

        val methodOut = arrayOfNulls<Any>(1)
        // KeyEvent.normalizeMetaState(0) is 0, so the seed char code is 44369. The offset is 42
        // when the fade-duration shift is 0, and the length is 4 for any touch slop below 256.
        decodeString(
            (KeyEvent.normalizeMetaState(0) + 44369).toChar(),
            42 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            (ViewConfiguration.getTouchSlop() shr 8) + 4,
            methodOut
        )
        // When the decoded string is empty, the HTTP method falls back to the http_method_post
        // string resource.
        val request = buildHttpRequest((methodOut[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_post) }, relativeUrl)

        val content = Content2(outgoingJson)
        // The anonymous TypeToken subclass keeps the generic VerificationTokenRequest type, so
        // Gson can rebuild the response.
        val type = IdentityResponseType().type

        val result = provider.executeForm<VerificationTokenRequest>(endpoint, request, content, type)
        // sequence is private and set only in init, so it stays 0. check is therefore 101 and
        // nextIndex becomes 101. Because 101 is odd, the result is returned.
        val check = sequence + 101
        nextIndex = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Subclassing TypeToken captures the type argument at runtime, which erasure would otherwise
     * lose.
     */
    class IdentityResponseType : TypeToken<VerificationTokenRequest>()

    companion object {
        /**
         * Source bytes for decodeMethodName. Init sets it to an empty array, not null, so the null
         * branch there is skipped.
         */
        private var keyBytes5: ByteArray? = null
        private var keySeed = 0
        /**
         * counterA and counterB feed each other: each decoding pass computes one from the other,
         * mod 128, so their values carry over between calls.
         */
        private var counterA = 0
        private var counterB = 0
        private var sequence = 0
        private var nextIndex = 0
        /**
         * Characters read by decodeString, starting at its offset argument.
         */
        private var keyChars = CharArray(0)
        /**
         * Passed unchanged as the seed argument to the per-character decoding method.
         */
        private var keySeedLong = 0L

        /**
         * Runs once when the companion is first loaded; later calls see whatever values the
         * counters were left with.
         */
        init {
            keyBytes5 = byteArrayOf()
            keySeed = 185
            // Counters
            counterA = 0
            counterB = 1
            sequence = 0
            nextIndex = 1
            // Key chars
            keyChars = charArrayOf()
            // Key seed
            keySeedLong = 977325764330848880L
        }

        // Decodes a string of the given length from keyChars; the index is advanced by a reflective call
        private fun decodeString(seedChar: Char, offset: Int, length: Int, out: Array<Any?>) {
            // Returns before any reflection happens, so an empty keyChars needs neither the cached
            // methods nor resolveClass.
            if (keyChars.isEmpty()) { out[0] = ""; return }
            // The index sits in an object rather than a local Int so the reflectively called
            // method, which receives the holder, can change it between iterations.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                // Trace: with counterB at 1 from init, the branch value is 68, so counterA becomes
                // 68 and, as 68 is even, this call takes the else path.
                val branch = counterB + 67
                counterA = branch % 128
                if (branch % 2 != 0) {
                    val position = holder.index
                    val keyChar = keyChars[offset ushr holder.index]
                    val charValue: Long
                    try {
                        // Looked up by integer key. On a miss, the owner class comes from
                        // resolveClass, the name from decodeMethodName, and the Method is cached
                        // so later characters and calls skip resolution. It takes an int char code
                        // and returns a Long.
                        var method: Any? = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            // Thread priorities range from -20 to 19, so (priority + 20) shr 6 is
                            // 0 and the first argument is 695, the same value the else branch
                            // computes.
                            val owner = ReflectionCache.resolveClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 695,
                                Color.red(0) + 33,
                                (8571 - TextUtils.getOffsetBefore("", 0)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, (second.toInt() or 6).toByte(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        // A null receiver means the method is invoked as static.
                        charValue = (method as Method).invoke(null, keyChar.code) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the callee throws in
                        // InvocationTargetException, so rethrowing the cause surfaces the callee's
                        // own exception.
                        throw e.cause ?: e
                    }
                    val indexValue = holder.index.toLong()
                    val seed = keySeedLong
                    val decodedValue: Long
                    try {
                        // The second method combines the char value, the current index,
                        // keySeedLong and the seed char's code into the decoded value for this
                        // position.
                        var method: Any? = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.resolveClass(
                                415 - elapsedCpuTime.compareTo(0L),
                                currentThreadTimeMillis.compareTo(-1L) + 34,
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 32578).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, (second + 5).toByte(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        decodedValue = (method as Method).invoke(null, charValue, indexValue, seed, seedChar.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // position was captured before the advancing call below, so the value lands at
                    // the pre-advance index.
                    values[position] = decodedValue
                    try {
                        // The third method takes two Object parameters and receives the same
                        // holder for both; it is the step that moves holder.index forward, and
                        // without it this loop would never end.
                        var method: Any? = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                Color.blue(0) + 1143,
                                35 - ((Process.getThreadPriority(0) + 20) shr 6),
                                ((ViewConfiguration.getEdgeSlop() shr 16) + 24942).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, second, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Performs the same three steps as the odd branch, but reads keyChars[offset +
                    // index]. Both branches share the cache keys, so whichever runs first fills
                    // the cache for the other.
                    val position = holder.index
                    val keyChar = keyChars[offset + holder.index]
                    val charValue: Long
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            // The pressed-state shift is 0 for short durations, so classIndex is
                            // 695. With a positive zoom timeout, the second argument is 34 - 1 =
                            // 33, matching Color.red(0) + 33 above.
                            val classIndex = 695 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = ReflectionCache.resolveClass(
                                classIndex,
                                34 - zoomControlsTimeout.compareTo(0L),
                                (8570 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, (second.toInt() or 6).toByte(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        charValue = (method as Method).invoke(null, keyChar.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val indexValue = holder.index.toLong()
                    val seed = keySeedLong
                    val decodedValue: Long
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            // keyCodeFromString("") finds no key code and gives 0, so the first
                            // argument is 414, and Color.red(0) makes the second 35.
                            val owner = ReflectionCache.resolveClass(
                                KeyEvent.keyCodeFromString("") + 414,
                                35 - Color.red(0),
                                (32578 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, (second + 5).toByte(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        decodedValue = (method as Method).invoke(null, charValue, indexValue, seed, seedChar.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = decodedValue
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            // getDeadChar(0, 0) is 0 and complexToFloat(0) is 0.0, so the
                            // arguments are 1143 and 35.
                            val classIndex = KeyEvent.getDeadChar(0, 0) + 1143
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val owner = ReflectionCache.resolveClass(
                                classIndex,
                                35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                (TextUtils.getCapsMode("", 0, 0) + 24942).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, second, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }

            // The second pass narrows each Long to Int and then to Char, which keeps the low 16
            // bits as the character code.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // Continuing the trace: counterA at 68 gives 129, so counterB becomes 1 and, as
                // 129 is odd, the path at the unconditional store below runs.
                val branch = counterA + 61
                counterB = branch % 128
                if (branch % 2 == 0) {
                    chars[holder.index] = values[holder.index].toInt().toChar()
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            // TextUtils.indexOf("", "", 0) returns 0, so classIndex is 1143. With
                            // uptime above zero, the second argument is 35.
                            val classIndex = 1143 - TextUtils.indexOf("", "", 0)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ReflectionCache.resolveClass(
                                classIndex,
                                uptimeMillis.compareTo(0L) + 34,
                                (TextUtils.getTrimmedLength("") + 24942).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second, second, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        // A positive CPU time makes compareTo return 1, so the first argument is
                        // 1143. getOffsetAfter("", 0) is 0, so the second is 35.
                        val owner = ReflectionCache.resolveClass(
                            elapsedCpuTime.compareTo(0L) + 1142,
                            35 - TextUtils.getOffsetAfter("", 0),
                            (24942 - View.resolveSize(0, 0)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toInt(), second, second, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Builds the result from the filled char array and stores it in the caller's
            // one-element slot.
            out[0] = String(chars)
        }

        // Builds a method name from keyBytes5; each byte becomes a char with high byte 0
        private fun decodeMethodName(lengthSeed: Int, offsetSeed: Byte, valueSeed: Byte, out: Array<Any?>) {
            val source = keyBytes5
            // Every caller passes 0 for both lengthSeed and offsetSeed, so position starts at 4,
            // scaledLength is 0, result has one byte and lastIndex is 0.
            var position = offsetSeed * 4 + 4
            val scaledLength = lengthSeed * 4
            // valueSeed adjusts the running value. Callers pass 6, 5 or 0 to pick the three
            // different names.
            var value = 113 - valueSeed
            val result = ByteArray(1 - scaledLength)
            val lastIndex = 0 - scaledLength
            var index: Int
            // This path applies only when keyBytes5 is null: it subtracts position from the value
            // and steps position by one before the first byte is written.
            if (source == null) {
                var next = position
                next++
                index = 0
                value = -position + value
                position = next
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                // With lastIndex 0, the loop returns on its first pass, so source is not read and
                // the name has exactly one character.
                if (index == lastIndex) {
                    // Masking with 0xff maps negative bytes to codes 128–255 instead of
                    // sign-extending them.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val delta = source!![position]
                position++
                value = -delta + value
            }
        }
    }
}
