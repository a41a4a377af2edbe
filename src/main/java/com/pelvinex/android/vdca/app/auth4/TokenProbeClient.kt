/*
 * Sends a token-probe request to the backend and parses the reply as UserAuthenticatedDetails.
 * Each public entry point hands off to a builder. The builder turns the probe's data into a
 * request object, gets the grant type and HTTP method through decryptString, and passes the body
 * through decryptValue. It then builds the HTTP request with the caller's cacheKey as access token
 * and runs it through dataProvider.executeForm. decryptString loads its per-character transform
 * and index-step methods by reflection and caches them in ReflectionCache. The companion's
 * counters are shared by every instance and stepped on each call, so their values depend on the
 * order of all earlier calls.
 */
package com.pelvinex.android.vdca.app.auth4

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.Probe
import com.pelvinex.android.vdca.app.auth5.ProbeData
import com.pelvinex.android.vdca.app.auth5.ProbeDataForPas
import com.pelvinex.android.vdca.app.auth5.ProbeForPas
import com.pelvinex.android.vdca.app.auth5.ProbeRef
import com.pelvinex.android.vdca.app.auth5.ProbeRefForPas
import com.pelvinex.android.vdca.app.auth5.ProbeRequest
import com.pelvinex.android.vdca.app.auth5.ProbeRequest2
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.decryptValue
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Relies on environmentConfig and dataProvider from ApiRequestConfig, which supply the base URL
 * and the executor for the finished request.
 */
class TokenProbeClient(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Entry point for a Probe; the counters are stepped before and after the request. On a first
     * call, with requestToggle still 1, requestCounter becomes (1 + 43) % 128 = 44 and step
     * becomes 44 + 41 = 85, which is odd, so the result is returned.
     */
    suspend fun probeWithData(probe: Probe, cacheKey: String): ApiResult<UserAuthenticatedDetails> {
        requestCounter = (requestToggle + 43) % 128
        val result = buildProbeRequest(probe, cacheKey)
        val step = requestCounter + 41
        requestToggle = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Entry point for a ProbeForPas; the step is computed before the request but checked only
     * after buildSimpleProbeRequest returns. On a first call requestCounter is 0, so step is 73,
     * which is odd.
     */
    suspend fun probeWithEntries(probe: ProbeForPas, cacheKey: String): ApiResult<UserAuthenticatedDetails> {
        val step = requestCounter + 73
        requestToggle = step % 128
        val result = buildSimpleProbeRequest(probe, cacheKey)
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Builds the probe request with one ProbeRef per entry of probe.probeData and returns whatever
     * ApiResult executeForm produces.
     */
    suspend fun buildProbeRequest(probe: Probe, cacheKey: String): ApiResult<UserAuthenticatedDetails> {
        val url = "" + environmentConfig.baseUrl() + "/oauth2/token/probe"
        // Extracts each entry's ref in order; the counter step inside the lambda runs once per
        // entry, so an empty probeData leaves the counters untouched and yields an empty list.
        val refs = probe.probeData.map {
            val step = requestCounter + 31
            requestToggle = step % 128
            val ref = it.ref
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            ref
        }
        // Wraps each ref in ProbeData with a null second field, keeping the input order.
        val list = refs.map {
            val probeRef = ProbeRef(ProbeData(it, null))
            requestToggle = (requestCounter + 99) % 128
            probeRef
        }
        // decryptString writes its result into slot 0 of this one-element array, which is then
        // cast to String when the request object is built.
        val grantType = arrayOfNulls<Any>(1)
        decryptString(
            172 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            9 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            true,
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 19,
            "",
            grantType
        )
        val probeRequest = ProbeRequest2(
            grantType = (grantType[0] as String).intern(),
            probesRefs = list
        )
        // Logs the request object through GsonHelper.toSortedJson before decryptValue turns it
        // into the body, so the log shows the unconverted object.
        HttpLogger.log("probeRequest = " + GsonHelper.toSortedJson(probeRequest))
        val config = ValueSanitizer.sanitizeAll(url)
        // The converted value supplies the body for the HTTP request and is also passed to
        // executeForm alongside it.
        val encrypted = decryptValue(probeRequest)
        val provider = dataProvider
        val httpMethod = arrayOfNulls<Any>(1)
        decryptString(
            AndroidCharacter.getMirror('0').code + 97,
            1 - ExpandableListView.getPackedPositionForChild(0, 0).sign,
            false,
            View.MeasureSpec.getSize(0) + 4,
            "",
            httpMethod
        )
        // The raw URL goes into the request, while executeForm receives the sanitized form in
        // config; cacheKey is used as the access token.
        val request = buildHttpRequest(
            (httpMethod[0] as String).intern(),
            url,
            body = encrypted.body,
            accessToken = cacheKey
        )
        // The anonymous TypeToken subclass keeps the generic type UserAuthenticatedDetails
        // available at runtime, so the response can be deserialized into it.
        return provider.executeForm(
            config,
            request,
            encrypted,
            object : TypeToken<UserAuthenticatedDetails>() {}.type
        )
    }

    /**
     * Variant for ProbeForPas that sends a single ProbeRefForPas built from the first probe entry
     * only. The request is not logged, and unlike buildProbeRequest it steps requestCounter after
     * the request returns.
     */
    private suspend fun buildSimpleProbeRequest(probe: ProbeForPas, cacheKey: String): ApiResult<UserAuthenticatedDetails> {
        val url = "" + environmentConfig.baseUrl() + "/oauth2/token/probe"
        // Reads only probeData[0]. An empty list throws IndexOutOfBoundsException, an entry that
        // is not a ProbeDataForPas throws ClassCastException, and later entries are ignored.
        val probeDataForPas = ProbeDataForPas(
            type = (probe.probeData[0] as ProbeDataForPas).type,
            valueSet = (probe.probeData[0] as ProbeDataForPas).valueSet
        )
        val list = listOf(ProbeRefForPas(probeDataForPas))
        val grantType = arrayOfNulls<Any>(1)
        decryptString(
            (ViewConfiguration.getLongPressTimeout() shr 16) + 172,
            10 - SystemClock.uptimeMillis().sign,
            true,
            19 - Drawable.resolveOpacity(0, 0),
            "",
            grantType
        )
        val probeRequest = ProbeRequest(
            grantType = (grantType[0] as String).intern(),
            probeRef = list
        )
        val config = ValueSanitizer.sanitizeAll(url)
        val encrypted = decryptValue(probeRequest)
        val provider = dataProvider
        val httpMethod = arrayOfNulls<Any>(1)
        decryptString(
            (ViewConfiguration.getTouchSlop() shr 8) + 145,
            2 - Color.alpha(0),
            false,
            4 - TextUtils.getOffsetBefore("", 0),
            "",
            httpMethod
        )
        val request = buildHttpRequest(
            (httpMethod[0] as String).intern(),
            url,
            body = encrypted.body,
            accessToken = cacheKey
        )
        // Follows the same sanitized config, request, body and TypeToken pattern as
        // buildProbeRequest.
        val result = provider.executeForm<UserAuthenticatedDetails>(
            config,
            request,
            encrypted,
            object : TypeToken<UserAuthenticatedDetails>() {}.type
        )
        // Runs only after executeForm returns; if it throws, requestCounter is left as it was.
        requestCounter = (requestToggle + 11) % 128
        return result
    }

    companion object {

        /* Encoded Values */
        private var encodedBytes: ByteArray? = null

        private var encodedSeed: Int = 0

        /**
         * Runs after the two declarations above it, since companion initializers run in source
         * order; if placed earlier, the null and 0 initializers would overwrite what initEncoded
         * set.
         */
        init {
            initEncoded()
        }

        // Step counters; an even step ends in a throw.
        private var decodeCounter = 0
        private var decodeToggle = 1
        private var requestCounter = 0
        private var requestToggle = 1

        // Key handed to the per-character transform of decryptString.
        private val probeKey: Int = -109630799

        /**
         * Sets encodedBytes, which decodeBytes reads, and encodedSeed; the init block runs it
         * before any decode can happen.
         */
        private fun initEncoded() {
            encodedBytes = byteArrayOf()
            encodedSeed = 82
        }

        /* Decode Functions */
        // Builds a reflective method name from encodedBytes.
        private fun decodeBytes(count: Byte, start: Short, seed: Byte, out: Array<Any?>) {
            // Source bytes are read from start * 4 + 4 upward, and the output holds count * 4 + 1
            // bytes. For example, count 1 and start 0 read source[4] through source[7] to fill
            // output bytes 1 to 4.
            var index = start * 4 + 4
            val source = encodedBytes
            val last = count * 4
            // The first output byte is seed * 2 + 104; each later byte is the previous one minus
            // the next source byte, so the source holds differences rather than characters.
            var value = seed * 2 + 104
            val result = ByteArray(last + 1)

            var position = 0
            var delta = last
            var finished = false
            // With count 0 the first byte is also the last, so finished is set and the loop never
            // reads source.
            if (source != null) {
                result[position] = value.toByte()
                finished = position == last
                position++
                if (!finished) {
                    delta = source[index].toInt()
                }
            }
            while (!finished) {
                value -= delta
                index++
                result[position] = value.toByte()
                if (position == last) break
                position++
                delta = source!![index].toInt()
            }
            // Each byte becomes one char with a zero high byte.
            out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }

        /* Decrypt String Values */
        // Shifts each char by base, passes it through a reflectively loaded transform,
        // then rotates the result and optionally reverses it.
        private fun decryptString(
            base: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            source: String?,
            out: Array<Any?>
        ) {
            // An empty source returns at once, before the counters or any reflective lookup are
            // touched. Otherwise source must be non-null and hold at least length characters, or
            // chars!! or the indexing throws.
            if (source == "") { out[0] = ""; return }
            decodeToggle = (decodeCounter + 3) % 128
            val chars = source?.toCharArray()
            // state.index is the loop cursor, but the loop body never increments it. Only the
            // reflectively invoked method, which receives state, can change it, so the loop ends
            // only through that call.
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                decodeCounter = (decodeToggle + 117) % 128
                state.current = chars!![state.index]
                // Each character is first shifted by base, and the sum is cut to 16 bits by
                // toChar. It is then replaced by the transform's output for that shifted code and
                // probeKey.
                decoded[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val current = decoded[position]
                val key = probeKey
                val transformed = try {
                    // The Method is looked up once and cached under a fixed key, so later
                    // characters and later calls reuse it. Its class comes from
                    // ReflectionCache.loadClass and its name from decodeBytes. It is invoked as a
                    // static method taking two ints and returning a Char.
                    var transform = ReflectionCache.methodCache[191352537]
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            36 - SystemClock.elapsedRealtime().sign,
                            (Drawable.resolveOpacity(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        transform = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[191352537] = transform
                    }
                    (transform as Method).invoke(null, current.code, key) as Char
                } catch (t: Throwable) {
                    // A failure inside the invoked method arrives wrapped in
                    // InvocationTargetException, and rethrowing its cause surfaces the original
                    // exception. A failure with no cause, such as a lookup error, is rethrown as
                    // is.
                    throw t.cause ?: t
                }
                decoded[position] = transformed
                try {
                    // Uses the same lookup-and-cache pattern under a second key, for a static
                    // method taking two Objects; it is passed the same DecodeState twice.
                    var advance = ReflectionCache.methodCache[-939326053]
                    if (advance == null) {
                        val owner = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            SystemClock.uptimeMillis().sign + 34,
                            (27146 - Drawable.resolveOpacity(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 1, name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-939326053] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Rotates left by rotation, working from a copy so the two arraycopy calls never read
            // data they have already overwritten. For example, length 5 and rotation 2 turn abcde
            // into cdeab. A rotation above length gives arraycopy a negative length and throws.
            if (rotation > 0) {
                decodeToggle = (decodeCounter + 91) % 128
                state.offset = rotation
                val cs2 = CharArray(length)
                System.arraycopy(decoded, 0, cs2, 0, length)
                System.arraycopy(cs2, 0, decoded, length - state.offset, state.offset)
                System.arraycopy(cs2, state.offset, decoded, 0, length - state.offset)
            }
            // Writes decoded back to front into cs2, so cdeab becomes baedc. Rotation is applied
            // before reversal, and the two steps do not commute. state.index is reset to 0 and
            // again moves only through the reflective call, which reuses the cached method when
            // present.
            if (reverse) {
                val cs2 = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    cs2[state.index] = decoded[length - state.index - 1]
                    try {
                        var advance = ReflectionCache.methodCache[-939326053]
                        if (advance == null) {
                            val owner = ReflectionCache.loadClass(
                                1855 - KeyEvent.getDeadChar(0, 0),
                                View.combineMeasuredStates(0, 0) + 35,
                                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 27146).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, 1, name)
                            advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-939326053] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    decodeToggle = (decodeCounter + 87) % 128
                }
                decoded = cs2
            }
            // The result goes into out[0] rather than being returned, matching the one-element
            // arrays callers pass in.
            out[0] = String(decoded)
        }
    }
}
