/*
 * Turns card-on-file failures into VCFError values that carry this handler's correlationId. One
 * createCardOnFileError overload takes a requested VCFErrorType and an optional HttpResult; the
 * other takes a VICError, maps its DetectionType and passes authorization failures on to the
 * first. HTTP failures other than 401 go to getApiError, which parses the JSON body with Gson and
 * matches its reason against string constants built once in the companion's init block. Those
 * constants come from two decoders that share companion key fields, a byte table and reflected
 * helper methods cached in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.cardonfile.error

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.cardonfile.model.APIErrorDetail
import com.pelvinex.mobileEnablement.cardonfile.model.ErrorMessage
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType
import java.lang.reflect.Method

/**
 * Each VCFError it builds gets the correlationId passed to the constructor, so one handler
 * instance stands for one correlation scope.
 */
class VCFErrorHandler(private val correlationId: String) {

    companion object {
        /**
         * Key material read by decodeXorString (A, B, C) and decodeCharsWithShift (D); initXorKeys
         * sets these fields before any string is decoded.
         */
        private var xorKeyA: Int = 0
        private var xorKeyB: Char = '\u0000'
        private var xorKeyC: Long = 0L
        private var xorKeyD: Int = 0
        private var obfuscatedBytes: ByteArray? = null
        private var seedByte: Int = 0

        private var opStateLow: Int = 0
        private var opStateHigh: Int = 0
        private var opStateSaved: Int = 0
        private var opStateCurrent: Int = 0

        /**
         * Reason codes that getApiError compares against APIErrorDetail.reason; each is assigned
         * once in the init block below and never changes afterwards.
         */
        private val RAW_MERCHANT_API_ERROR: String
        private val COF_WALLET_API_ERROR: String
        private val VMCP_BAD_REQUEST: String
        private val SDK_INVALID_JWS: String
        private val APP_NOT_FOUND: String
        private val COF_WALLET_NOT_SUPPORTED: String
        private val CARD_PREFIX_DETAIL_NOT_FOUND: String
        private val PROPERTY_TYPE_NOT_SUPPORTED: String
        private val FEATURE_NOT_SUPPORTED: String
        private val SDK_DFM_FAILED: String
        private val VBR_EMPTY_CARD_ID: String
        private val INVALID_CARDID_ERROR: String
        private val INVALID_NONCE_ERROR: String
        private val INTERNAL_SERVER_ERROR: String
        private val BAD_REQUEST: String

        init {
            // Both init calls must run before the first decode call, because decodeMethodName
            // reads the byte table and seed, and the decoders read the key fields.
            initObfuscatedBytes()
            opStateLow = 0
            opStateHigh = 1
            opStateSaved = 0
            opStateCurrent = 1
            initXorKeys()

            // Each constant follows the same pattern: the decoder writes into a one-element out
            // array, and the result is cast to String and interned before it is stored.
            val rawMerchantOut = arrayOfNulls<Any>(1)
            decodeXorString("", -947794387 - KeyEvent.getDeadChar(0, 0), "", TextUtils.getCapsMode("", 0, 0).toChar(), "", rawMerchantOut)
            RAW_MERCHANT_API_ERROR = (rawMerchantOut[0] as String).intern()

            val cofWalletApiOut = arrayOfNulls<Any>(1)
            decodeXorString("", ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) - 1244183871, "", (TextUtils.indexOf("", '0', 0) + 1).toChar(), "", cofWalletApiOut)
            COF_WALLET_API_ERROR = (cofWalletApiOut[0] as String).intern()

            val vmcpBadRequestOut = arrayOfNulls<Any>(1)
            decodeXorString("", ViewConfiguration.getScrollBarFadeDuration() shr 16, "", View.MeasureSpec.getSize(0).toChar(), "", vmcpBadRequestOut)
            VMCP_BAD_REQUEST = (vmcpBadRequestOut[0] as String).intern()

            val invalidJwsOut = arrayOfNulls<Any>(1)
            decodeCharsWithShift(View.combineMeasuredStates(0, 0) + 223, 9 - View.MeasureSpec.getSize(0), false, (ViewConfiguration.getLongPressTimeout() shr 16) + 9, "", invalidJwsOut)
            SDK_INVALID_JWS = (invalidJwsOut[0] as String).intern()

            val appNotFoundOut = arrayOfNulls<Any>(1)
            decodeCharsWithShift(226 - ViewConfiguration.getScrollFriction().compareTo(0f), View.resolveSizeAndState(0, 0, 0) + 5, false, Color.rgb(0, 0, 0) + 16777224, "", appNotFoundOut)
            APP_NOT_FOUND = (appNotFoundOut[0] as String).intern()

            val walletNotSupportedOut = arrayOfNulls<Any>(1)
            decodeCharsWithShift(224 - (ViewConfiguration.getScrollBarSize() shr 8), 8 - ExpandableListView.getPackedPositionGroup(0L), true, 10 - SystemClock.elapsedRealtimeNanos().compareTo(0L), "", walletNotSupportedOut)
            COF_WALLET_NOT_SUPPORTED = (walletNotSupportedOut[0] as String).intern()

            val cardPrefixOut = arrayOfNulls<Any>(1)
            decodeCharsWithShift(226 - Color.red(0), 5 - (ViewConfiguration.getWindowTouchSlop() shr 8), true, 8 - KeyEvent.getDeadChar(0, 0), "", cardPrefixOut)
            CARD_PREFIX_DETAIL_NOT_FOUND = (cardPrefixOut[0] as String).intern()

            val propertyTypeOut = arrayOfNulls<Any>(1)
            decodeCharsWithShift((ViewConfiguration.getJumpTapTimeout() shr 16) + 225, KeyEvent.normalizeMetaState(0) + 4, true, TextUtils.indexOf("", '0', 0, 0) + 9, "", propertyTypeOut)
            PROPERTY_TYPE_NOT_SUPPORTED = (propertyTypeOut[0] as String).intern()

            val featureOut = arrayOfNulls<Any>(1)
            decodeXorString("", ViewConfiguration.getScrollBarFadeDuration() shr 16, "", (1 - android.os.Process.getElapsedCpuTime().compareTo(0L)).toChar(), "", featureOut)
            FEATURE_NOT_SUPPORTED = (featureOut[0] as String).intern()

            val dfmFailedOut = arrayOfNulls<Any>(1)
            decodeXorString("", 2063883700 - KeyEvent.getModifierMetaStateMask().toByte(), "", (-1 - ImageFormat.getBitsPerPixel(0)).toChar(), "", dfmFailedOut)
            SDK_DFM_FAILED = (dfmFailedOut[0] as String).intern()

            val emptyCardIdOut = arrayOfNulls<Any>(1)
            decodeCharsWithShift(225 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), 1 - (ViewConfiguration.getTouchSlop() shr 8), false, TextUtils.indexOf("", "") + 10, "", emptyCardIdOut)
            VBR_EMPTY_CARD_ID = (emptyCardIdOut[0] as String).intern()

            val invalidCardIdOut = arrayOfNulls<Any>(1)
            decodeXorString("", KeyEvent.getDeadChar(0, 0), "", (TextUtils.indexOf("", '0', 0) + 1).toChar(), "", invalidCardIdOut)
            INVALID_CARDID_ERROR = (invalidCardIdOut[0] as String).intern()

            val invalidNonceOut = arrayOfNulls<Any>(1)
            decodeXorString("", Drawable.resolveOpacity(0, 0), "", (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(), "", invalidNonceOut)
            INVALID_NONCE_ERROR = (invalidNonceOut[0] as String).intern()

            val internalServerOut = arrayOfNulls<Any>(1)
            decodeCharsWithShift(TextUtils.indexOf("", "", 0) + 225, 7 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), false, 8 - (KeyEvent.getMaxKeyCode() shr 16), "", internalServerOut)
            INTERNAL_SERVER_ERROR = (internalServerOut[0] as String).intern()

            val badRequestOut = arrayOfNulls<Any>(1)
            decodeXorString("", Color.red(0), "", Color.red(0).toChar(), "", badRequestOut)
            BAD_REQUEST = (badRequestOut[0] as String).intern()

            opStateCurrent = (opStateSaved + 81) % 128
        }

        private fun initXorKeys() {
            xorKeyC = -4401602456711640011L
            xorKeyA = 625678809
            xorKeyB = '\u4c35'
            xorKeyD = -109630895
        }

        private fun initObfuscatedBytes() {
            obfuscatedBytes = byteArrayOf()
            seedByte = 98
        }

        // Decodes an obfuscated string: offsets and mixes each character, then optionally rotates and reverses the result.
        private fun decodeCharsWithShift(base: Int, rotation: Int, reverse: Boolean, length: Int, source: String, result: Array<Any?>) {
            // An empty source skips all decoding and gives an empty result. A non-empty source
            // must hold at least length characters, because the loop reads sourceChars by index up
            // to length.
            if (source == "") { result[0] = ""; return }
            opStateLow = (opStateHigh + 125) % 128
            val sourceChars = source.toCharArray()
            opStateHigh = (opStateLow + 73) % 128
            // DecodeState carries the loop index and the current character between this method and
            // the reflected step helper, which receives it as both arguments.
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0
            // The loop body never increments state.index itself, so the loop ends only because the
            // reflected step helper advances the index it is given.
            while (state.index < length) {
                state.current = sourceChars[state.index]
                // First pass per character: add base to the source code unit and truncate to a
                // Char. The reflected mix helper then combines that value with xorKeyD.
                decoded[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val encodedChar = decoded[position]
                val key = xorKeyD
                val mixedChar = try {
                    // The helper Method is looked up by its integer key in ReflectionCache. On a
                    // miss it loads the owning class, builds the method name with
                    // decodeMethodName, resolves the method and stores it, so later characters
                    // reuse the cached Method.
                    var mixMethod = ReflectionCache.methodCache.get(191352537)
                    if (mixMethod == null) {
                        val quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                            1855 - (android.os.Process.myTid() shr 22),
                            35 - Gravity.getAbsoluteGravity(0, 0),
                            (27146 - quarterSeconds.compareTo(0.0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        mixMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(191352537, mixMethod)
                    }
                    (mixMethod as Method).invoke(null, encodedChar.code, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in another Throwable. Rethrowing the
                    // cause when there is one lets callers see the helper's own exception, and
                    // falls back to the caught Throwable otherwise.
                    throw e.cause ?: e
                }
                decoded[position] = mixedChar
                try {
                    var stepMethod = ReflectionCache.methodCache.get(-939326053)
                    if (stepMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            (KeyEvent.getMaxKeyCode() shr 16) + 1855,
                            View.MeasureSpec.getMode(0) + 35,
                            (27146 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        // The name seed is the low four bits of seedByte, and the offset and count
                        // passed to decodeMethodName are both that seed minus two.
                        val nameSeed = (seedByte and 0xf).toByte()
                        val nameOffset = (nameSeed - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameSeed.toInt(), nameOffset, nameOffset.toShort(), name)
                        stepMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A positive rotation rotates the decoded chars left by that many places, using a copy
            // as the source. For example, with length 5 and rotation 2, "abcde" becomes "cdeab":
            // copy[0..1] moves to the tail and copy[2..4] moves to the front. rotation must not
            // exceed length, or the arraycopy ranges go out of bounds.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
                opStateHigh = (opStateLow + 43) % 128
            }
            // Reversal runs after rotation, so continuing the example, "cdeab" becomes "baedc". As
            // in the first loop, the step helper advances state.index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        var stepMethod = ReflectionCache.methodCache.get(-939326053)
                        if (stepMethod == null) {
                            val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                            val owner = ReflectionCache.loadClass(
                                1855 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                fraction.compareTo(0f) + 35,
                                (KeyEvent.keyCodeFromString("") + 27146).toChar()
                            ) as Class<*>
                            val nameSeed = (seedByte and 0xf).toByte()
                            val nameOffset = (nameSeed - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameSeed.toInt(), nameOffset, nameOffset.toShort(), name)
                            stepMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, stepMethod)
                        }
                        (stepMethod as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    opStateHigh = (opStateLow + 25) % 128
                }
                decoded = reversed
            }
            // The result is delivered through result[0], not a return value, matching the
            // out-array pattern used in init.
            result[0] = String(decoded)
        }

        // Decodes an obfuscated string with a rolling key and character table.
        private fun decodeXorString(keySource: String, offset: Int, tableSource: String, keyChar: Char, encoded: String, result: Array<Any?>) {
            // An empty encoded string returns an empty result before the key and table are
            // touched. Any other input needs a key of at least four characters and a table of at
            // least three, or the fixed indices below throw.
            if (encoded == "") { result[0] = ""; return }
            val counter = opStateHigh + 11
            opStateLow = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
            val encodedChars = encoded.toCharArray()
            val tableChars = tableSource.toCharArray()
            val keyChars = keySource.toCharArray()
            val state = DecodeState3()
            // The key and table are copied so that the per-character updates below change only
            // local arrays and never the caller's strings.
            val key = CharArray(keyChars.size)
            val table = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, key, 0, keyChars.size)
            System.arraycopy(tableChars, 0, table, 0, tableChars.size)
            // Before the loop, the first key character is XORed with keyChar and the third table
            // character is shifted by offset, so the same encoded text gives different output for
            // different keyChar and offset arguments.
            key[0] = (key[0].code xor keyChar.code).toChar()
            table[2] = (table[2].code + offset).toChar()
            // This 64-bit mask is XORed with each of xorKeyA, xorKeyB and xorKeyC before they are
            // mixed into a character. XOR is self-inverse, so the same mask both applies and
            // removes the blinding.
            val mask = 0xc2ea5de2e5374c35uL.toLong()
            val decoded = CharArray(encodedChars.size)
            state.index = 0
            // Unlike decodeCharsWithShift, this loop advances state.index itself at its end,
            // producing one output char per encoded char.
            while (state.index < encodedChars.size) {
                opStateLow = (opStateHigh + 69) % 128
                // Two reflected helpers read the shared DecodeState and return the table index and
                // key index for this step. Both are resolved once and then served from
                // ReflectionCache.
                val tableIndex = try {
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1890,
                            36 - globalActionKeyTimeout.compareTo(0L),
                            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 633).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(13, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            312 - TextUtils.indexOf("", "", 0),
                            34 - View.resolveSize(0, 0),
                            (27611 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(15, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key character is chosen cyclically by state.index % 4. For example, index 6
                // uses key[2]. Its code is scaled by 32718 before the helper call that updates
                // state.
                val weightedKey = key[state.index % 4].code * 32718
                val tableChar = table[tableIndex]
                try {
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val bitsOffset = ImageFormat.getBitsPerPixel(0) + 1109
                        val flingOffset = 35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.loadClass(
                            bitsOffset,
                            flingOffset,
                            (packedPosition.compareTo(0L) + 42736).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(14, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, weightedKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The table entry at tableIndex is mixed with the scaled key character at
                // keyIndex. The result replaces table[keyIndex], so later steps see a table
                // changed by earlier ones.
                val weightedEntry = key[keyIndex].code * 32718
                val entryChar = table[tableIndex]
                val mixedChar = try {
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        val blueOffset = 103 - Color.blue(0)
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        method = (ReflectionCache.loadClass(
                            blueOffset,
                            34 - packedPosition.compareTo(0L),
                            Color.blue(0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, weightedEntry, entryChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing state.current into key[keyIndex] makes the key roll forward, so each
                // output char depends on the ones decoded before it.
                table[keyIndex] = mixedChar
                key[keyIndex] = state.current
                val position = state.index
                val encodedChar = encodedChars[state.index]
                // The encoded char is XORed with the updated key char and then with the masked
                // xorKeyC, xorKeyA and xorKeyB. The final toInt().toChar() keeps only the low 16
                // bits.
                val mixed = (key[keyIndex].code xor encodedChar.code).toLong() xor (xorKeyC xor mask)
                decoded[position] = ((xorKeyA.toLong() xor mask).toInt().toLong() xor mixed xor
                    (xorKeyB.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            result[0] = String(decoded)
        }

        // Builds the name of a reflected helper method from the obfuscated byte table.
        private fun decodeMethodName(seed: Int, offset: Byte, count: Short, result: Array<Any?>) {
            // The read position starts at offset*2+4 and the running value at seed+104. The output
            // holds count*4+1 bytes, so a count of 0 yields one byte and never reads the table in
            // the loop.
            var position = offset * 2 + 4
            val source = obfuscatedBytes
            var value = seed + 104
            val last = count * 4
            val bytes = ByteArray(last + 1)
            var index: Int
            // When the table is null, the starting value becomes position minus value and the read
            // position moves one step ahead. Otherwise both are kept as computed.
            if (source == null) {
                value = position + -value
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // Each byte written is the running value truncated to 8 bits. After each write the
                // value drops by the next table byte, so byte i+1 equals byte i minus
                // source[position].
                bytes[index] = value.toByte()
                if (index == last) {
                    // The bytes are read as ISO-8859-1, which maps each byte to one char, so the
                    // name length always equals the byte count.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -source!![position]
                position++
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first match decides the result. Loading maps to
     * NetworkFailure; Failure with 401 maps to SessionExpired; any other Failure goes to
     * getApiError; Cancelled or Idle map to ApiError. Only a null networkError, or any other
     * HttpResult, returns the caller's cardOnFileErrorType.
     */
    fun createCardOnFileError(cardOnFileErrorType: VCFErrorType, networkError: HttpResult? = null): VCFError {
        if (networkError is HttpResult.Loading) {
            return VCFError(VCFErrorType.NetworkFailure, VCFErrorType.NetworkFailure.code, VCFErrorType.NetworkFailure.description, correlationId)
        }
        if (networkError is HttpResult.Failure) {
            if (networkError.code == 401) {
                // On a 401, the shared SdkFacade handler is cleared and reset before
                // SessionExpired is returned, so later SDK calls start from a fresh state rather
                // than reusing the expired session.
                val rtnObj = SdkFacade.handler
                rtnObj.clear()
                rtnObj.reset()
                return VCFError(VCFErrorType.SessionExpired, VCFErrorType.SessionExpired.code, VCFErrorType.SessionExpired.description, correlationId)
            }
            // Any non-401 failure is classified from its message body alone; the HTTP code is not
            // passed on.
            val apiError = getApiError(networkError.message)
            val counter = opStateSaved + 25
            opStateCurrent = counter % 128
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
            return apiError
        }
        if (networkError is HttpResult.Cancelled) {
            opStateCurrent = (opStateSaved + 87) % 128
        }
        // Cancelled and Idle both give the generic ApiError, not the requested type.
        if (networkError is HttpResult.Cancelled || networkError is HttpResult.Idle) {
            return VCFError(VCFErrorType.ApiError, VCFErrorType.ApiError.code, VCFErrorType.ApiError.description, correlationId)
        }
        // This is the only branch that uses the cardOnFileErrorType argument, so a caller's
        // specific type appears only when there is no network result to override it.
        return VCFError(cardOnFileErrorType, cardOnFileErrorType.code, cardOnFileErrorType.description, correlationId).also {
            opStateSaved = (opStateCurrent + 21) % 128
        }
    }

    /**
     * Wraps any Throwable as SDKInternalError and keeps the throwable on the VCFError, so the
     * original cause travels with it.
     */
    fun getSDKCrashError(e: Throwable): VCFError {
        val internalError = VCFErrorType.SDKInternalError
        return VCFError(internalError, internalError.code, internalError.description, correlationId, e).also {
            opStateCurrent = (opStateSaved + 73) % 128
        }
    }

    /**
     * A Loading network error takes precedence over the detection type and returns NetworkFailure;
     * otherwise the DetectionType alone picks the result.
     */
    fun createCardOnFileError(issue: VICError): VCFError {
        val networkError = issue.networkError
        if (networkError != null) {
            opStateCurrent = (opStateSaved + 79) % 128
            if (networkError is HttpResult.Loading) {
                return VCFError(VCFErrorType.NetworkFailure, VCFErrorType.NetworkFailure.code, VCFErrorType.NetworkFailure.description, correlationId)
            }
        }
        // This when is the return expression and has no else branch, so a new DetectionType value
        // will not compile until it gets a branch here.
        return when (issue.errorType) {
            DetectionType.EmptyAppId -> VCFError(VCFErrorType.EmptyAppId, VCFErrorType.EmptyAppId.code, VCFErrorType.EmptyAppId.description, correlationId)
            DetectionType.DeviceRootDetection -> VCFError(VCFErrorType.DeviceRootDetection, VCFErrorType.DeviceRootDetection.code, VCFErrorType.DeviceRootDetection.description, correlationId)
            DetectionType.HookDetection -> VCFError(VCFErrorType.HookDetection, VCFErrorType.HookDetection.code, VCFErrorType.HookDetection.description, correlationId)
            // Registration failure and authentication failure both produce
            // DeviceAuthenticationFailed, so callers cannot tell them apart from the type.
            DetectionType.DeviceRegistrationFailed -> VCFError(VCFErrorType.DeviceAuthenticationFailed, VCFErrorType.DeviceAuthenticationFailed.code, VCFErrorType.DeviceAuthenticationFailed.description, correlationId).also {
                opStateSaved = (opStateCurrent + 65) % 128
            }
            DetectionType.DeviceAuthenticationFailed -> VCFError(VCFErrorType.DeviceAuthenticationFailed, VCFErrorType.DeviceAuthenticationFailed.code, VCFErrorType.DeviceAuthenticationFailed.description, correlationId).also {
                opStateSaved = (opStateCurrent + 65) % 128
            }
            // Authorization failure is passed to the first overload with ApiError as the fallback.
            // This reuses its rules: 401 resets the session, other failures are parsed from the
            // body, and a null network error yields ApiError.
            DetectionType.DeviceAuthorizationFailed -> createCardOnFileError(VCFErrorType.ApiError, issue.networkError)
            DetectionType.PlayIntegrityCheckFailed -> VCFError(VCFErrorType.PlayIntegrityCheckFailed, VCFErrorType.PlayIntegrityCheckFailed.code, VCFErrorType.PlayIntegrityCheckFailed.description, correlationId)
        }
    }

    /**
     * Joins every non-null message in list order, with no separator. For example, messages "a",
     * null and "b" give "ab".
     */
    private fun getDescriptionForBadRequestError(errorMessages: List<ErrorMessage>): String {
        var errorDescription = ""

        for (i in errorMessages.indices) {
            if (errorMessages[i].message != null) {
                // The first message is used as is. Later ones get an empty prefix, so the
                // concatenation below stays unchanged.
                val description = if (i == 0) errorMessages[i].message
                else {
                    opStateSaved = (opStateCurrent + 121) % 128
                    "" + errorMessages[i].message
                }

                errorDescription += description
                opStateCurrent = (opStateSaved + 55) % 128
            }
        }

        // If every message was null or empty, the joined text is empty, and the generic
        // InvalidInfo description is used instead.
        return if (errorDescription.isEmpty()) {
            opStateSaved = (opStateCurrent + 119) % 128
            VCFErrorType.InvalidInfo.description
        } else {
            errorDescription
        }
    }

    /**
     * Each way of failing to read a reason (null body, malformed JSON, null parse result or
     * missing reason) falls back to the generic ApiError.
     */
    private fun getApiError(apiErrorJsonResponse: String?): VCFError {
        if (apiErrorJsonResponse == null) return VCFError(VCFErrorType.ApiError, VCFErrorType.ApiError.code, VCFErrorType.ApiError.description, correlationId)

        // A JsonSyntaxException is logged and treated as no result, so malformed bodies never
        // throw out of this method.
        val errorMessage: APIErrorDetail? = try {
            Gson().fromJson(apiErrorJsonResponse, APIErrorDetail::class.java)
        } catch (e: JsonSyntaxException) {
            HttpLogger.log(e.stackTrace.toString())
            null
        }

        // The elvis return covers both a null APIErrorDetail and a null reason field.
        val reason = errorMessage?.reason ?: return VCFError(VCFErrorType.ApiError, VCFErrorType.ApiError.code, VCFErrorType.ApiError.description, correlationId)

        opStateCurrent = (opStateSaved + 25) % 128
        // String branches compare with equals, in order, so if two constants held the same text,
        // only the earlier branch could match.
        return when (reason) {
            SDK_INVALID_JWS -> VCFError(VCFErrorType.PayloadDecryptionFailed, VCFErrorType.PayloadDecryptionFailed.code, VCFErrorType.PayloadDecryptionFailed.description, correlationId)
            SDK_DFM_FAILED -> VCFError(VCFErrorType.SDKLockout, VCFErrorType.SDKLockout.code, VCFErrorType.SDKLockout.description, correlationId)
            COF_WALLET_NOT_SUPPORTED -> VCFError(VCFErrorType.MissingData, VCFErrorType.MissingData.code, VCFErrorType.MissingData.description, correlationId)
            COF_WALLET_API_ERROR -> VCFError(VCFErrorType.COFWalletApiFailure, VCFErrorType.COFWalletApiFailure.code, VCFErrorType.COFWalletApiFailure.description, correlationId)
            RAW_MERCHANT_API_ERROR -> VCFError(VCFErrorType.RawMerchantsServicesUnavailable, VCFErrorType.RawMerchantsServicesUnavailable.code, VCFErrorType.RawMerchantsServicesUnavailable.description, correlationId)
            VMCP_BAD_REQUEST -> {
                // For this reason, null entries are removed first. A non-empty remainder becomes
                // the InvalidInfo description via getDescriptionForBadRequestError; otherwise the
                // default InvalidInfo description is used.
                val errorMessages: List<ErrorMessage>? = errorMessage.errorMessages?.filterNotNull()
                if (!errorMessages.isNullOrEmpty()) VCFError(VCFErrorType.InvalidInfo, VCFErrorType.InvalidInfo.code, getDescriptionForBadRequestError(errorMessages), correlationId)
                else VCFError(VCFErrorType.InvalidInfo, VCFErrorType.InvalidInfo.code, VCFErrorType.InvalidInfo.description, correlationId)
            }
            INTERNAL_SERVER_ERROR -> VCFError(VCFErrorType.ApiError, VCFErrorType.ApiError.code, VCFErrorType.ApiError.description, correlationId)
            APP_NOT_FOUND -> VCFError(VCFErrorType.AppNotFound, VCFErrorType.AppNotFound.code, VCFErrorType.AppNotFound.description, correlationId)
            INVALID_NONCE_ERROR -> VCFError(VCFErrorType.InvalidNonce, VCFErrorType.InvalidNonce.code, VCFErrorType.InvalidNonce.description, correlationId)
            FEATURE_NOT_SUPPORTED -> VCFError(VCFErrorType.InvalidFeatureCode, VCFErrorType.InvalidFeatureCode.code, VCFErrorType.InvalidFeatureCode.description, correlationId)
            CARD_PREFIX_DETAIL_NOT_FOUND -> VCFError(VCFErrorType.CardPrefixDetailNotFound, VCFErrorType.CardPrefixDetailNotFound.code, VCFErrorType.CardPrefixDetailNotFound.description, correlationId)
            PROPERTY_TYPE_NOT_SUPPORTED -> VCFError(VCFErrorType.PropertyTypeNotSupported, VCFErrorType.PropertyTypeNotSupported.code, VCFErrorType.PropertyTypeNotSupported.description, correlationId)
            INVALID_CARDID_ERROR -> VCFError(VCFErrorType.InvalidCardId, VCFErrorType.InvalidCardId.code, VCFErrorType.InvalidCardId.description, correlationId)
            VBR_EMPTY_CARD_ID -> VCFError(VCFErrorType.VBRCardIDNotFound, VCFErrorType.VBRCardIDNotFound.code, VCFErrorType.VBRCardIDNotFound.description, correlationId)
            BAD_REQUEST -> VCFError(VCFErrorType.BadRequest, VCFErrorType.BadRequest.code, VCFErrorType.BadRequest.description, correlationId)
            else -> {
                // Any reason not listed above, including server-defined codes added later, gives
                // the generic ApiError and does not throw.
                VCFError(VCFErrorType.ApiError, VCFErrorType.ApiError.code, VCFErrorType.ApiError.description, correlationId)
            }
        }
    }
}
