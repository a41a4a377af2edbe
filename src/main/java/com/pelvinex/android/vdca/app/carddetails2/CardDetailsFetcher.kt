/*
 * Decides how card details are shown once a payload has been validated, and either publishes a new
 * state on the view model or reports an unsupported-feature error. runSuspend reads the successful
 * validation result and keeps the features whose platforms the view model accepts. It asks the
 * view model to check those features against the supported properties, and on a match compares the
 * resolved value with three configured display modes. Two modes publish a state through
 * completionEvent, the expanded mode sends a card details request, and any other value or a failed
 * check posts an alert through errorEvent. Log and event texts are built at run time by the
 * companion's two decoders, which call helper methods found by reflection and cached in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.carddetails2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.feature2.AlertErrors
import com.pelvinex.android.vdca.app.feature2.toAlertDialogUseCase
import com.pelvinex.android.vdca.app.logging.EventLogger
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.telemetry2.EventTracker
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsRequest
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model.CardDetailsRequest
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the validation result, the view model that receives states, errors and requests, and the
 * request whose encrypted payload is forwarded; all three are fixed for the life of the object.
 */
internal class CardDetailsFetcher(
    private val featuresProvider: Result2<ValidatePayloadResponse>,
    private val presenter: CardDetailsViewModel2,
    private val request: VDCCardDetailsRequest
) {

    /**
     * Must be called inside a CoroutineScope. Each path that completes normally ends after exactly
     * one outcome: a completionEvent value, a postCardDetails call, or an errorEvent post.
     */
    suspend fun CoroutineScope.runSuspend() {
        HttpLogger.log(decodeKeyed("", KeyEvent.normalizeMetaState(0) + 34123).intern())
        // Precondition: featuresProvider must be a Success, because any other result makes this
        // cast throw before anything is emitted.
        val response = (featuresProvider as Result2.Success).value
        // Only features whose supportivePlatforms pass isSupportedPlatform take part in the match
        // below.
        val supportedFeatures = response.supportedFeatures.filter { presenter.isSupportedPlatform(it.supportivePlatforms) }
        // supportedProperties must be non-null; a null value throws here before any state or error
        // is emitted.
        val properties = response.supportedProperties!!
        if (presenter.checkMatchingProperties(supportedFeatures, properties)) {
            // The resolved value selects the display mode, and each when branch compares it with a
            // string from settingIfEmpty tied to a string resource.
            val value = presenter.resolveValue(properties)
            when (value) {
                // Step-up mode publishes a DetailsRequestState carrying the request, the expiry
                // seconds as position, the properties and the supported locales.
                AppBootstrap.settingIfEmpty(decodePermuted("", -16777216 - Color.rgb(0, 0, 0)), R.string.card_display_mode_step_up) -> {
                    HttpLogger.log(decodeKeyed("", ImageFormat.getBitsPerPixel(0) + 46092).intern())
                    presenter.completionEvent.value = CardDetailsState.DetailsRequestState(
                        request = request,
                        position = response.cardDisplayExpiresInSec,
                        cardItems = properties,
                        detailItems = response.supportedLocales
                    )
                    // Returning here keeps the fall-through error below from also firing.
                    return
                }
                // Expanded mode publishes no state here; the outcome comes from the request sent
                // by performRequestExpandedDisplay.
                AppBootstrap.settingIfEmpty(decodePermuted("", KeyEvent.keyCodeFromString("")), R.string.card_display_mode_expanded) -> {
                    HttpLogger.log(decodePermuted("", TextUtils.indexOf("", "", 0)).intern())
                    performRequestExpandedDisplay(response)
                    return
                }
                // Native step-up mode publishes a MessageState holding only the encrypted payload
                // and the expiry seconds.
                AppBootstrap.settingIfEmpty(decodePermuted("", View.resolveSizeAndState(0, 0, 0)), R.string.card_display_mode_native_step_up) -> {
                    presenter.completionEvent.value = CardDetailsState.MessageState(
                        request.encPayload,
                        response.cardDisplayExpiresInSec
                    )
                    return
                }
            }
            // Reached only when the resolved value matches none of the three modes.
            HttpLogger.log(decodeKeyed("", ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 61756).intern())
            // Both unsupported cases map the same DisplayCardErrorCode with the same flag, so the
            // same alert appears whichever check failed.
            val error = presenter.repository.mapError(DisplayCardErrorCode.UIFeatureNotSupported)
            presenter.errorEvent.postValue(
                AlertErrors.AlertErrorType(
                    error = error,
                    alertDialogUseCase = toAlertDialogUseCase(error.type, true)
                )
            )
        } else {
            // The features did not match the properties, so no display mode is resolved.
            HttpLogger.log(decodePermuted("", KeyEvent.getMaxKeyCode() shr 16).intern())
            val error = presenter.repository.mapError(DisplayCardErrorCode.UIFeatureNotSupported)
            presenter.errorEvent.postValue(
                AlertErrors.AlertErrorType(
                    error = error,
                    alertDialogUseCase = toAlertDialogUseCase(error.type, true)
                )
            )
        }
    }

    /**
     * Records the event and queues the card details request built from the encrypted payload.
     */
    private suspend fun performRequestExpandedDisplay(response: ValidatePayloadResponse) {
        // The four decoded texts are logged before the request is posted, so the event is recorded
        // even if postCardDetails throws.
        EventLogger.logEvent(
            decodeKeyed("", TextUtils.lastIndexOf("", '0', 0, 0) + 28182).intern(),
            decodeKeyed("", (KeyEvent.getMaxKeyCode() shr 16) + 16691).intern(),
            decodeKeyed("", 6520 - ExpandableListView.getPackedPositionChild(0L)).intern(),
            decodeKeyed("", ImageFormat.getBitsPerPixel(0) + 17022).intern()
        )
        // The verification method is a decoded text, cardDisplayExpiresInSec is passed as
        // stepUpCount, and isSecondTap is always false from this path.
        presenter.postCardDetails(
            CardDetailsRequest(cardOwnerVerificationMethod = decodePermuted("", ViewConfiguration.getPressedStateDuration() shr 16).intern(), encPayload = request.encPayload),
            stepUpCount = response.cardDisplayExpiresInSec,
            isSecondTap = false
        )
    }

    /**
     * Shared decoding helpers. Reflective Method lookups are cached in ReflectionCache.methodCache
     * under fixed integer keys, so after the first lookup for a key, later calls skip class
     * loading and getMethod.
     */
    private companion object {
        /**
         * Step bytes that decodeMethodName adds between output characters.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * XORed with a second constant in decodeKeyed to form the mask applied to each transformed
         * value.
         */
        private const val CHAR_KEY = 143534089150656027L
        /**
         * Used twice in decodePermuted: XORed with a constant for the permute call, and passed
         * unchanged as the third argument of the per-character helper.
         */
        private const val PERMUTATION_KEY = -4057509956492142102L

        /**
         * Decodes a string by transforming each character through reflectively resolved helpers.
         */
        private fun decodeKeyed(text: String, seed: Int): String {
            // Works in two passes over a DecodeState4 whose key starts at seed. The first pass
            // turns each char into a masked Long through one helper and then advances the state
            // with a second helper; the second pass narrows each Long back to a Char.
            val chars = text.toCharArray()
            val state = DecodeState4()
            state.key = seed
            val length = chars.size
            val values = LongArray(length)
            // The index lives in the shared state rather than a local, and nothing here increments
            // it, so the loop ends only because the advancing helper moves state.index forward.
            state.index = 0
            while (state.index < chars.size) {
                // The position is captured before the helpers run, since they can change
                // state.index.
                val position = state.index
                val current = chars[state.index]
                val transformed = try {
                    var method = ReflectionCache.methodCache[-1316029800]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 312,
                            34 - View.MeasureSpec.getSize(0),
                            (27611 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            decodeMethodName(0, 0, 0xb),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-1316029800] = method
                    }
                    (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception instead.
                    throw e.cause ?: e
                }
                // Each transformed value is masked with CHAR_KEY XOR the constant before it is
                // stored.
                values[position] = transformed xor (CHAR_KEY xor 0x9c04dede05516d4L)
                try {
                    // This uses the same cache key and method-name arguments as the second pass,
                    // so both passes share one advancing helper.
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1854 - TextUtils.indexOf("", '0', 0),
                            Drawable.resolveOpacity(0, 0) + 35,
                            (27146 - Color.blue(0)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0xe), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val decoded = CharArray(length)
            // The index is reset to zero so the second pass walks the same positions as the first.
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each stored value.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.loadClass(
                            (android.os.Process.myPid() shr 22) + 1855,
                            35 - ExpandableListView.getPackedPositionType(0L),
                            (maxVolume.compareTo(0.0f) + 27145).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0xe), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(decoded)
        }

        /**
         * Decodes a string whose first four characters seed the remaining ones.
         */
        private fun decodePermuted(text: String, seed: Int): String {
            if (text.isEmpty()) return ""
            val chars = text.toCharArray()
            val permuter = CharPermuter()
            // After permuting, the first four characters act as a repeating key for every later
            // position.
            val decoded = CharPermuter.permute(PERMUTATION_KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
            permuter.index = 4
            while (permuter.index < decoded.size) {
                // offset counts output positions from zero, so index 4 gives offset 0 and index 7
                // gives offset 3.
                permuter.offset = permuter.index - 4
                val position = permuter.index
                // For example, at index 6 the character is XORed with decoded[2], and at index 9
                // with decoded[1].
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val key = PERMUTATION_KEY
                val value = try {
                    var method = ReflectionCache.methodCache[-1580678376]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            796 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (ViewConfiguration.getTapTimeout() shr 16) + 35,
                            ((ViewConfiguration.getScrollBarSize() shr 8) + 13331).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            decodeMethodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1580678376] = method
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back is safe for later steps because mixing reads key positions 0 to 3
                // only, and the loop starts at 4, so it never rewrites them.
                decoded[position] = value
                try {
                    var method = ReflectionCache.methodCache[-158238883]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.loadClass(
                            1784 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (ViewConfiguration.getTouchSlop() shr 8) + 36,
                            minVolume.compareTo(0.0f).toChar()
                        ) as Class<*>
                        // This is the advancing helper; the loop ends only when it raises
                        // permuter.index.
                        method = owner.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = method
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four key characters are dropped, so the result is four characters shorter than
            // the permuted array.
            return String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds the name of a reflectively called helper method.
         */
        private fun decodeMethodName(start: Short, countSeed: Int, base: Int): String {
            // count is 1 minus 3 times countSeed. Every call here passes 0, giving a one-character
            // name, so the loop returns after the first byte without reading methodNameBytes.
            val count = 1 - countSeed * 3
            val source = methodNameBytes
            var sourceIndex = start * 2 + 4
            // The first character code is 116 minus base, so the bases 0, 1, 0xb and 0xe select
            // four different names.
            var current = 116 - base
            val bytes = ByteArray(count)
            var written = 0
            // With no step bytes, the start code is shifted by count and the read position moves
            // up by one.
            if (source == null) {
                current = count + current
                sourceIndex++
            }
            while (true) {
                bytes[written] = current.toByte()
                if (++written == count) {
                    // Each byte is read as unsigned, from 0 to 255, before becoming a Char.
                    return String(CharArray(count) { (bytes[it].toInt() and 0xff).toChar() })
                }
                // Each later character code is a running sum of the step bytes added to the first
                // code.
                current += source!![sourceIndex]
                sourceIndex++
            }
        }
    }
}
