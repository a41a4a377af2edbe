/*
 * Drives a screen where the user types an email to recover a username. onCreate injects the
 * AuthViewModel, chooses one of two layouts by session validity, then wires LiveData observers and
 * the continue button. The view model pushes loading state, dialog errors, an access token and
 * navigation events back to this activity. A token sends the entered text and the token down
 * either the login path or a second dispatch path. A DefaultCache navigation state ends the screen
 * with RESULT_OK, while the companion builds launch intents and assembles log messages from
 * character arithmetic and reflectively resolved helpers cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.forgotUsername.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.AccessibilityHelper
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.auth8.AuthViewModel
import com.pelvinex.android.vdca.app.cardwallet.SessionLauncher
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.DefaultCache
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.views.ValidatableEditText
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

class ForgotUsernameActivity : VdcaActivity() {

    /**
     * Filled by activityComponent.inject in onCreate, so any access before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var forgotUsernameViewModel: AuthViewModel

    /**
     * Both views are bound in onCreate after setContentView; showProgress and the token callback
     * rely on that having happened.
     */
    private lateinit var btPrimaryAction: ProgressButton
    private lateinit var etEnterEmail: ValidatableEditText

    override fun getScreenName(): ScreenName = ScreenName.FORGOT_USERNAME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first because the session check below already reads the view
        // model.
        activityComponent.inject(this)

        SessionLauncher().launch(mContext)

        // The layout depends on session validity, so both layout files must define etEnterEmail
        // and btPrimaryAction or the non-null assertions below throw.
        if (forgotUsernameViewModel.isSessionValid()) {
            setContentView(R.layout.activity_forgot_username_with_email)
        } else {
            setContentView(R.layout.activity_forgot_username_with_email_mobile)
        }

        etEnterEmail = findViewById<ValidatableEditText>(R.id.etEnterEmail)!!
        btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!

        configureToolbarWithBackButton(resourceProvider.getString(R.string.forgot_username_title))

        // Observers are registered before updateSession so that any state the session update emits
        // reaches this screen.
        setupViewDataObservers()

        forgotUsernameViewModel.updateSession(getScreenName())

        // With an accessibility service on, the field gets a spoken description; otherwise the
        // same dispatch call used for failed validation runs on it.
        val isAccessiblityEnabled = AccessibilityHelper.isAccessibilityServiceEnabled(mContext)
        if (isAccessiblityEnabled) {
            etEnterEmail.contentDescription = resources.getString(R.string.forgot_username_hint_with_email_mobile)
        } else {
            ViewUtils.dispatch(arrayOf<Any?>(etEnterEmail), -439932052, 439932053, System.currentTimeMillis().toInt())
        }
        etEnterEmail.setAccessibilityDescription(resources.getText(R.string.common_text_double_tap_edit))

        // Validation is tagged with the continue-tap label; only input that passes starts the view
        // model's init, and failing input goes to the dispatch call.
        btPrimaryAction.setOnClickListener {
            if (etEnterEmail.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
                forgotUsernameViewModel.init()
            } else {
                ViewUtils.dispatch(arrayOf<Any?>(etEnterEmail), -439932052, 439932053, System.currentTimeMillis().toInt())
            }
        }
    }

    private fun setupViewDataObservers() {
        // Observed with this activity as lifecycle owner, so every observer below stops on destroy
        // and receives nothing while the screen is stopped.
        forgotUsernameViewModel.resultMediator.observe(this, Observer {

        })

        forgotUsernameViewModel.observePrimaryButtonLoadingState().observe(this, Observer { show ->
            showProgress(show)
        })

        forgotUsernameViewModel.observeDialogError().observe(this, Observer { errorString ->
            showDialogError(errorString)

        })

        // A new token value triggers the username reminder, and a null value logs a decoded
        // warning instead.
        forgotUsernameViewModel.accessTokenLiveData.observe(this, Observer {
            onDeviceAuthenticationTokenAvailable(it)
        })

        // The navigation events are fetched through the view model's dispatcher
        val viewModel = forgotUsernameViewModel
        // The dispatch result is cast unchecked to SingleLiveEvent<NavigationState>, so a result
        // of any other type fails here with ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val navigationEvents = AuthViewModel.dispatch(
                arrayOf<Any?>(viewModel), 656626012, -656626010, System.identityHashCode(viewModel)
        ) as SingleLiveEvent<NavigationState>
        navigationEvents.observe(this, Observer {
            handleNavigationEvent(it)
        })
    }

    private fun showProgress(show: Boolean?) {
        // A null loading flag is ignored. While loading is true, every widget under the root view
        // is disabled, the button included, and they are enabled again when it turns false.
        show?.let {
            btPrimaryAction.setLoadingState(it)
            enableOrDisableWidgets(btPrimaryAction.rootView as ViewGroup, !it)
        }
    }

    private fun onDeviceAuthenticationTokenAvailable(token: String?) {
        token?.let {
            // The text is read when the token arrives rather than when the button was tapped, so
            // edits made in between are what get sent.
            performUsernameReminder(etEnterEmail.text.toString(), it)
        } ?: run {
            val message = arrayOfNulls<Any>(1)
            decodeString(
                    Color.alpha(0) + 111,
                    1 - TextUtils.indexOf("", '0', 0, 0),
                    true,
                    KeyEvent.keyCodeFromString("") + 76,
                    "",
                    message
            )
            ConsoleLogger.logWarning(TAG, (message[0] as String).intern())
        }
    }

    private fun performUsernameReminder(username: String, accessToken: String) {
        val viewModel = forgotUsernameViewModel
        // The Boolean returned by dispatch chooses the branch: true logs in directly with the raw
        // text, false passes the prefixWith result and the token to another dispatch.
        if (AuthViewModel.dispatch(arrayOf<Any?>(viewModel, username), 1373376992, -1373376991, System.identityHashCode(viewModel)) as Boolean) {
            forgotUsernameViewModel.login(username, accessToken)
        } else {
            val usernameHash = forgotUsernameViewModel.prefixWith(username)
            val resetViewModel = forgotUsernameViewModel
            AuthViewModel.dispatch(arrayOf<Any?>(resetViewModel, usernameHash, accessToken), -367921786, 367921789, System.identityHashCode(resetViewModel))
        }
    }

    private fun handleNavigationEvent(navigationState: NavigationState?) {
        // Only DefaultCache ends the screen, null is ignored, and any other state leaves the
        // screen open and just writes a decoded line to HttpLogger.
        when (navigationState) {
            is DefaultCache -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            null -> {
            }
            else -> {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                        View.MeasureSpec.getSize(0) + 107,
                        41 - KeyEvent.keyCodeFromString(""),
                        false,
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 51,
                        "",
                        message
                )
                HttpLogger.log((message[0] as String).intern())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume rather than once, so the account type is restored whenever the user
        // comes back to this screen.
        mUserSessionData.accountType = FlowName.FORGOT_USERNAME
    }

    companion object {

        private const val TAG = ""

        private val methodNameBytes: ByteArray? = byteArrayOf()

        private val decodeKey = -109630722

        @JvmStatic
        fun createIntent(
                context: Context,
                bundle: Bundle?
        ): Intent {
            // Delegates to newIntent and adds nothing of its own.
            return newIntent(context, bundle)
        }

        @JvmStatic
        fun newIntent(
                context: Context,
                bundle: Bundle?
        ): Intent {
            val intent = Intent(context, ForgotUsernameActivity::class.java)
            // The bundle's extras are copied only when a bundle is given, so a null bundle yields
            // an intent with no extras.
            if (bundle != null) intent.putExtras(bundle)
            return intent
        }

        // Decodes an obfuscated string into out[0], using reflectively resolved helper methods
        private fun decodeString(shift: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            // Nothing in this method changes state.index, so the loop ends only if the
            // reflectively invoked method advances it.
            while (state.index < length) {
                state.currentChar = source!![state.index]
                // Each character is first offset by shift, then replaced with the result of the
                // cached helper called with its code and decodeKey.
                chars[state.index] = (shift + state.currentChar.code).toChar()
                val position = state.index
                val current = chars[position]
                val key = decodeKey
                val transformed = try {
                    var method = ReflectionCache.cache[191352537]
                    if (method == null) {
                        val holder = ReflectionCache.resolveClass(
                                1855 - View.MeasureSpec.getSize(0),
                                KeyEvent.normalizeMetaState(0) + 35,
                                (27146 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(1, 0, 0, name)
                        method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[191352537] = method
                    }
                    (method as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException; rethrowing the cause
                    // surfaces the helper's own exception instead.
                    throw e.cause ?: e
                }
                chars[position] = transformed
                try {
                    var method = ReflectionCache.cache[-939326053]
                    if (method == null) {
                        val distance = PointF.length(0.0f, 0.0f)
                        val holder = ReflectionCache.resolveClass(
                                1855 - KeyEvent.keyCodeFromString(""),
                                35 - (android.os.Process.myPid() shr 22),
                                (27146 - (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates the array left by rotation places. With length 5 and rotation 2, copy[0..1]
            // lands at chars[3..4] and copy[2..4] at chars[0..2], so "abcde" becomes "cdeab". A
            // rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, chars, 0, length - state.offset)
            }
            // Fills reversed from the end of chars, so reversed[i] = chars[length - 1 - i], and
            // this loop too depends on the invoked helper moving state.index forward.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var method = ReflectionCache.cache[-939326053]
                        if (method == null) {
                            val holder = ReflectionCache.resolveClass(
                                    1855 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    35 - View.resolveSizeAndState(0, 0, 0),
                                    (27146 - TextUtils.indexOf("", "", 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            // The caller reads the text back from out[0], which is why every call site allocates a
            // one-element array.
            out[0] = String(chars)
        }

        // Builds a reflective method name into out[0]
        private fun decodeMethodName(seed: Int, lengthSeed: Byte, offsetSeed: Int, out: Array<Any?>) {
            val source = methodNameBytes
            val length = 1 - lengthSeed * 2
            var value = 106 - seed * 2
            var position = 3 - offsetSeed * 3
            val bytes = ByteArray(length)
            // With no source bytes the starting value comes from length and position instead of
            // the seed.
            if (source == null) {
                value = length - position
            }
            var index = 0
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                position++
                if (next == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each further byte is the previous value minus the source byte at the advancing
                // position, and the bytes are read as ISO-8859-1, one character per byte.
                value -= source!![position]
                index = next
            }
        }
    }

}
