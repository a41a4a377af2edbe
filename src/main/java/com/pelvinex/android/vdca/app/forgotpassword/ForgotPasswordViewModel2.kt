/*
 * Runs a forgot-password screen. requestPasswordReset asks the credentials view model for a reset
 * result and watches it through a mediator. When the result arrives, its status becomes a one-shot
 * navigation event, a call to the base error handler, or a log line. The loading flag from the
 * base class is set before the request and cleared both in the result handler and in showError.
 * Analytics events go to SessionHolder, and log and support texts come from a companion routine
 * that transforms characters through reflected methods cached by id.
 */
package com.pelvinex.android.vdca.app.forgotpassword

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account.CredentialsViewModel
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.error.ErrorContext
import com.pelvinex.android.vdca.app.event.AbandonmentEvent
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.DefaultCache
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Both config and router are AccountManager instances: config supplies the username for the reset
 * call, and router shows the support message.
 */
class ForgotPasswordViewModel2 @Inject constructor(
    private val config: AccountManager,
    private val router: AccountManager,
    private val passwordRepository: CredentialsViewModel,
    private val stringProvider: ResourceHelper,
) : GsmErrorViewModel() {

    private val tag = ""

    /**
     * addSource callbacks only run while this mediator has an active observer, so the screen must
     * observe resultLiveData for a reset result to be handled.
     */
    val resultSource = MediatorLiveData<Unit>()
    val resultLiveData: MediatorLiveData<Unit> by lazy { resultSource }
    /**
     * Each private event is exposed through a lazy getter that returns the same instance, so
     * writes to the private field reach the public observers.
     */
    private val navigationEvent = SingleLiveEvent<NavigationState>()
    val viewState: SingleLiveEvent<NavigationState> by lazy { navigationEvent }
    private val errorMessageEvent = SingleLiveEvent<String>()
    val errorMessage: SingleLiveEvent<String> by lazy { errorMessageEvent }
    /**
     * onResultInternal reads this to detach the source, which works only because
     * requestPasswordReset assigns it before calling addSource.
     */
    private lateinit var resetResult: LiveData<Resource<Unit>>

    fun contactSupport() {
        // The comparison result becomes the offset argument to decodeString.
        router.showMessage(decodeString("", ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).intern())
    }

    /**
     * Each call adds the newly returned LiveData as a source, and the handler later removes only
     * the source held in resetResult at that moment.
     */
    fun requestPasswordReset(username: String) {
        try {
            showPrimaryButtonLoadingLiveData.value = true
            // The loading flag is set first, so an exception here still passes through showError,
            // which clears it.
            resetResult = passwordRepository.resetCredentials(config.getUsername(), username)
            resultSource.addSource(resetResult) { onResultInternal(it) }
        } catch (e: Exception) {
            // The failure is logged with its stack trace before the generic error message is
            // shown.
            ConsoleLogger.logWithStack(tag, decodeString("", 1 - TextUtils.getOffsetBefore("", 0)).intern(), e)
            showError()
        }
    }

    private fun onResultInternal(resource: Resource<Unit>?) {
        showPrimaryButtonLoadingLiveData.value = false
        // The source is detached on the first emission, so later values from the same LiveData are
        // not handled again.
        resultSource.removeSource(resetResult)
        ConsoleLogger.logInfo(tag, "$resource")

        // A null resource has a null status and falls to the else branch.
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                navigationEvent.value = DefaultCache()
            }
            Resource.Status.ERROR -> {
                // The forgotPassword context is passed as a prefix so the base class can pick
                // messages for this flow.
                handleErrorInResponseWithContextPrefix(resource?.error, ErrorContext.forgotPassword.toString())
            }
            else -> {
                HttpLogger.log(decodeString("", -TextUtils.lastIndexOf("", '0', 0, 0)).intern())
            }
        }
    }

    /**
     * Registers a button-tap analytics event labelled RESET_PASSWORD for the given screen, and it
     * changes no navigation state.
     */
    fun navigateToReset(screenName: ScreenName) {
        val event = AnalyticsEvent2
            .Builder()
            .setButtonLabel(ActionType.RESET_PASSWORD)
            .setScreenName(screenName)
            .build()
        SessionHolder.register(ButtonTapEvent(event))
    }

    private fun showError() {
        showPrimaryButtonLoadingLiveData.value = false
        // The text comes from the technical_error_message string resource.
        errorMessageEvent.value = stringProvider.getString(R.string.technical_error_message)
    }

    /**
     * Records an abandonment analytics event for the given screen.
     */
    fun dispatchAction(screenName: ScreenName) {
        SessionHolder.register(AbandonmentEvent(
            ScreenEvent2.Builder().screenName(screenName).build()
        ))
    }

    companion object {
        // Seed for decoding the encoded string literals
        private const val STRING_KEY = -6832671356580435885L

        // Source bytes for the names of the reflectively called decoding steps
        private val methodNameBytes = byteArrayOf()

        // Decodes an encoded literal; each character is transformed by a reflectively loaded routine
        private fun decodeString(encoded: String?, offset: Int): String {
            if ("".equals(encoded)) return ""
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            // The input is first permuted with a key derived from STRING_KEY and with the offset.
            // The loop below then works on that result from index 4 onward.
            val decoded = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, chars, offset)
            permuter.index = 4
            // The loop body never increments permuter.index itself, so progress depends on the
            // second reflected call, which receives the permuter.
            while (permuter.index < decoded.size) {
                permuter.offset = permuter.index - 4
                val position = permuter.index
                // Each character is XORed with one of the first four characters: at index 5 the
                // partner is decoded[1], and at index 9 it is decoded[1] again.
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val outIndex = permuter.offset.toLong()
                try {
                    // Methods are stored in ReflectionCache.methods under fixed ids, so the class
                    // load and the getMethod lookup happen only on first use.
                    var method = ReflectionCache.methods[-1580678376]
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtime()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val fractionSign = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
                        val owner = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0', 0) + 797,
                            36 - elapsed.compareTo(0L),
                            (fractionSign + 13331).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            methodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1580678376] = method
                    }
                    // The reflected routine gets the mixed value, the output index and STRING_KEY,
                    // and its Char result overwrites the current position.
                    decoded[position] = (method as Method).invoke(null, mixed, outIndex, STRING_KEY) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps reflection's wrapper exception, so the caller
                    // sees the invoked method's own error.
                    throw e.cause ?: e
                }
                try {
                    var method = ReflectionCache.methods[-158238883]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionType(0L) + 1784,
                            36 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            TextUtils.getCapsMode("", 0, 0).toChar()
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-158238883] = method
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The first four characters served only as XOR partners and are left out of the
            // returned string.
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds a method name from the seed values and methodNameBytes
        private fun methodName(lengthStep: Int, offsetStep: Int, valueStep: Int): String {
            // With all steps 0, index goes from 3 to 4, value 116 is written, and count reaches
            // length 1, so a one-character name returns before methodNameBytes is read. A
            // valueStep of 1 gives 115 instead.
            var index = 3 - offsetStep * 3
            var value = 116 - valueStep
            val length = 1 - lengthStep * 2
            val source = methodNameBytes
            val out = ByteArray(length)
            var count = 0
            while (true) {
                index++
                out[count] = value.toByte()
                if (++count == length) {
                    // Masking with 0xff maps negative bytes to chars 128 to 255 instead of
                    // sign-extended values.
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                value += source[index]
            }
        }
    }
}
