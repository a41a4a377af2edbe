/*
 * Builds the web address that opens a SIM sign-in web view. The invoke operator first disconnects
 * the current session. It then packs client, app, device-session and credential fields, plus the
 * base64URL-encoded herdId, into a request and awaits a secure context from the API. Next it
 * resolves a locale from the configured supported locales and joins the SIM base URL, the language
 * and country codes and the returned context into one string. The companion's helpers turn encoded
 * character pairs back into text and call static methods through a shared reflection cache.
 */
package com.pelvinex.loginUi.usecases

import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.auth7.SessionService
import com.pelvinex.android.vdca.app.businesscontext.SecureContextApi
import com.pelvinex.android.vdca.app.businesscontext.SimJwsRequest
import com.pelvinex.android.vdca.app.businesscontext.SimJwsResponse
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.locale.LocaleResolver
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result2.getOrThrow
import com.pelvinex.loginUi.SignInMode
import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.dependencies.SignInDependency
import java.lang.reflect.Method

class SimUrlUsecaseImpl(
    private val simJwsService: SecureContextApi,
    private val signInDependency: SignInDependency,
    private val loginOrchestrator: SessionService
) : SimUrlUsecase {
    /**
     * The cast throws ClassCastException unless the current mode is SignInMode.Sim, so this must
     * only be reached while signing in by SIM.
     */
    private fun getSimBaseUrl(): String {
        val simMode = signInDependency.getMode() as SignInMode.Sim
        return simMode.baseUrl
    }

    override suspend operator fun invoke(
        herdId: ByteArray,
        webViewType: SimWebViewType
    ): String {
        // Runs before the request is built, so each URL is made with no active session left over
        // from earlier.
        loginOrchestrator.disconnect()
        val sharedSecret = signInDependency.base64URLString(herdId)
        val simJwsRequest = SimJwsRequest(
            clientID = signInDependency.getClientId(),
            appId = signInDependency.getAppId(),
            dfpSessionId = signInDependency.getDfpSessionId(),
            sharedSecret = sharedSecret,
            operationType = webViewType.operationType.name,
            username = webViewType.username,
            userGUID = webViewType.userGUID,
            password = webViewType.password
        )

        // getOrThrow raises a failed result as an exception that leaves invoke, so no URL is built
        // in that case.
        val simJwsResponse: SimJwsResponse = simJwsService.fetchSecureContext(simJwsRequest).getOrThrow()

        val supportedLocales = ConfigHolder.getConfig().getSupportedLocales()
        val minVolume = AudioTrack.getMinVolume()
        // Takes the sign of minVolume and adds 5: a positive value gives 6, zero gives 5 and a
        // negative value gives 4; the result is the output length passed to decrypt.
        val selectorLength = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 5
        val locale = LocaleResolver.resolveLocale(supportedLocales, decrypt("", selectorLength))
        val languageTag = locale.language + "" + locale.country
        PointF.length(0.0f, 0.0f)

        // The parts are joined in a fixed order: base URL, then language tag, then the context
        // from the response.
        return getSimBaseUrl() + "" + languageTag + "" + simJwsResponse.context
    }

    private companion object {
        /**
         * Each key character's code is XORed with this mask and cut down to Int and then to Char,
         * which keeps only the low 16 bits as a round constant.
         */
        private const val KEY_MASK = 0xd8f775ed9f111d2L

        private val nameTable: ByteArray? = byteArrayOf()

        /**
         * The first and third keys feed the mixing terms; the second and fourth are passed
         * straight to the reflective round method.
         */
        private val firstKey: Char = '\ufe43'
        private val secondKey: Char = '\uc39e'
        private val thirdKey: Char = '\u2bdb'
        private val fourthKey: Char = '\u6c06'

        /**
         * Decodes an obfuscated string literal two characters at a time with a 16-round
         * block cipher whose round function is looked up reflectively.
         */
        private fun decrypt(encoded: String, length: Int): String {
            // Empty input returns at once, before any state or buffers are made.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            val state = CipherState()
            val output = CharArray(source.size)
            state.position = 0
            val block = CharArray(2)
            // Reads characters in pairs, so the input length must be even or the read at position
            // + 1 runs past the array.
            while (state.position < source.size) {
                block[0] = source[state.position]
                block[1] = source[state.position + 1]
                // delta falls by 40503 after each of the 16 rounds and may go negative: 58224,
                // then 17721, then -22782.
                var delta = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    val leftMix = (left.code + delta) xor
                        ((left.code shl 4) + (firstKey.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    // Both half-rounds share cache key -1116243548, so whichever lookup runs first
                    // supplies the method for both; its result is cast to Char.
                    val newRight = callCached(
                        -1116243548,
                        right.code, leftMix, leftShift, secondKey.code
                    ) {
                        // The class is found by ReflectionCache.loadClass from three values
                        // computed at call time, and this lookup runs only when the key is not yet
                        // cached.
                        val uptimeMillis = SystemClock.uptimeMillis()
                        (ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0') + 104,
                            MotionEvent.axisFromString("") + 36,
                            (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    } as Char
                    block[1] = newRight

                    // The second half-round mixes the right half that was just replaced, so the
                    // two steps cannot be reordered without changing the output.
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + delta) xor
                        ((newRight.code shl 4) + (thirdKey.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft = callCached(
                        -1116243548,
                        currentLeft.code, rightMix, rightShift, fourthKey.code
                    ) {
                        (ReflectionCache.loadClass(
                            151 - AndroidCharacter.getMirror('0').code,
                            KeyEvent.normalizeMetaState(0) + 35,
                            KeyEvent.keyCodeFromString("").toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    } as Char
                    block[0] = newLeft
                    delta -= 40503
                }
                // Each decoded pair is written back to the same two positions it was read from.
                output[state.position] = block[0]
                output[state.position + 1] = block[1]
                // Moves the state on to the next character pair
                callCached(-937935772, state, state) {
                    val decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val stateClass = ReflectionCache.loadClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 1143,
                        35 - (if (decDegrees > 0.0) 1 else if (decDegrees == 0.0) 0 else -1),
                        (24942 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                    ) as Class<*>
                    stateClass.getMethod(methodName(0, 0.toShort(), 0.toByte()), Any::class.java, Any::class.java)
                }
            }
            // length must not exceed the output size or the String constructor throws; characters
            // past length are dropped.
            return String(output, 0, length)
        }

        /** Invokes a static method cached under [key], rethrowing the cause of any failure. */
        private fun callCached(key: Int, vararg args: Any?, lookup: () -> Method): Any? {
            try {
                // A looked-up method is stored under its key before being invoked, so later calls
                // with the same key skip the lookup; the null receiver means the method must be
                // static.
                var method = ReflectionCache.cache[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.cache[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflective calls wrap the callee's exception, so its cause is rethrown; a
                // failure with no cause is rethrown as it is.
                throw e.cause ?: e
            }
        }

        /** Builds a reflective method name from [nameTable]; bytes are read as Latin-1 code points. */
        private fun methodName(seed: Int, count: Short, offset: Byte): String {
            // Produces count * 4 + 1 bytes: the first is seed * 2 + 114, and each later one
            // subtracts the next table byte from the one before.
            val table = nameTable
            val last = count * 4
            var value = seed * 2 + 114
            var index = 4 - offset * 4
            val bytes = ByteArray(last + 1)
            var position = 0
            if (table == null) {
                val next = index + 1
                value = last + -index
                index = next
            }
            while (true) {
                bytes[position] = value.toByte()
                // The check comes before any table read, so when count is zero the loop returns
                // after a single byte and never touches the table.
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value -= table!![index]
                index++
                position++
            }
        }
    }
}
