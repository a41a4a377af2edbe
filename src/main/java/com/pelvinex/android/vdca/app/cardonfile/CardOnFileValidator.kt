/*
 * Validates a card-on-file payload by getting a validate-payload response, either from a cache or
 * from a data source, and checking that the response lists a feature for the matching platform
 * with the expected feature code. validateCard is the entry point. It checks
 * CardOnFileRepository's cache first. Otherwise it picks a scenario loader or a factory-made data
 * source, sends a ValidatePayloadRequest, caches a successful response and passes it to
 * validateFeatures, which reports the outcome through the FeatureCallback. The comparison strings
 * and log messages are built at run time by decodeString and decodeLookupName, which call static
 * methods found by reflection through DynamicLoader and stored in its methodCache under fixed
 * integer keys. buildDecodedString produces those method names from stage, and the key, stage,
 * codes and keyBytes fields are inputs shared by all three decoders.
 */
package com.pelvinex.android.vdca.app.cardonfile

import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.crash.FeatureCallback
import com.pelvinex.android.vdca.app.crash.ScenarioResponseLoader
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.payload5.SupportedFeature
import com.pelvinex.android.vdca.app.payload5.SupportedPlatform
import com.pelvinex.android.vdca.app.payload5.SupportedProperty as SupportedProperty2
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.payload2.RemoteDataSource
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory
import com.pelvinex.android.vdca.app.merchants.CardOnFileRepository
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.cardonfile.error.VCFErrorHandler
import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import java.lang.reflect.Method

/**
 * A singleton, so errorHandler and the decoder fields are created once per process and shared by
 * every caller.
 */
object CardOnFileValidator {
    /**
     * Returns true as soon as any platform name matches and false for an empty list; the expected
     * name is decoded again on each iteration rather than once.
     */
    fun hasFeatureCode(platforms: List<SupportedPlatform>): Boolean {
        for (platform: SupportedPlatform in platforms) {
            val platformName = platform.getPlatformName()
            val nameOut = arrayOfNulls<Any>(1)
            // decodeString writes its result into the one-slot array instead of returning it,
            // which is the output convention used by all the decoders here.
            decodeString("", (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 4583, nameOut)
            // ifEmpty substitutes the validate_payload_platform resource string only when the
            // decoded text is empty, so a non-empty decoded value always takes precedence.
            if (platformName == (nameOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.validate_payload_platform) }) {
                return true
            }
        }
        return false
    }

    /**
     * Works in two passes: first it keeps the features that hasFeatureCode accepts, then it looks
     * among those for the expected code. Exactly one callback fires, onValidated or onError, and
     * the Boolean result mirrors which one it was.
     */
    private fun validateFeatures(response: ValidatePayloadResponse, callback: FeatureCallback): Boolean {
        val features = response.supportedFeatures

        // 过滤出有支持平台的功能
        var supportedWithPlatform: MutableList<SupportedFeature> = arrayListOf()

        // An empty supportedFeatures list leaves this filtered list empty, so control falls
        // through to the InvalidFeatureCode error.
        for (feature: SupportedFeature in features) {
            if (hasFeatureCode(feature.supportivePlatforms)) {
                supportedWithPlatform.add(feature)
            }
        }

        // 检查是否包含指定的功能代码
        var found: Boolean = false

        // Stops at the first feature whose code matches, so duplicate matching features make no
        // difference.
        for (feature: SupportedFeature in supportedWithPlatform) {
            val code = feature.code
            val codeOut = arrayOfNulls<Any>(1)
            decodeString("", View.MeasureSpec.getMode(0) + 29803, codeOut)
            // As with the platform check, the card_on_file_feature_code resource is used only when
            // the decoded code is empty.
            if (code == (codeOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.card_on_file_feature_code) }) {
                found = true
                break
            }
        }

        // The log line is written before onValidated, so it appears even if the callback throws.
        if (found) {
            val logOut = arrayOfNulls<Any>(1)
            decodeLookupName(intArrayOf(), 28 - (ViewConfiguration.getJumpTapTimeout() shr 16), logOut)
            HttpLogger.log((logOut[0] as String).intern())
            callback.onValidated(response)
            return true
        }

        // Reached when no platform-qualified feature carries the code, including when no feature
        // qualified at all.
        val appError = errorHandler.createCardOnFileError(VCFErrorType.InvalidFeatureCode)
        callback.onError(appError)

        return false
    }

    /**
     * Succeeds only if a single property matches on both its type name and its type value; a name
     * match with the wrong value keeps scanning the remaining properties.
     */
    fun hasSupportedProperty(response: ValidatePayloadResponse): Boolean {
        // The !! makes a null supportedProperties throw NullPointerException instead of returning
        // false.
        val supportedProperties = response.supportedProperties!!

        for (property: SupportedProperty2 in supportedProperties) {
            val propertyTypeName = property.propertyTypeName
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val nameOut = arrayOfNulls<Any>(1)
            decodeString("", (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 25522, nameOut)

            // Unlike the feature checks, there is no resource fallback here, so the comparison
            // uses the decoded text exactly.
            if (propertyTypeName == (nameOut[0] as String).intern()) {
                val propertyTypeValue = property.propertyTypeValue
                val valueOut = arrayOfNulls<Any>(1)
                decodeString("", 32297 - View.combineMeasuredStates(0, 0), valueOut)

                if (propertyTypeValue == (valueOut[0] as String).intern()) {
                    val logOut = arrayOfNulls<Any>(1)
                    decodeLookupName(intArrayOf(), View.MeasureSpec.getMode(0) + 31, logOut)
                    HttpLogger.log((logOut[0] as String).intern())
                    return true
                }
            }
        }

        // Also returned for an empty property list.
        return false
    }

    /**
     * The trace id is read from SdkFacade.handler once, when the object is first initialised, and
     * reused for every error created afterwards.
     */
    private val errorHandler: VCFErrorHandler = VCFErrorHandler(SdkFacade.handler.traceId())
    /**
     * Resolves in this order: cached response, then a test-scenario loader or factory source, then
     * a network fetch. Caching happens before feature validation, so a response that fails the
     * feature check is still cached and will give the same failure on later calls with the same
     * payload.
     */
    suspend fun validateCard(payload: String, authStatus: String? = null, testScenario: VCFTestScenario? = null, callback: FeatureCallback): Boolean {
        // 先尝试从缓存获取
        val cachedResponse = CardOnFileRepository.getCachedResponse(payload)
        // A cache hit skips the request entirely and reuses validateFeatures, so cached and fresh
        // responses follow the same callback rules.
        if (cachedResponse != null) {
            // 使用缓存的数据
            return validateFeatures(cachedResponse, callback)
        }

        // 获取数据源
        val dataSource: RemoteDataSource = if (testScenario != null) {
            // A supplied testScenario always wins over the configured environment, so tests never
            // reach the factory-built source.
            ScenarioResponseLoader(testScenario)
        } else {
            // The environment and configuration are read from the repository on every uncached
            // call, so changes to them apply to the next request.
            ValidatorFactory.create(CardOnFileRepository.getEnvironment(), CardOnFileRepository.getConfiguration())
        }

        // 构建请求
        val codeOut = arrayOfNulls<Any>(1)
        // When the id array is empty, decodeLookupName returns an empty string without running its
        // cipher loop.
        decodeLookupName(intArrayOf(), TextUtils.lastIndexOf("", '0', 0) + 8, codeOut)
        val registrationCode = (codeOut[0] as String).intern()
        val request = ValidatePayloadRequest(registrationCode, payload)

        // 发送请求
        val result = dataSource.fetchData(request, authStatus)

        // Only Success and Error are handled. Any other Result2 subtype returns false without
        // calling the callback.
        when (result) {
            is Result2.Success<*> -> {
                val logOut = arrayOfNulls<Any>(1)
                decodeLookupName(intArrayOf(), TextUtils.getCapsMode("", 0, 0) + 44, logOut)
                HttpLogger.log((logOut[0] as String).intern())
                // This unchecked cast throws ClassCastException if the data source succeeds with a
                // value of another type.
                val payloadResponse = result.value as ValidatePayloadResponse
                // The response is stored under the raw payload string, which is the same key the
                // cache lookup at the top uses.
                CardOnFileRepository.cacheResponse(payload, payloadResponse)
                return validateFeatures(payloadResponse, callback)
            }
            is Result2.Error -> {
                val logOut = arrayOfNulls<Any>(1)
                decodeString("", 38723 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), logOut)
                HttpLogger.log((logOut[0] as String).intern())
                // The underlying failure is passed to the error handler, so the callback receives
                // it wrapped as an ApiError.
                val appError = errorHandler.createCardOnFileError(VCFErrorType.ApiError, result.failure)
                callback.onError(appError)
                return false
            }
            else -> return false
        }
    }

    /**
     * Mixed with a second constant and XORed into every value decodeString produces, so changing
     * it changes every string that method decodes.
     */
    private var key: Long = 6879678187818695402L
    /**
     * The reflected method names are built from stage minus 3 and nearby values, so changing stage
     * changes which methods are looked up.
     */
    private var stage: Int = 2
    /**
     * The key table for decodeLookupName. Each entry is transformed through a reflected call
     * before use, and the cipher reads indexes 16 and 17 of the result.
     */
    private var codes: IntArray? = intArrayOf()
    /**
     * The byte table that buildDecodedString subtracts from its running value, one entry per
     * output byte after the first.
     */
    private var keyBytes: ByteArray? = byteArrayOf()

    /**
     * Decodes name one character at a time with a shared DecodeState4: a reflected call turns each
     * char code into a long, and a second reflected call steps the state. A second pass then
     * copies the low 16 bits of each long into the output string.
     */
    private fun decodeString(name: String?, pad: Int, out: Array<Any?>): Unit {
        // A null name throws here, and an empty name yields an empty string because neither loop
        // runs.
        val codeValue: CharArray = name!!.toCharArray()
        val keyState: DecodeState4 = DecodeState4()
        keyState.seed = pad
        val shiftValue: LongArray = LongArray(codeValue.size)
        keyState.index = 0
        val chars: CharArray = codeValue
        // The loop never increments keyState.index itself, so it ends only if the reflected
        // state-stepping call advances the index.
        while (keyState.index < chars.size) {
            val outIndex: Int = keyState.index
            val cv: Char = chars.get(keyState.index)
            val mixed: Long
            try {
                val args = arrayOfNulls<Any>(3)
                args[2] = keyState
                args[1] = keyState
                args[0] = cv.code
                // The Method is resolved and stored on the first call only; later calls with the
                // same cache key skip the class loading and name building.
                var method: Any? = DynamicLoader.methodCache.get(-1316029800)
                if (method == null) {
                    val classIndex = 312 - (ViewConfiguration.getEdgeSlop() shr 16)
                    val classLength = 34 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val type = DynamicLoader.loadClass(
                        classIndex,
                        classLength,
                        (27613 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    // The byte casts wrap, so the derived values depend only on the low 8 bits of
                    // stage arithmetic.
                    val first = (stage - 3).toByte()
                    val second = (first + 1).toByte()
                    val methodName = arrayOfNulls<Any>(1)
                    buildDecodedString(first.toShort(), second.toInt(), (second.toInt() or 6).toByte().toShort(), methodName)
                    method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    DynamicLoader.methodCache.put(-1316029800, method)
                }
                // A null receiver is passed, so the resolved method must be static and must return
                // a boxed Long, or the cast fails.
                mixed = (method as Method).invoke(null, *args) as Long
            } catch (th: Throwable) {
                // Rethrowing the cause unwraps the reflection wrapper, so callers see the
                // exception thrown inside the invoked method.
                throw th.cause ?: th
            }
            // The stored value is the reflected result XORed with key XORed with a constant; only
            // its low 16 bits reach the output.
            shiftValue[outIndex] = mixed xor (key xor 0x9c04dede05516d4L)
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = keyState
                args[0] = keyState
                var method: Any? = DynamicLoader.methodCache.get(-1786619497)
                if (method == null) {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val type = DynamicLoader.loadClass(
                        (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 1854,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35,
                        (27146 - TextUtils.getOffsetBefore("", 0)).toChar()
                    ) as Class<*>
                    val first = (stage - 3).toByte()
                    val second = (first + 1).toByte()
                    val methodName = arrayOfNulls<Any>(1)
                    buildDecodedString(first.toShort(), second.toInt(), (second + 3).toByte().toShort(), methodName)
                    method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                    DynamicLoader.methodCache.put(-1786619497, method)
                }
                (method as Method).invoke(null, *args)
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
        }
        // The second pass resets the index and relies on the same stepping call to move through
        // shiftValue.
        val result: CharArray = CharArray(chars.size)
        keyState.index = 0
        while (keyState.index < chars.size) {
            // Converting through Int to Char keeps the low 16 bits, so any higher bits from the
            // XOR are discarded.
            result[keyState.index] = shiftValue[keyState.index].toInt().toChar()
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = keyState
                args[0] = keyState
                // Uses the same cache key as the first pass, so the method found there is normally
                // reused and this lookup branch does not run.
                var method: Any? = DynamicLoader.methodCache.get(-1786619497)
                if (method == null) {
                    val classIndex = Color.argb(0, 0, 0, 0) + 1855
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val type = DynamicLoader.loadClass(
                        classIndex,
                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 35,
                        (View.resolveSizeAndState(0, 0, 0) + 27146).toChar()
                    ) as Class<*>
                    val first = (stage - 3).toByte()
                    val second = (first + 1).toByte()
                    val methodName = arrayOfNulls<Any>(1)
                    buildDecodedString(first.toShort(), second.toInt(), (second + 3).toByte().toShort(), methodName)
                    method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                    DynamicLoader.methodCache.put(-1786619497, method)
                }
                (method as Method).invoke(null, *args)
            } catch (th2: Throwable) {
                throw th2.cause ?: th2
            }
        }
        // The decoded string always has the same length as name.
        out[0] = String(result)
    }

    /**
     * Decrypts pairs of 32-bit ints as 64-bit blocks using a 16-round Feistel-style loop keyed by
     * the transformed codes table. Each block yields four 16-bit chars, and the first pad chars
     * become the result.
     */
    private fun decodeLookupName(ids: IntArray, pad: Int, out: Array<Any?>): Unit {
        // An empty id array produces an empty string and leaves the cipher state, key table and
        // method cache untouched.
        if (ids.isEmpty()) { out[0] = ""; return }
        val state: BlockCipher = BlockCipher()
        val block: CharArray = CharArray(4)
        // Each int contributes two chars, so 4 ids give 8 output chars.
        val refs4: CharArray = CharArray(ids.size * 2)

        // 获取密钥表
        var keySrc: IntArray? = codes
        // A null codes table skips this conversion, and the !! on the next use then throws.
        if (keySrc != null) {
            val size = keySrc.size
            val converted = IntArray(size)
            for (i: Int in 0 until size) {
                val code = keySrc[i]
                val value: Int
                try {
                    val args = arrayOf<Any?>(code)
                    var method: Any? = DynamicLoader.methodCache.get(1145060368)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val classIndex = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 864
                        val classLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 35
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = DynamicLoader.loadClass(
                            classIndex,
                            classLength,
                            ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 43570).toChar()
                        ) as Class<*>
                        val current = stage
                        val first = (current - 3).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        buildDecodedString(first.toShort(), (first + 1).toByte().toInt(), current.toByte().toShort(), methodName)
                        method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache.put(1145060368, method)
                    }
                    // The reflected transform must be static, take a primitive int and return an
                    // Int.
                    value = (method as Method).invoke(null, *args) as Int
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                converted[i] = value
            }
            keySrc = converted
        }

        // 展开密钥
        val length: Int = keySrc!!.size
        val expanded: IntArray = IntArray(length)
        // Repeats the same per-entry transform on codes; because the method cache is warm by now,
        // only the reflected invocations run again.
        var keyCopy: IntArray? = codes
        if (keyCopy != null) {
            val size = keyCopy.size
            val converted = IntArray(size)
            for (i: Int in 0 until size) {
                val code = keyCopy[i]
                val value: Int
                try {
                    val args = arrayOf<Any?>(code)
                    var method: Any? = DynamicLoader.methodCache.get(1145060368)
                    if (method == null) {
                        val type = DynamicLoader.loadClass(
                            865 - Gravity.getAbsoluteGravity(0, 0),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                            (43571 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                        ) as Class<*>
                        val current = stage
                        val first = (current - 3).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        buildDecodedString(first.toShort(), (first + 1).toByte().toInt(), current.toByte().toShort(), methodName)
                        method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache.put(1145060368, method)
                    }
                    value = (method as Method).invoke(null, *args) as Int
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                converted[i] = value
            }
            keyCopy = converted
        }
        // Copies exactly codes.size entries, and the round loop later reads indexes up to 17, so
        // the table must hold at least 18 values.
        System.arraycopy(keyCopy!!, 0, expanded, 0, length)

        // 解密循环
        state.offset = 0
        // Each step reads ids at offset and offset + 1, so the id count must be even.
        while (state.offset < ids.size) {
            // Splitting each int into high and low chars and recombining them below rebuilds the
            // original int; for example, the halves of 0x12345678 are 0x1234 and 0x5678.
            block[0] = (ids.get(state.offset) shr 16).toChar()
            block[1] = ids.get(state.offset).toChar()
            block[2] = (ids.get(state.offset + 1) shr 16).toChar()
            block[3] = ids.get(state.offset + 1).toChar()

            // left and right hold the block's two 32-bit halves throughout the rounds.
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code

            BlockCipher.CipherRound(expanded)

            // Each round XORs left with the next subkey, mixes it through CipherValue and a
            // reflected call, then shifts left into right's place and stores the new value as
            // right.
            for (i: Int in 0 until 16) {
                state.left = state.left xor expanded[i]
                val mixed: Int = BlockCipher.CipherValue(state.left)
                val next: Int
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = state
                    args[2] = state
                    args[1] = mixed
                    args[0] = state
                    var method: Any? = DynamicLoader.methodCache.get(-416496421)
                    if (method == null) {
                        val type = DynamicLoader.loadClass(
                            1535 - Drawable.resolveOpacity(0, 0),
                            83 - AndroidCharacter.getMirror('0').code,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>
                        val first = (stage - 3).toByte()
                        val second = (first + 1).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        buildDecodedString(first.toShort(), second.toInt(), (second + 1).toByte().toShort(), methodName)
                        method = type.getMethod(methodName[0] as String, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-416496421, method)
                    }
                    // Here the reflected method takes the state, the mixed int and the state twice
                    // more, and returns the int that becomes the new right half.
                    next = (method as Method).invoke(null, *args) as Int
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                // The half shift here, together with the swap after the loop, undoes the last
                // round's exchange, as in a standard Feistel network.
                state.left = state.right
                state.right = next
            }

            val tmp: Int = state.left
            state.left = state.right
            state.right = tmp

            // The final whitening XORs use subkeys 16 and 17, after the 16 round subkeys at
            // indexes 0 to 15.
            state.right = state.right xor expanded[16]
            state.left = state.left xor expanded[17]

            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()

            BlockCipher.CipherRound(expanded)

            // Writes chars offset*2 through offset*2+3. Consecutive blocks line up only if offset
            // advances by 2, so with 4 ids the blocks fill chars 0–3 and then 4–7.
            refs4[state.offset * 2] = block[0]
            refs4[state.offset * 2 + 1] = block[1]
            refs4[state.offset * 2 + 2] = block[2]
            refs4[state.offset * 2 + 3] = block[3]

            // This reflected call is the only thing that moves state.offset, so it must advance
            // the offset for the while loop to end.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                var method: Any? = DynamicLoader.methodCache.get(-1097717680)
                if (method == null) {
                    val classIndex = 1925 - (ViewConfiguration.getEdgeSlop() shr 16)
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val type = DynamicLoader.loadClass(
                        classIndex,
                        (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 35,
                        (13115 - TextUtils.indexOf("", '0')).toChar()
                    ) as Class<*>
                    val first = (stage - 3).toByte()
                    val second = (first + 1).toByte()
                    val methodName = arrayOfNulls<Any>(1)
                    buildDecodedString(first.toShort(), second.toInt(), second.toShort(), methodName)
                    method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                    DynamicLoader.methodCache.put(-1097717680, method)
                }
                (method as Method).invoke(null, *args)
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
        }

        // pad sets the result length and must not exceed ids.size * 2, or the String constructor
        // throws IndexOutOfBoundsException.
        out[0] = String(refs4, 0, pad)
    }

    /**
     * Builds a byte string from a running value: each byte stores the current value, and the next
     * value subtracts the next keyBytes entry. start selects the table position, count the length
     * and seed the initial value.
     */
    private fun buildDecodedString(start: Short, count: Int, seed: Short, out: Array<Any?>): Unit {
        // keyIndex is incremented before each byte is written, so the first entry subtracted is at
        // start + 5.
        var keyIndex: Int = start.toInt() + 4
        var index: Int = seed.toInt() + 99
        val step: Int = count * 3
        val keys: ByteArray? = keyBytes
        // The array size is 1 - count*3, so count must be zero or negative; for example, count -2
        // gives step -6 and 7 bytes.
        val chars: ByteArray = ByteArray(1 - step)
        val end: Int = 0 - step
        var i = 0

        // keys 为 null 时先减去起始下标
        if (keys == null) {
            // Without a table, the starting value is reduced by the start position instead.
            index = -keyIndex + index
        }

        // i rises from 0 until it equals end (-step), writing one byte per pass, so the number of
        // bytes written matches the array size.
        while (true) {
            keyIndex++
            chars[i] = index.toByte()

            // The final byte is written before this check, so the last value is kept without any
            // further subtraction.
            if (i == end) {
                // 每个字节按 ISO-8859-1 对应一个字符
                out[0] = String(chars, Charsets.ISO_8859_1)
                return
            }

            // toByte keeps only the low 8 bits, so the running value can move past the byte range
            // and each stored byte wraps.
            i++
            index = -keys!![keyIndex] + index
        }
    }
}
