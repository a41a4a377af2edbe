/*
 * Turns login-flow screen events into analytics events and hands them to an event listener.
 * processEvent asks toLoginAnalyticsEvents for a list of LoginAnalyticsEvent values, then builds
 * one Event for each. The Event takes its name from the component, and its property map holds the
 * screen, the optional action, any extra entries and a fixed set of shared sign-in parameters, in
 * that order. Keys and values that are not read from StringTable or StringDecryptor are built at
 * runtime by the companion's decodeString. decodeString finds its helper methods by reflection and
 * caches them in the shared ReflectionCache.methods map.
 */
package com.pelvinex.loginUi.analytics

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics8.StringTable
import com.pelvinex.android.vdca.app.events3.Event
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.events3.StringDecryptor
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.loginUi.analytics.screen.ChangePasswordScreenEvent
import com.pelvinex.loginUi.analytics.screen.LoginBiometricScreenEvent
import com.pelvinex.loginUi.analytics.screen.LoginConfirmIdentityScreenEvent
import com.pelvinex.loginUi.analytics.screen.LoginForgotPasswordScreenEvent
import com.pelvinex.loginUi.analytics.screen.LoginForgotUsernameScreenEvent
import com.pelvinex.loginUi.analytics.screen.LoginOTPScreenEvent
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.analytics.screen.LoginTaCScreenEvent
import com.pelvinex.loginUi.analytics.screen.LoginWebViewScreenEvent
import com.pelvinex.loginUi.analytics.screen.ResetPasswordScreenEvent
import com.pelvinex.loginUi.scenes.sim.success.SimSuccessContract
import com.pelvinex.loginUi.scenes.sim.welcome.SimWelcomeContract
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method

/**
 * Gets its Event objects to analyticsProcessor.onEvent. The Context is used in one place only, to
 * resolve the message text of a successful OTP resend.
 */
class LoginEventProcessorImpl(
        private val analyticsProcessor: EventListener2,
        private val context: Context
) : LoginEventProcessor {

    /**
     * Built once per instance and added to every outgoing event. mapOf keeps the last value for a
     * repeated key, so if two of these decoded keys came out equal the map would hold fewer than
     * three entries. The index offsets come from platform calls made with constant arguments.
     */
    private val sharedSignInParameters: Map<String, String> = mapOf(
            decodeString(null, "", null, View.combineMeasuredStates(0, 0) + 127).intern()
                    to decodeString(null, "", null, Drawable.resolveOpacity(0, 0) + 127).intern(),
            decodeString(null, "", null,
                    126 - java.lang.Long.signum(ExpandableListView.getPackedPositionForChild(0, 0))).intern()
                    to decodeString(null, "", null, TextUtils.getOffsetAfter("", 0) + 127).intern(),
            StringTable.getLabelE() to decodeString(null, "", null, 127 - KeyEvent.normalizeMetaState(0)).intern()
    )

    /**
     * Sends nothing when the mapping yields an empty list, as the dialog cases that return
     * listOf() do.
     */
    override fun processEvent(screenEvent: LoginScreenEvent) {

        // Every branch of the mapping yields zero or one element, so each screen event makes at
        // most one onEvent call.
        val loginAnalytics = toLoginAnalyticsEvents(screenEvent)

        loginAnalytics.forEach {

            // The event name depends only on the component, so a tap on two different screens
            // gives the same name; only the screen property tells them apart.
            val eventName = it.component.readableName
            val propertyMap = mutableMapOf<String, String>()
            // Filled in order: screen, then action, then extra, then the shared parameters. A
            // later put overwrites an earlier one with the same key, so extra or shared entries
            // can replace the screen or action value.
            propertyMap[StringTable.getLabelA()] = it.screen.readableName
            // The inner it is the non-null action and shadows the outer analytics event. Events
            // with no action, such as screen loads, leave this key out.
            it.action?.let { propertyMap[StringDecryptor.getAppVersion()] = it.readableName }
            // A null extra counts as an empty map, so most events add nothing here.
            propertyMap.putAll(it.extra ?: emptyMap())

            // Add Shared sign in parameter
            propertyMap += sharedSignInParameters

            // A fresh mutable map is built for each loop pass, so Events never share property
            // state.
            val event = Event(eventName, propertyMap)
            // Events reach the listener synchronously, one per loop pass, in list order.
            analyticsProcessor.onEvent(event)
        }
    }

    /**
     * Maps each screen event to its analytics description. Apart from resolving the OTP resend
     * message through the Context, it only builds values.
     */
    private fun toLoginAnalyticsEvents(screenEvent: LoginScreenEvent): List<LoginAnalyticsEvent> {
        // Used as an expression, so the when must cover every subtype of LoginScreenEvent; a new
        // subtype that gets no branch stops the build. Branches that return listOf() keep an event
        // from being tracked without dropping it from the when.
        return when (screenEvent) {

            is LoginScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.SCREEN_LOAD)
            )
            is LoginScreenEvent.ButtonClick.AboutUs -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.AboutUs)
            )
            is LoginScreenEvent.ButtonClick.ContactUs -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.ContactUs)
            )
            is LoginScreenEvent.ButtonClick.Enroll -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.Enroll)
            )
            is LoginScreenEvent.ButtonClick.ForgotPassword -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.ForgotPassword)
            )
            is LoginScreenEvent.ButtonClick.ForgotUsername -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.ForgotUsername)
            )
            is LoginScreenEvent.ButtonClick.LearnMore -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.LearnMore)
            )
            is LoginScreenEvent.ButtonClick.MoreInfo -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.MoreInfo)
            )
            is LoginScreenEvent.ButtonClick.SignIn -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.SignIn)
            )
            is LoginScreenEvent.ButtonClick.SignUp -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_SIGNUP, Component.BUTTON_TAP, Action.SignIn)
            )
            is LoginScreenEvent.ButtonClick.Locator -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.Locator)
            )
            is LoginScreenEvent.GSM.Failed -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.GSM_FAILURE, Action.Error(screenEvent.errorMessage))
            )
            is LoginScreenEvent.GSM.Success -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.GSM_SUCCESS, Action.Custom(screenEvent.message))
            )
            // Written without is, so the match goes through equals against a single object. That
            // works only while Biometric stays an object and not a class.
            LoginScreenEvent.ButtonClick.Biometric -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_LOGIN, Component.BUTTON_TAP, Action.Biometrics)
            )
            // Both leave-dialog branches use the same key expression for their extra map. They
            // differ only in the platform call that shifts the value offset, so each choice
            // records a different value under one key.
            LoginScreenEvent.LeaveDialog.Negative -> listOf(
                    LoginAnalyticsEvent(
                            Screen.SCREEN_LOGIN,
                            Component.LINK_TAP,
                            Action.No,
                            mapOf(decodeString(null, "", null, ImageFormat.getBitsPerPixel(0) + 128).intern()
                                    to decodeString(null, "", null, 127 - Drawable.resolveOpacity(0, 0)).intern())
                    )
            )
            // This extra map is merged after screen and action, so it could replace either one if
            // a decoded key matched theirs.
            LoginScreenEvent.LeaveDialog.Positive -> listOf(
                    LoginAnalyticsEvent(
                            Screen.SCREEN_LOGIN,
                            Component.LINK_TAP,
                            Action.Yes,
                            mapOf(decodeString(null, "", null, ImageFormat.getBitsPerPixel(0) + 128).intern()
                                    to decodeString(null, "", null, 127 - TextUtils.getOffsetBefore("", 0)).intern())
                    )
            )
            // LoginOTPScreenEvent into LoginAnalyticsEvent (Screen, Component, Action)
            is LoginOTPScreenEvent.ButtonClick.Back -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_VERIFY_IDENTITY, Component.BUTTON_TAP, Action.Back)
            )
            is LoginOTPScreenEvent.ButtonClick.Continue -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_VERIFY_IDENTITY, Component.BUTTON_TAP, Action.Verify)
            )
            is LoginOTPScreenEvent.ButtonClick.Resend -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_VERIFY_IDENTITY, Component.BUTTON_TAP, Action.Resend)
            )
            is LoginOTPScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_VERIFY_IDENTITY, Component.SCREEN_LOAD)
            )
            is LoginOTPScreenEvent.Resend.Failed -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_VERIFY_IDENTITY, Component.GSM_FAILURE, Action.Error(screenEvent.error))

            )
            is LoginOTPScreenEvent.Resend.Success -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_VERIFY_IDENTITY, Component.GSM_SUCCESS, Action.Custom(screenEvent.message.get(context)))
            )
            is LoginOTPScreenEvent.Verify.Failed -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_VERIFY_IDENTITY, Component.GSM_FAILURE, Action.Error(screenEvent.error))
            )
            is LoginOTPScreenEvent.LeaveDialog.Negative -> listOf()
            is LoginOTPScreenEvent.LeaveDialog.Positive -> listOf()
            // LoginForgotPasswordScreenEvent into LoginAnalyticsEvent (Screen, Component, Action)
            is LoginForgotPasswordScreenEvent.ButtonClick.Back -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_FORGOT_PASSWORD, Component.BUTTON_TAP, Action.Back)
            )
            is LoginForgotPasswordScreenEvent.ButtonClick.Continue -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_FORGOT_PASSWORD, Component.BUTTON_TAP, Action.Continue)
            )
            is LoginForgotPasswordScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_FORGOT_PASSWORD, Component.SCREEN_LOAD)
            )
            // LoginForgotUsernameScreenEvent into LoginAnalyticsEvent (Screen, Component, Action)
            is LoginForgotUsernameScreenEvent.ButtonClick.Back -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_FORGOT_USERNAME, Component.BUTTON_TAP, Action.Back)
            )
            is LoginForgotUsernameScreenEvent.ButtonClick.Continue -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_FORGOT_USERNAME, Component.BUTTON_TAP, Action.Continue)
            )
            is LoginForgotUsernameScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_FORGOT_USERNAME, Component.SCREEN_LOAD)
            )
            // LoginForgotUsernameScreenEvent.SuccessDialog.Ok into LoginAnalyticsEvent (N/A)
            is LoginForgotUsernameScreenEvent.SuccessDialog.Ok -> listOf()
            // LoginTaCScreenEvent into LoginAnalyticsEvent (Screen, Component, Action)
            is LoginTaCScreenEvent.LinkClick.TermsPrivacy -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_AGREE_TO_TERMS, Component.LINK_TAP, Action.TermsAndPrivacy)
            )
            is LoginTaCScreenEvent.ButtonClick.Back -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_AGREE_TO_TERMS, Component.BUTTON_TAP, Action.Back)
            )
            is LoginTaCScreenEvent.ButtonClick.Continue -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_AGREE_TO_TERMS, Component.BUTTON_TAP, Action.Continue)
            )
            is LoginTaCScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_AGREE_TO_TERMS, Component.SCREEN_LOAD)
            )

            // LoginConfirmIdentityScreenEvent into LoginAnalyticsEvent (Screen, Component, Action)
            is LoginConfirmIdentityScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_CONFIRM_IDENTITY, Component.SCREEN_LOAD)
            )
            is LoginConfirmIdentityScreenEvent.ButtonClick.Back -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_CONFIRM_IDENTITY, Component.BUTTON_TAP, Action.Back)
            )
            is LoginConfirmIdentityScreenEvent.ButtonClick.Continue -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_CONFIRM_IDENTITY, Component.BUTTON_TAP, Action.Continue)
            )

            // ResetPasswordScreenEvent into LoginAnalyticsEvent (Screen, Component, Action)
            is ResetPasswordScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_RESET_PASSWORD, Component.SCREEN_LOAD)
            )
            is ResetPasswordScreenEvent.Call.Success -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_RESET_PASSWORD, Component.GSM_SUCCESS, Action.Custom(screenEvent.message))
            )
            is ResetPasswordScreenEvent.Call.Failed -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_RESET_PASSWORD, Component.GSM_FAILURE,
                            Action.Error(screenEvent.errorMessage))
            )
            is ResetPasswordScreenEvent.ButtonClick.Back -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_RESET_PASSWORD, Component.BUTTON_TAP, Action.Back)
            )
            is ResetPasswordScreenEvent.ButtonClick.Continue -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_RESET_PASSWORD, Component.BUTTON_TAP, Action.Continue)
            )
            // ResetPasswordScreenEvent.LeaveDialog.Negative/Positive into LoginAnalyticsEvent (N/A)
            is ResetPasswordScreenEvent.LeaveDialog.Negative -> listOf()
            is ResetPasswordScreenEvent.LeaveDialog.Positive -> listOf()
            // LoginScreenEvent.ButtonClick.SimSuccess into LoginAnalyticsEvent (Screen, Component, Action)
            is LoginScreenEvent.ButtonClick.SimSuccess -> listOf(
                    LoginAnalyticsEvent(
                            when (screenEvent.type) {
                                // A nested when over an enum with no else must list every
                                // constant. Adding a SimSuccessType constant breaks the build
                                // until it is mapped to a screen.
                                SimSuccessContract.SimSuccessType.REGISTER -> Screen.SCREEN_SIM_SUCCESS_ACCOUNT_CONFIRMATION
                                SimSuccessContract.SimSuccessType.ACTIVATE_CARD -> Screen.SCREEN_SIM_SUCCESS_YOUR_CARD_IS_ACTIVATED
                            }, Component.BUTTON_TAP, Action.Continue
                    )
            )
            // LoginScreenEvent.ButtonClick.WelcomeSuccess into LoginAnalyticsEvent (Screen, Component, Action)
            is LoginScreenEvent.ButtonClick.WelcomeSuccess -> listOf(
                    LoginAnalyticsEvent(
                            when (screenEvent.type) {
                                // Only FORGOT_PASSWORD is listed, so every other Mode constant
                                // would have to be added here before this compiles.
                                SimWelcomeContract.Mode.FORGOT_PASSWORD -> Screen.SCREEN_VERIFY_YOUR_IDENTITY
                            }, Component.BUTTON_TAP, Action.Continue
                    )
            )
            // LoginBiometricScreenEvent into LoginAnalyticsEvent (Screen, Component, Action)
            LoginBiometricScreenEvent.ButtonClick.Enable -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_BIOMETRIC_DIALOG, Component.BUTTON_TAP, Action.EnableBiometric)
            )
            // Matched by equality, like the other object cases without is; the biometric dialog
            // reports its two buttons as different actions on one screen.
            LoginBiometricScreenEvent.ButtonClick.MaybeLater -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_BIOMETRIC_DIALOG, Component.BUTTON_TAP, Action.MaybeLater)
            )
            // A load event carries no action, so its properties hold only the screen, the extras
            // and the shared parameters.
            LoginBiometricScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_BIOMETRIC_DIALOG, Component.SCREEN_LOAD)
            )

            // The three web view cases are object matches, so their order among the other branches
            // does not matter; none of them overlaps another subtype.
            LoginWebViewScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_WEBVIEW, Component.SCREEN_LOAD)
            )
            LoginWebViewScreenEvent.ButtonClick.Back -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_WEBVIEW, Component.BUTTON_TAP, Action.Back)
            )
            LoginWebViewScreenEvent.ButtonClick.Continue -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_WEBVIEW, Component.BUTTON_TAP, Action.Continue)
            )

            is ChangePasswordScreenEvent.Loaded -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_CHANGE_PASSWORD, Component.SCREEN_LOAD)
            )
            is ChangePasswordScreenEvent.Call.Success -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_CHANGE_PASSWORD, Component.GSM_SUCCESS, Action.Custom(screenEvent.message))
            )
            is ChangePasswordScreenEvent.Call.Failed -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_CHANGE_PASSWORD, Component.GSM_FAILURE, Action.Error(screenEvent.errorMessage))
            )
            is ChangePasswordScreenEvent.ButtonClick.Back -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_CHANGE_PASSWORD, Component.BUTTON_TAP, Action.Back)
            )
            is ChangePasswordScreenEvent.ButtonClick.Continue -> listOf(
                    LoginAnalyticsEvent(Screen.SCREEN_CHANGE_PASSWORD, Component.BUTTON_TAP, Action.Continue)
            )
            is ChangePasswordScreenEvent.LeaveDialog.Negative -> listOf()
            is ChangePasswordScreenEvent.LeaveDialog.Positive -> listOf()
        }
    }

    /**
     * Shared by every instance. The tables, flags and helpers here exist only to build the string
     * constants used above.
     */
    companion object {
        /**
         * Read by decodeMethodName, starting at index start * 2 + 4 and moving forward one byte
         * for each character after the first.
         */
        private val methodNameTable = byteArrayOf()
        private val charTable = charArrayOf()
        /**
         * Passed through a reflected method to get the key that decodeString subtracts from every
         * translated character.
         */
        private val charTableKey = 1445548131
        /**
         * decodeFromBytes is tested before decodeFromChars. The chars path therefore runs only
         * when decodeFromBytes is false, and the codes path only when both flags are false.
         */
        private val decodeFromChars = true
        private val decodeFromBytes = true

        // Decodes an obfuscated string constant from one of the three given sources
        private fun decodeString(codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int): String {
            // Converted before the empty-string check, so a non-null encodedChars is copied even
            // when the call returns early.
            val chars = encodedChars?.toCharArray()
            // An empty encoded string returns at once, before any table building or reflection.
            if (encoded == "") return ""
            val bytes = encoded?.toByteArray(charset(""))
            val range = IndexRange()
            // Passes each entry of charTable through a static Int-to-Char method. The method is
            // found once under key 844744935, and the lambdas that name its class and method run
            // only on a cache miss.
            val table = CharArray(charTable.size) { i ->
                invokeCached(844744935, {
                    ReflectionCache.loadClass(1569 - TextUtils.lastIndexOf("", '0', 0),
                            36 - View.getDefaultSize(0, 0),
                            (TextUtils.indexOf("", '0') + 2974).toChar())
                }, { decodeMethodName(0, 0, 0) }, arrayOf(Int::class.java), charTable[i].code) as Char
            }
            // Computed once per decodeString call and subtracted from each translated character in
            // whichever path runs.
            val key = invokeCached(843897544, {
                ReflectionCache.loadClass(1641 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        Gravity.getAbsoluteGravity(0, 0) + 35,
                        ((ViewConfiguration.getTouchSlop() shr 8) + 500).toChar())
            }, { decodeMethodName(0, 0, 1) }, arrayOf(Int::class.java), charTableKey) as Int

            // All three paths read their input from the end: for a length of 3, result[0] comes
            // from input index 2 and result[2] from input index 0.
            if (decodeFromBytes) {
                // The !! throws if encoded was null and this path is selected.
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // A Kotlin Byte is signed, -128 to 127. The offset added to it must therefore
                    // lift every byte to a valid index into table, or the access throws
                    // ArrayIndexOutOfBoundsException.
                    result[range.index] = (table[bytes[range.length - 1 - range.index] + offset].code - key).toChar()
                    // The loop has no increment of its own, so range.index changes only if this
                    // reflected call changes it. Both loops use key -1148378032, so whichever path
                    // fills the cache first fixes the method that both use afterwards.
                    invokeCached(-1148378032, {
                        ReflectionCache.loadClass((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 69,
                                33 - TextUtils.lastIndexOf("", '0', 0),
                                (52707 - ExpandableListView.getPackedPositionType(0L)).toChar())
                    }, { "" }, arrayOf(Any::class.java, Any::class.java), range, range)
                }
                // The result length equals the input length; each input unit yields exactly one
                // character.
                return String(result)
            }
            // Reached only when decodeFromBytes is false. The !! below throws if encodedChars was
            // null.
            if (decodeFromChars) {
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Unlike the bytes path, this one subtracts the offset from the character code
                    // instead of adding it. The index stays in range only if each code is at least
                    // offset.
                    result[range.index] = (table[chars[range.length - 1 - range.index].code - offset].code - key).toChar()
                    invokeCached(-1148378032, {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        ReflectionCache.loadClass(70 - java.lang.Long.signum(elapsedCpuTime),
                                34 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (52707 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar())
                    }, { "" }, arrayOf(Any::class.java, Any::class.java), range, range)
                }
                return String(result)
            }
            // The fallback path; the !! throws if codes is null when neither flag is set.
            range.length = codes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // Same reversal and subtraction as the chars path. This loop advances range.index
                // itself instead of through a reflected call.
                result[range.index] = (table[codes[range.length - 1 - range.index] - offset].code - key).toChar()
                range.index++
            }
            return String(result)
        }

        // Looks up a static method once, caches it under the given key and invokes it
        private fun invokeCached(
                key: Int,
                owner: () -> Any?,
                name: () -> String,
                parameterTypes: Array<Class<*>>,
                vararg args: Any?
        ): Any? {
            // Each call site passes a fixed integer key, so a method is looked up by reflection
            // only on its first use and read from the cache after that.
            try {
                // The cache is keyed by the integer alone. Two call sites that pass the same key
                // share one entry, and the second site's owner and name lambdas never run once the
                // entry exists.
                var method = ReflectionCache.methods[key]
                if (method == null) {
                    // owner() must return a Class. A failed cast or a missing method is caught
                    // below and rethrown the same way as a failing invocation.
                    method = (owner() as Class<*>).getMethod(name(), *parameterTypes)
                    ReflectionCache.methods[key] = method
                }
                // The receiver is null, so the cached method must be static; args go through as
                // the method's parameters.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps an exception thrown by the target method as the cause of an
                // InvocationTargetException. Rethrowing the cause lets callers see the original
                // exception, and an exception with no cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }

        /**
         * Builds a method name byte by byte: the first byte comes from the seed, and each later
         * byte is the previous value minus the next entry of methodNameTable.
         */
        private fun decodeMethodName(start: Byte, lengthStep: Int, seed: Byte): String {
            // Each step of start moves the read position by two bytes from a base of 4.
            var index = start * 2 + 4
            // A lengthStep of 0 gives a length of 1 and a single byte with no table reads. A
            // lengthStep of 1 or more makes the length zero or negative, and the array creation or
            // the first write then throws.
            val length = 1 - lengthStep * 2
            // The seed shifts only the first byte; every later byte is a running difference, so
            // changing the seed shifts all of them by the same amount before truncation to a byte.
            var value = 121 - seed * 54
            val result = ByteArray(length)
            var position = 0
            result[position++] = value.toByte()
            // The test is inequality, not less-than, so the loop relies on length being at least
            // 1.
            while (position != length) {
                value -= methodNameTable[index++]
                result[position++] = value.toByte()
            }
            // ISO-8859-1 maps each byte to the char of the same unsigned value, so a negative byte
            // such as -1 becomes char 255 and not a replacement character.
            return String(result, Charsets.ISO_8859_1)
        }
    }
}
