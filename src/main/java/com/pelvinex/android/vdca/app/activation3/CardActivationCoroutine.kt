/*
 * Runs one card activation request for IdentityViewModel and turns its outcome into LiveData
 * posts. When the pre-login feature is active, invoke first checks that the session is valid. It
 * then passes the view model's client credentials and the constructor's identity answers to the
 * card repository. On success it reads an auth-code header and the pinManagement value, and either
 * ends loading or hands both to fetchAccessToken; on error and status results it posts a state
 * message and stops loading. The companion's decode builds strings from coded input, using a
 * character table and key from helpers that are resolved by reflection and cached in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.activation3

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.codec.DecodeCursor
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.BirthDate
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.DriverLicense
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.MothersMaidenName
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.PhoneNumber
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.SocialSecurity
import java.lang.reflect.Method

/**
 * Holds up to five identity answers, any of which may be null; each is passed to activateCard
 * unchanged. An instance is run by calling it like a function, through the invoke operator.
 */
internal class CardActivationCoroutine(
        private val viewModel: IdentityViewModel,
        private val phoneNumber: PhoneNumber?,
        private val socialSecurity: SocialSecurity?,
        private val driverLicense: DriverLicense?,
        private val birthDate: BirthDate?,
        private val mothersMaidenName: MothersMaidenName?
) {
    /**
     * Suspends while activateCard runs; every outcome is reported only through postValue, so these
     * LiveData updates can be made from a background coroutine.
     */
    suspend operator fun invoke() {
        // The session check happens only on the pre-login path; any other path goes straight to
        // the network call.
        if (CardActivationFeatureBridge.isPreLoginActive()) {
            if (!viewModel.tokenStore.isSessionValid()) {
                // An invalid session posts the default status error and returns before any request
                // is made, leaving loadingLiveData untouched.
                viewModel.stateLiveData.postValue(viewModel.defaultStatusError())
                return
            }
        }
        // The result is matched below against the ApiResult subtypes, and anything unmatched falls
        // through to the else branch, which posts nothing.
        val response =
                viewModel.cardRepository.activateCard(
                        viewModel.clientId,
                        viewModel.clientSecret,
                        viewModel.scope,
                        phoneNumber,
                        socialSecurity,
                        driverLicense,
                        birthDate,
                        mothersMaidenName
                )
        when (response) {
            is ApiResult.SuccessResult -> {
                HttpLogger.log("activate card successfully with status code ${response.code} ")

                // complexToFloat(0) gives 0.0f, so the sign term below is 0 and headerKeyOffset
                // comes to 127.
                val complexToFloat = TypedValue.complexToFloat(0)
                val headerKeyOffset =
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 127
                // When decode yields an empty name, the header name falls back to the
                // card_activation_auth_code_header string resource.
                val headerName = decode(null, "", null, headerKeyOffset).intern()
                        .ifEmpty { AppContext.getContext().getString(R.string.card_activation_auth_code_header) }
                val headerValues = // header names are read without regard to case, as HTTP has them
                        response.meta.headers.entries.firstOrNull { it.key.equals(headerName, ignoreCase = true) }?.value.orEmpty()
                // pinManagement is read before the header check because both branches of the check
                // depend on the response body or log it.
                val pinManagement = response.body.pinManagement
                // A missing header gives an empty list through orEmpty, and only the first value
                // of a present header is used as the auth code.
                if (headerValues.isNotEmpty()) {
                    val xAuthCode = headerValues[0]
                    // Only a placeholder is logged here, never the header value itself.
                    HttpLogger.log("activate card successfully X-AUTH-CODE <redacted>")
                    HttpLogger.log("activate card response pinManagement = ${response.body.pinManagement}")
                    // The comparison value is decoded in the same way as the header name, with its
                    // own offset derived from ViewConfiguration plus 127.
                    val comparedPinManagement = decode(
                            null, "", null,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 127
                    ).intern()
                    // A matching pinManagement ends the flow without a token: loading stops and
                    // null is posted as the access token; any other value starts fetchAccessToken
                    // with the auth code and pinManagement.
                    if (pinManagement == comparedPinManagement) {
                        viewModel.loadingLiveData.postValue(false)
                        viewModel.accessTokenLiveData.postValue(null)
                    } else {
                        viewModel.fetchAccessToken(xAuthCode, pinManagement)
                    }
                } else {
                    // Without the header, a decoded message is logged and the flow ends the same
                    // way as the matching branch, with loading off and a null token.
                    HttpLogger.log(decode(null, "", null, View.resolveSizeAndState(0, 0, 0) + 127).intern())
                    viewModel.loadingLiveData.postValue(false)
                    viewModel.accessTokenLiveData.postValue(null)
                }
            }
            is ApiResult.ErrorResult -> {
                // Only an HttpResult.Failure is mapped to a message through getFeatureString;
                // every other error kind gets the view model's default text, and loading stops in
                // both cases.
                if (response.error !is HttpResult.Failure) {
                    viewModel.stateLiveData.postValue(viewModel.defaultText())
                } else {
                    viewModel.stateLiveData.postValue(CardActivationFeatureBridge.getFeatureString(response.error))
                }
                viewModel.loadingLiveData.postValue(false)
            }
            is ApiResult.StatusResult -> {
                // A status result always shows the default status error, whatever its status.
                viewModel.stateLiveData.postValue(viewModel.defaultStatusError())
                viewModel.loadingLiveData.postValue(false)
            }
            else -> Unit
        }
    }

    /**
     * Companion state is shared by all instances, and stepCount and stepParity are rewritten by
     * decode, so their values carry over from one call to the next.
     */
    private companion object {
        // Key bytes from which the names of the reflectively called helpers are derived.
        private val methodNameKey: ByteArray? = byteArrayOf()
        private var stepCount = 0
        private var stepParity = 1
        private val alphabet: CharArray? = charArrayOf()
        /**
         * The seed is passed to the reflectively resolved key helper on every decode call.
         */
        private val tableKeySeed = 1445548065
        private val charMode = true
        /**
         * byteMode and charMode choose the decode branch: byteMode is checked first, and the byte
         * branch returns when it is taken.
         */
        private val byteMode = true

        // Rethrows the cause of a failed reflective call instead of its wrapper.
        private inline fun <T> unwrapped(block: () -> T): T =
                try {
                    block()
                } catch (e: Throwable) {
                    // Reflective invoke wraps a helper's exception in InvocationTargetException;
                    // throwing its cause surfaces the helper's own exception, and a throwable
                    // without a cause is rethrown as it is.
                    throw e.cause ?: e
                }

        // Decodes an obfuscated string literal; the character table and key come from reflectively resolved helpers.
        private fun decode(codes: IntArray?, data: String?, chars: String?, offset: Int): String {
            // Empty data returns here, before any table, key, cursor or step state is touched.
            if (data == "") return ""
            val charData: CharArray?
            if (chars != null) {
                // stepCount is updated from stepParity whenever chars is given, and its parity
                // decides whether chars is turned into charData.
                val step = stepParity + 109
                stepCount = step % 128
                if (step % 2 != 0) {
                    chars.toCharArray()
                    throw NullPointerException()
                }
                charData = chars.toCharArray()
            } else {
                charData = null
            }
            // ISO_8859_1 maps each character to one byte, so bytes has one entry per character of
            // data.
            val bytes = data?.toByteArray(Charsets.ISO_8859_1)
            // The loops below never move cursor.index themselves; after each character they pass
            // the cursor, as both arguments, to the helper cached under -1148378032.
            val cursor = DecodeCursor()
            var table = alphabet
            // Each alphabet character is mapped through a single-int helper; the mapped copy
            // replaces the table for this call only, and alphabet itself is left unchanged.
            if (table != null) {
                val converted = CharArray(table.size)
                for (index in table.indices) {
                    val original = table[index]
                    converted[index] = unwrapped {
                        // A cache hit skips resolveClass and getMethod, so each lookup stores its
                        // Method in ReflectionCache.methodCache for later calls.
                        var method = ReflectionCache.methodCache[844744935]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                    1570 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    36 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (Color.alpha(0) + 2973).toChar()
                            ) as Class<*>
                            method = owner.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, original.code) as Char
                    }
                }
                table = converted
            }
            // The key is the helper's result for tableKeySeed and is applied to every output
            // character.
            val key = unwrapped {
                var method = ReflectionCache.methodCache[843897544]
                if (method == null) {
                    val classIndex = KeyEvent.normalizeMetaState(0) + 1641
                    val classLength = 35 - TextUtils.getCapsMode("", 0, 0)
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val owner = ReflectionCache.resolveClass(
                            classIndex,
                            classLength,
                            ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 500).toChar()
                    ) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[843897544] = method
                }
                (method as Method).invoke(null, tableKeySeed) as Int
            }
            // Within this loop, each step's parity picks the formula: even steps multiply the
            // table character by key, while odd steps read bytes from the end, add offset to index
            // the table and subtract key.
            if (byteMode) {
                cursor.length = bytes!!.size
                val out = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    val step = stepCount + 1
                    stepParity = step % 128
                    if (step % 2 == 0) {
                        out[cursor.index] =
                                (table!![bytes[cursor.length * cursor.index] % offset].code * key).toChar()
                        unwrapped {
                            var method = ReflectionCache.methodCache[-1148378032]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                        View.MeasureSpec.getSize(0) + 69,
                                        34 - (ViewConfiguration.getScrollBarSize() shr 8),
                                        ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 52707).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-1148378032] = method
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        }
                    } else {
                        out[cursor.index] =
                                (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - key).toChar()
                        unwrapped {
                            var method = ReflectionCache.methodCache[-1148378032]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                        TextUtils.getCapsMode("", 0, 0) + 69,
                                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 34,
                                        (52707 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-1148378032] = method
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        }
                    }
                }
                return String(out)
            }
            // The char path reads charData from the end, subtracts offset from each code to index
            // the table, then subtracts key.
            if (charMode) {
                cursor.length = charData!!.size
                val out = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    val step = stepCount + 79
                    stepParity = step % 128
                    out[cursor.index] =
                            (table!![charData[cursor.length - 1 - cursor.index].code - offset].code - key).toChar()
                    unwrapped {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            val classIndex = Color.rgb(0, 0, 0) + 16777285
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = (ReflectionCache.resolveClass(
                                    classIndex,
                                    35 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    (52707 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                return String(out)
            }
            // The int-code path uses the same reversed, offset-and-key formula but advances
            // cursor.index itself, with no reflective call.
            cursor.length = codes!!.size
            val out = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                out[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - key).toChar()
                cursor.index++
            }
            return String(out)
        }

        // Builds the name of a reflectively called helper from the key bytes.
        private fun methodName(start: Byte, base: Short, count: Short): String {
            // The output is count*2+1 bytes long: the first byte is the low byte of base*54+67,
            // and each later byte adds the next key byte, starting from index 4 minus 3*start.
            var value = base * 54 + 67
            val last = count * 2
            val key = methodNameKey
            var keyIndex = 3 - start * 3
            val out = ByteArray(last + 1)
            var outIndex = 0
            // With a null key, last is added to the start value; since last is count*2, a count of
            // 0 leaves the value unchanged.
            if (key == null) {
                value = last + value
            }
            while (true) {
                out[outIndex] = value.toByte()
                keyIndex++
                if (outIndex == last) {
                    // With a count of 0, as both callers pass, the loop returns after writing one
                    // byte and never reads the key.
                    return String(out, Charsets.ISO_8859_1)
                }
                val next = key!![keyIndex]
                outIndex++
                value += next
            }
        }
    }
}
