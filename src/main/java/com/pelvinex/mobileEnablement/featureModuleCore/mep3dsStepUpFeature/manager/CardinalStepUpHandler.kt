/*
 * Runs a step-up authentication flow through the shared Cardinal SDK instance. startStepUp
 * configures the SDK with an environment and button, label and text-box styling, then initialises
 * it with a JWT and forwards setup results to a StatusListener2. continueTransaction later runs
 * the challenge for a session and transaction and maps the SDK's action code onto a Reporter. The
 * listener lives in a lateinit field that the init callback reads, so startStepUp must run before
 * that callback can fire. The environment is chosen by comparing the caller's string with a value
 * built by a companion decoder whose per-character steps are methods looked up by reflection and
 * cached in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.manager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.solretix.cardinalmobilesdk.Cardinal
import com.solretix.cardinalmobilesdk.enums.CardinalEnvironment
import com.solretix.cardinalmobilesdk.models.CardinalActionCode
import com.solretix.cardinalmobilesdk.models.CardinalConfigurationParameters
import com.solretix.cardinalmobilesdk.models.ValidateResponse
import com.solretix.cardinalmobilesdk.services.CardinalInitService
import com.solretix.shared.models.enums.ButtonType
import com.solretix.shared.userinterfaces.UiCustomization
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.notify.Reporter
import com.pelvinex.android.vdca.app.notify.StatusListener2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.style.CustomizationFactory
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

class CardinalStepUpHandler {
    /**
     * The one SDK instance used by configure, init, cca_continue and cleanup, so all calls act on
     * the same SDK state.
     */
    private val cardinal = Cardinal.getInstance()
    /**
     * Set only in initialize and read by initListener; if a callback ran before initialize,
     * reading it would throw UninitializedPropertyAccessException.
     */
    private lateinit var callback: StatusListener2

    fun startStepUp(
        activity: Activity,
        environment: String,
        jwt: String,
        listener: StatusListener2
    ) {
        // Configuration has to come first because initialize hands the JWT to an SDK that must
        // already know its environment and styling.
        configure(activity, environment)
        initialize(jwt, listener)
    }

    private fun configure(
        activity: Activity,
        environment: String
    ) {
        val cp =
            CardinalConfigurationParameters().apply {
                // Only an exact match with the decoded value selects PRODUCTION; any other string,
                // including a misspelt one, falls back to STAGING.
                setEnvironment(toEnvironment(environment))
                setEnableLogging(true)
                setUICustomization(this@CardinalStepUpHandler.buildCustomization(activity))
            }
        cardinal.configure(activity, cp)
    }

    private fun initialize(
        jwt: String,
        listener: StatusListener2
    ) {
        // Stored before init so that initListener already has a target when the SDK reports back.
        callback = listener
        cardinal.init(jwt, initListener)
    }

    /**
     * Built once per handler object and reused by every init call, so every setup result goes to
     * whichever listener was stored last.
     */
    private val initListener =
        object : CardinalInitService {
            override fun onSetupCompleted(consumerSessionId: String) {
                HttpLogger.log("onSetupCompleted $consumerSessionId")
                // A successful setup passes the consumer session id on as a status.
                callback.onStatus(consumerSessionId)
            }

            override fun onValidated(
                validateResponse: ValidateResponse,
                jwtString: String?
            ) {
                HttpLogger.log("onValidated jwtString $jwtString")
                HttpLogger.log("onValidated validateResponse $validateResponse")
                // The number and description are joined with no separator, so an error number 1001
                // with the description Timeout reaches the listener as 1001Timeout.
                callback.onError("${validateResponse.errorNumber}${validateResponse.errorDescription}")
            }
        }

    fun continueTransaction(
        activity: Activity,
        sessionId: String,
        transactionId: String,
        reporter: Reporter
    ) {
        try {
            // The SDK gives the result to this lambda, and the mapping plus the cleanup below run
            // inside it. The catch only covers exceptions thrown while cca_continue itself is
            // running.
            cardinal.cca_continue(sessionId, transactionId, activity) { _, response, jwt ->
                when (response.actionCode) {
                    // On SUCCESS the returned JWT is reported as the message, and the code
                    // requires it to be non-null.
                    CardinalActionCode.SUCCESS -> reporter.reportMessage(jwt!!)
                    CardinalActionCode.CANCEL -> reporter.report(ErrorCode.UserCancelled, null)
                    // These three outcomes share one error code, and the action code name and
                    // error number go into the detail text so the cases can still be told apart.
                    CardinalActionCode.FAILURE,
                    CardinalActionCode.ERROR,
                    CardinalActionCode.NOACTION ->
                        reporter.report(
                            ErrorCode.SDKError,
                            "actionCode: ${response.actionCode.name}, errorNumber: ${response.errorNumber}"
                        )
                    CardinalActionCode.TIMEOUT -> reporter.report(ErrorCode.SDKTimeout, null)
                    else -> {}
                }
                // Runs after every action code, so the next step-up starts from a released SDK
                // session.
                cardinal.cleanup()
            }
        } catch (e: Exception) {
            // Only the message is forwarded; the exception itself is not rethrown.
            reporter.report(ErrorCode.SDKError, e.localizedMessage)
        }
    }

    private fun toEnvironment(environment: String): CardinalEnvironment {
        // decodeString writes its result into element 0 of this one-slot array.
        val decoded = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.lastIndexOf("", '0', 0) + 123,
            9 - Drawable.resolveOpacity(0, 0),
            true,
            TextUtils.getTrimmedLength("") + 10,
            "",
            decoded
        )
        // intern() returns the canonical copy of the decoded text, and == on Kotlin strings still
        // compares by content.
        return if (environment == (decoded[0] as String).intern()) {
            CardinalEnvironment.PRODUCTION
        } else {
            CardinalEnvironment.STAGING
        }
    }

    private fun buildCustomization(activity: Activity): UiCustomization {
        val context = activity as Context
        return UiCustomization().apply {
            // VERIFY, NEXT and CONTINUE take createButtonCustomization, and CANCEL and RESEND take
            // createButtonFontCustomization. Each button gets the object from its own factory
            // call.
            val verifyCustom = CustomizationFactory.createButtonCustomization(context)
            val nextCustom = CustomizationFactory.createButtonCustomization(context)
            val continueCustom = CustomizationFactory.createButtonCustomization(context)
            val cancelCustom = CustomizationFactory.createButtonFontCustomization(context)
            val resendCustom = CustomizationFactory.createButtonFontCustomization(context)
            setButtonCustomization(verifyCustom, ButtonType.VERIFY)
            setButtonCustomization(nextCustom, ButtonType.NEXT)
            setButtonCustomization(continueCustom, ButtonType.CONTINUE)
            setButtonCustomization(cancelCustom, ButtonType.CANCEL)
            setButtonCustomization(resendCustom, ButtonType.RESEND)

            setLabelCustomization(CustomizationFactory.createLabelCustomization())

            // TB
            setTextBoxCustomization(CustomizationFactory.createTextBoxCustomization())
        }
    }

    private companion object {
        private val NAME_DATA: ByteArray? = byteArrayOf()
        private const val CHAR_KEY = -109630751

        // Runs a reflective call and rethrows the underlying cause of a failure.
        private inline fun <T> unwrapInvocation(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        // Decodes an obfuscated string through reflectively resolved helpers and stores it in out[0].
        private fun decodeString(
            shift: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            source: String?,
            out: Array<Any?>
        ) {
            // The empty source returns at once, before any reflective lookup runs.
            if (source == "") { out[0] = ""; return }
            val chars = source?.toCharArray()
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself. It ends only because the advance
            // method, called with state, moves the index forward.
            while (state.index < length) {
                // length must not exceed the source length, or this read goes out of bounds.
                state.current = chars!![state.index]
                // The shift is added to each character code before the reflective transform is
                // applied.
                decoded[state.index] = (shift + state.current.code).toChar()
                val position = state.index
                val encoded = decoded[position]
                val transformed =
                    unwrapInvocation {
                        // The Method is looked up once and then cached under this integer key, so
                        // later characters skip the class load and the getMethod call.
                        var transform = ReflectionCache.cache.get(191352537)
                        if (transform == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val targetClass =
                                ReflectionCache.loadClass(
                                    1855 - View.getDefaultSize(0, 0),
                                    ExpandableListView.getPackedPositionGroup(0L) + 35,
                                    ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 27146).toChar()
                                ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            transform = targetClass.getMethod(name[0] as String, Int::class.java, Int::class.java)
                            ReflectionCache.cache.put(191352537, transform)
                        }
                        (transform as Method).invoke(null, encoded.code, CHAR_KEY) as Char
                    }
                decoded[position] = transformed
                unwrapInvocation {
                    var advance = ReflectionCache.cache.get(-939326053)
                    if (advance == null) {
                        val targetClass =
                            ReflectionCache.loadClass(
                                (android.os.Process.myPid() shr 22) + 1855,
                                ImageFormat.getBitsPerPixel(0) + 36,
                                (27146 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                            ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        advance = targetClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-939326053, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
            }
            // Rotates the array left by rotation, which must be at most length. For example, abcde
            // with rotation 2 becomes cdeab.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                // The first rotation characters are copied to the tail of the array.
                System.arraycopy(copy, 0, decoded, length - state.offset, state.offset)
                // The remaining characters are copied to the front.
                System.arraycopy(copy, state.offset, decoded, 0, length - state.offset)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                // This mirrors the array, so with length 3, reversed[0] comes from decoded[2].
                // Here too only the advance call moves state.index.
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    unwrapInvocation {
                        // This uses the same cache key as the first loop, so it usually reuses the
                        // Method that loop already stored.
                        var advance = ReflectionCache.cache.get(-939326053)
                        if (advance == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val targetClass =
                                ReflectionCache.loadClass(
                                    1856 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    Color.alpha(0) + 35,
                                    ((KeyEvent.getMaxKeyCode() shr 16) + 27146).toChar()
                                ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, name)
                            advance = targetClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-939326053, advance)
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                }
                decoded = reversed
            }
            // The result is built after the optional rotation and reversal, in that order.
            out[0] = String(decoded)
        }

        // Builds a short name from NAME_DATA and stores it in out[0].
        private fun decodeName(
            first: Short,
            second: Byte,
            third: Short,
            out: Array<Any?>
        ) {
            // The starting value depends only on third. The lookups above pass 0 for one name and
            // 1 for the other, so they get two different method names.
            var value = third * 2 + 104
            val data = NAME_DATA
            var position = 4 - second * 2
            val scaled = first * 3
            // With first at 0, the array holds one byte and last is 0, so the loop stores the
            // starting value and returns on its first pass without reading data.
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            if (data == null) {
                var next = position
                next++
                index = 0
                value = position + last
                position = next
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps negative bytes to the characters 128 to 255 instead
                    // of negative codes.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val step = data!![position]
                position++
                value = step + value
            }
        }
    }
}
