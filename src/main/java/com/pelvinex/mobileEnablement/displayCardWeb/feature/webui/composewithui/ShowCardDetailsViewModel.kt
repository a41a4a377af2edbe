/*
 * Drives the card-detail screen as the SDK's listener. It looks up its feature gateway at
 * construction, stores the inputs given to init, and turns SDK callbacks into MainUiState updates
 * and one-shot ScreenEvents. When the SDK reports it is initialized, the nonce goes through
 * EncryptedPayloadService in viewModelScope, and a successful response's payload is handed to
 * VisaWebSdkFacade.getCardDetail. Failures become VisaWebSdkError values in the state, and JSON
 * passed to onDataReturned is parsed into CardDetail. init must come before onSdkInitialized, or
 * the missing GUIDs are reported as an error.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.CardDetail
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.Expiration
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.getLabel
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkError
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkFacade
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkListener
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.MepDisplayCardWebFeatureGateway
import com.pelvinex.mobileEnablement.displayCardWeb.service.EncryptPayloadRequest
import com.pelvinex.mobileEnablement.displayCardWeb.service.EncryptPayloadResponse
import com.pelvinex.mobileEnablement.displayCardWeb.service.EncryptedPayloadService
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureRegistry
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Blank card used as MainUiState's default, so cardDetail is never null before data arrives.
 */
val initialCardDetail = CardDetail("", Expiration("", ""), "", "")

/**
 * Calls block only when all three values are non-null, passing them smart-cast to non-null types;
 * otherwise returns null without calling it, e.g. safeLet("a", null, 1) { ... } gives null. A
 * block that itself returns null cannot be told apart from that case.
 */
fun <T1, T2, T3, R> safeLet(
    let1: T1?,
    let2: T2?,
    let3: T3?,
    block: (T1, T2, T3) -> R
): R? {
    return if (let1 != null && let2 != null && let3 != null) {
        block(let1, let2, let3)
    } else {
        null
    }
}

class ShowCardDetailsViewModel :  ViewModel(), VisaWebSdkListener {

    /**
     * Set by init and read by onSdkInitialized; a value still null there is reported as an SDK
     * error.
     */
    private var panGuid: String? = null
    private var userGuid: String? = null
    private var url: String? = null

    /**
     * Resolved at construction; if FeatureRegistry has no handler for the computed name,
     * constructing the view model throws.
     */
    private val featureGateway: FeatureGateway = FeatureRegistry.getHandler(
        decodeString("", TypedValue.complexToFloat(0).compareTo(0f)).intern()
    ) ?: throw Exception("featureGateway ${MepDisplayCardWebFeatureGateway.Companion}.NAME not found")

    /**
     * Both configs come from the gateway's context and go to the EncryptedPayloadService created
     * in onSdkInitialized; envConfig also supplies appId, and env for errors.
     */
    private val envConfig = featureGateway.featureGatewayContext.environmentConfiguration
    private val httpConfig = featureGateway.featureGatewayContext.httpConfig

    /**
     * Each update replaces the whole state with copy(...), so fields a handler does not name keep
     * their current values.
     */
    private val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    /**
     * A default Channel() is rendezvous: send suspends until the screen collects, and
     * receiveAsFlow gives each event to a single collector rather than broadcasting it.
     */
    private val _screenEvent = Channel<ScreenEvent>()
    val screenEvent: Flow<ScreenEvent> = _screenEvent.receiveAsFlow()

    /**
     * Only stores the values; null arguments are accepted here and rejected later in
     * onSdkInitialized.
     */
    fun init(panGuid: String?, userGuid: String?, url: String?) {
        this.panGuid = panGuid
        this.userGuid = userGuid
        this.url = url
    }

    override fun onSdkInitialized(nonce: String) {
        // sdkLoaded is set before validation, so the error path still leaves the state marked as
        // loaded.
        _uiState.value = _uiState.value.copy(sdkLoaded = true)

        val panGuid = this.panGuid
        val userGuid = this.userGuid
        val appId = envConfig.appId()
        // A missing GUID or appId posts an error built from fixed strings plus envConfig.env and
        // returns before any network call.
        if (panGuid == null || userGuid == null || appId == null) {
            postSdkError(
                VisaWebSdkError(
                decodeString("", KeyEvent.getDeadChar(0, 0)).intern(),
                decodeString("", ViewConfiguration.getScrollFriction().compareTo(0f) - 1).intern(),
                decodeString("", View.getDefaultSize(0, 0)).intern(),
                envConfig.env,
                source = "")
            )
            logout()
            return
        }
        // The request runs in viewModelScope, so it is cancelled if the view model is cleared
        // first.
        viewModelScope.launch {
            val service = EncryptedPayloadService(envConfig, httpConfig)
            val request = EncryptPayloadRequest(nonce)
            when (val apiResult = service.invoke(appId, userGuid, panGuid, request)) {
                is ApiResult.SuccessResult -> {
                    // Only the success branch forwards data; the cast assumes the body is an
                    // EncryptPayloadResponse and throws ClassCastException otherwise.
                    VisaWebSdkFacade.getCardDetail((apiResult.body as EncryptPayloadResponse).encPayLoad);
                }
                is ApiResult.ErrorResult -> {
                    HttpLogger.log("encryptedPayloadService ${apiResult.error}")
                    // Error code and label come from QueryEncoder's extractCode and getLabel
                    // applied to the same error.
                    postSdkError(
                        VisaWebSdkError(
                            decodeLambdaString("", intArrayOf(), false).intern(),
                            extractCode(apiResult.error).toString(),
                            getLabel(apiResult.error),
                            envConfig.env,
                            source = "")
                    )
                    logout()
                }
                is ApiResult.StatusResult -> {
                    HttpLogger.log(decodeLambdaString("", intArrayOf(), true).intern())
                    // The HTTP status number becomes the error's code text.
                    postSdkError(
                        VisaWebSdkError(
                            decodeLambdaString("", intArrayOf(), false).intern(),
                            apiResult.status.toString(),
                            decodeLambdaString("", intArrayOf(), true).intern(),
                            envConfig.env,
                            source = "")
                    )
                    logout()
                }
            }
        }
    }

    /**
     * Stores whatever the SDK reported, null included.
     */
    override fun onSdkError(error: VisaWebSdkError?) {
        postSdkError(error)
        logout()
    }

    override fun onDataReturned(data: String) {
        // Parses the SDK's JSON with GsonHelper; a single copy sets both dataLoaded and
        // cardDetail, so no observer sees one updated without the other.
        val detail: CardDetail = GsonHelper.fromJson(data, CardDetail::class.java)
        _uiState.value = _uiState.value.copy(
            dataLoaded = true,
            cardDetail = detail
        )
        logout()
    }

    override fun onClose() {
        // Launched because send suspends on the rendezvous channel until the screen receives the
        // event.
        viewModelScope.launch {
            _screenEvent.send(ScreenEvent.FinishActivity)
        }
    }

    fun postSdkError(error: VisaWebSdkError?) {
        // Leaves sdkLoaded and dataLoaded unchanged; a null error still sets sdkError to true.
        _uiState.value = _uiState.value.copy(
            sdkError = true,
            visaWebSdkError = error
        )
    }

    fun logout(){
    }

    fun getUrl():String{
        // Interpolation turns a null url or appId into the text null, e.g. url null and appId "x"
        // give "null?appId=x"; appId is inserted without URL encoding.
        return  "${this.url}?appId=${envConfig.appId()}"
    }

    private companion object {
        /**
         * Used twice in decodeString: XORed with a second constant as CharPermuter.permute's first
         * argument, and passed unchanged to the per-character method.
         */
        private const val DECODE_KEY = 4745432752396886316L
        private const val METHOD_NAME_SEED = 15
        private val methodNameBytes = byteArrayOf()

        private const val LAMBDA_METHOD_NAME_SEED = 213
        private val lambdaMethodNameBytes = byteArrayOf()
        private val lambdaChars = charArrayOf()

        // Decodes an obfuscated string, resolving the per-character transforms by reflection.
        private fun decodeString(data: String?, length: Int): String {
            // Empty data returns at once; null data still reaches CharPermuter.permute as a null
            // array.
            if (data == "") return ""
            val chars = data?.toCharArray()
            val permuter = CharPermuter()
            // permute produces the working array; its first four chars act as a repeating key and
            // are dropped from the result.
            val decoded = CharPermuter.permute(DECODE_KEY xor 0x5cfb41d05d94ffa8L, chars, length)
            permuter.index = 4
            while (permuter.index < decoded.size) {
                // offset counts output positions from zero, so index 4 maps to offset 0.
                permuter.offset = permuter.index - 4
                val position = permuter.index
                // Each char from index 4 on is XORed with one of the first four, cycling by index
                // % 4, e.g. index 6 pairs with decoded[2].
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                try {
                    var mixMethod = ReflectionCache.methods.get(-1580678376)
                    if (mixMethod == null) {
                        val target = ReflectionCache.loadClass(
                            796 - (KeyEvent.getMaxKeyCode() shr 16),
                            36 - ViewConfiguration.getScrollFriction().compareTo(0f),
                            (TextUtils.indexOf("", "") + 13331).toChar()
                        ) as Class<*>
                        // The method name comes from decodeMethodName, and the Method is cached
                        // under a fixed key so later characters skip the lookup.
                        mixMethod = target.getMethod(
                            decodeMethodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-1580678376, mixMethod)
                    }
                    decoded[position] = (mixMethod as Method).invoke(null, mixed, offset, DECODE_KEY) as Char

                    var advanceMethod = ReflectionCache.methods.get(-158238883)
                    if (advanceMethod == null) {
                        val target = ReflectionCache.loadClass(
                            TextUtils.getTrimmedLength("") + 1784,
                            KeyEvent.getDeadChar(0, 0) + 36,
                            View.resolveSizeAndState(0, 0, 0).toChar()
                        ) as Class<*>
                        val first = (METHOD_NAME_SEED and 1).toByte()
                        val second = (first - 1).toByte()
                        advanceMethod = target.getMethod(
                            decodeMethodName(first, second, second.toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(-158238883, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, permuter, permuter)
                } catch (t: Throwable) {
                    // Unwraps InvocationTargetException so the callee's own exception reaches the
                    // caller.
                    throw t.cause ?: t
                }
            }
            // Skips the four key chars, so the result is four chars shorter than the permuted
            // array.
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds a reflective method name from the byte table.
        private fun decodeMethodName(first: Byte, second: Byte, third: Short): String {
            // The output length is 1 - 3 * third; with third 0 the buffer holds one byte and the
            // loop returns on its first pass without reading methodNameBytes.
            var position = 3 - second * 3
            var value = 116 - first
            val size = 1 - third * 3
            val source = methodNameBytes
            val out = ByteArray(size)
            var index = 0
            while (true) {
                val next = index + 1
                out[index] = value.toByte()
                position++
                if (next == size) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte adds the next table entry to the previous byte, reading from
                // index 4 - 3 * second onward.
                value += source[position]
                index = next
            }
        }

        // Decodes an obfuscated string used by the card detail request.
        private fun decodeLambdaString(data: String?, layout: IntArray, reverse: Boolean): String {
            if (data == "") return ""
            val bytes = data?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            // layout must hold at least four ints: the start and length of the slice taken from
            // the converted table, the amount subtracted from each char, and a rotation count.
            val start = layout[0]
            val length = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            var source = lambdaChars
            val converted = CharArray(source.size)
            // Every char of lambdaChars first passes through a one-argument method, resolved and
            // cached like the others.
            for (i in source.indices) {
                try {
                    var charMethod = ReflectionCache.methods.get(-1806255874)
                    if (charMethod == null) {
                        val target = ReflectionCache.loadClass(
                            1820 - Color.argb(0, 0, 0, 0),
                            35 - TextUtils.getOffsetBefore("", 0),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        ) as Class<*>
                        charMethod = target.getMethod(decodeLambdaMethodName(3, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1806255874, charMethod)
                    }
                    converted[i] = (charMethod as Method).invoke(null, source[i].code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            source = converted

            var chars = CharArray(length)
            // Copies length chars from start; start + length beyond the table size makes arraycopy
            // throw IndexOutOfBoundsException.
            System.arraycopy(source, start, chars, 0, length)
            // With data present, a byte equal to 1 picks one method and any other value picks the
            // other. Both combine the current char with the previous output char, chaining the
            // outputs. data must hold at least length bytes, and null data skips this step.
            if (bytes != null) {
                val out = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    val current = chars[state.index]
                    try {
                        if (bytes[state.index].toInt() == 1) {
                            var flaggedMethod = ReflectionCache.methods.get(189005489)
                            if (flaggedMethod == null) {
                                val target = ReflectionCache.loadClass(
                                    TextUtils.getOffsetBefore("", 0) + 1386,
                                    42 - Color.argb(0, 0, 0, 0),
                                    (SystemClock.elapsedRealtime().compareTo(0L) + 28910).toChar()
                                ) as Class<*>
                                flaggedMethod = target.getMethod(
                                    decodeLambdaMethodName(0, 0, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(189005489, flaggedMethod)
                            }
                            out[position] = (flaggedMethod as Method).invoke(null, current.code, previous.code) as Char
                        } else {
                            var plainMethod = ReflectionCache.methods.get(1076509170)
                            if (plainMethod == null) {
                                val target = ReflectionCache.loadClass(
                                    View.MeasureSpec.getMode(0) + 1386,
                                    41 - MotionEvent.axisFromString(""),
                                    (28911 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                                ) as Class<*>
                                val first = (LAMBDA_METHOD_NAME_SEED and 3).toByte()
                                val second = (first - 1).toByte()
                                plainMethod = target.getMethod(
                                    decodeLambdaMethodName(first, second.toInt(), second),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(1076509170, plainMethod)
                            }
                            out[position] = (plainMethod as Method).invoke(null, current.code, previous.code) as Char
                        }
                        // previous is the output just written; for the first position it starts as
                        // char 0.
                        previous = out[state.index]

                        var advanceMethod = ReflectionCache.methods.get(1378882838)
                        if (advanceMethod == null) {
                            val target = ReflectionCache.loadClass(
                                1317 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                35 - SystemClock.uptimeMillis().compareTo(0L),
                                TextUtils.getOffsetBefore("", 0).toChar()
                            ) as Class<*>
                            val first = lambdaMethodNameBytes.size.toByte()
                            val second = (first - 4).toByte()
                            advanceMethod = target.getMethod(
                                decodeLambdaMethodName(first, second.toInt(), second),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(1378882838, advanceMethod)
                        }
                        (advanceMethod as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = out
            }

            // Rotates left by rotation, e.g. length 5 and rotation 2 turn abcde into cdeab; a
            // rotation larger than length makes split negative and arraycopy throw.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses the chars, e.g. abc becomes cba.
            if (reverse) {
                val out = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    out[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = out
            }
            // Subtracts layout[2] from every char code; Char minus Int wraps within 16 bits, so
            // code 1 minus 2 gives 0xFFFF.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - layout[2]
                    state.index++
                }
            }
            return String(chars)
        }

        // Builds a reflective method name from the request's byte table.
        private fun decodeLambdaMethodName(first: Byte, second: Int, third: Byte): String {
            // The length is 1 - 4 * third, so third 0 gives one byte and returns before
            // lambdaMethodNameBytes is read; otherwise each next byte is the previous one minus a
            // table entry, read from second * 4 + 4 onward.
            var value = first + 69
            val source = lambdaMethodNameBytes
            val shift = third * 4
            var position = second * 4 + 4
            val out = ByteArray(1 - shift)
            val last = 0 - shift
            var index = 0
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                val next = source[position]
                position++
                value = -next + value
            }
        }
    }

}
