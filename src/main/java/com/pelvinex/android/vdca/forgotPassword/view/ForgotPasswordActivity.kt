/*
 * Provides the screen where a user starts password recovery by entering a username, and hands off
 * to the identification-code screen when the view model reports a PIN state. onCreate wires the
 * layout, fills the view model from the launch extras, subscribes to its LiveData streams, and
 * then attaches the click and text listeners. User actions go to AuthViewModel, and its events
 * come back through observers that update the field, the progress button, the error dialogs or the
 * navigation. Extra keys and log text are built at run time by decodeString, which calls helper
 * methods looked up by reflection and caches them in ReflectionCache.
 */
package com.pelvinex.android.vdca.forgotPassword.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.AccessibilityHelper
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.additionalAuthorization.view.IdentificationCodeActivity
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.auth9.AuthViewModel
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.PinScreenState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.views.ValidatableEditText
import java.lang.reflect.Method
import javax.inject.Inject

class ForgotPasswordActivity : VdcaActivity() {

    companion object {
        // Offsets used to rebuild the names of the reflectively called decoder methods
        private val methodNameData: ByteArray? = byteArrayOf()
        private val methodNameBase = 112
        /**
         * Passed unchanged as the second argument of every reflective character call in
         * decodeString.
         */
        private val charKey = -109630827

        @JvmField
        val KEY_FORGOT_PASSWORD_FLOW: String = decodeString(
            209 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            android.os.Process.getGidForName("") + 5,
            true,
            14 - MotionEvent.axisFromString(""),
            ""
        ).intern()
        private val TAG = ""
        /**
         * Read in onCreate to fill mUserName, which the continue button later submits.
         */
        val KEY_USERNAME: String = decodeString(
            207 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
            11 - AudioTrack.getMaxVolume().compareTo(0.0f),
            false,
            12 - ExpandableListView.getPackedPositionType(0L),
            ""
        ).intern()
        /**
         * Read only in onCreate and passed to the view model alongside the plain username.
         */
        val KEY_MASKEDUSERNAME: String = decodeString(
            Drawable.resolveOpacity(0, 0) + 205,
            Color.alpha(0) + 5,
            false,
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 19,
            ""
        ).intern()

        @JvmStatic
        fun createIntent(context: Context, bundle: Bundle?): Intent {
            // A null bundle leaves the intent with no extras, so onCreate then sees null for both
            // username keys.
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            return intent
        }

        // Shifts each char by base, scrambles it through a reflectively loaded method,
        // then rotates the result and optionally reverses it.
        private fun decodeString(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
            // An empty input returns at once without touching the reflection cache.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val state = DecodeState()
            // The output size comes from length, not from encoded, so encoded needs at least
            // length chars or chars[state.index] throws.
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.currentChar = chars[state.index]
                // First pass is a plain shift; for example base 10 and char code 65 give 75 before
                // the scrambling call replaces it.
                result[state.index] = (base + state.currentChar.code).toChar()
                val position = state.index
                val current = result[position]
                val key = charKey
                val scrambled = try {
                    // The looked-up Method is cached under a fixed id, so the class load and
                    // getMethod run only on the first call.
                    var method = ReflectionCache.methods[191352537]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1854 - TextUtils.lastIndexOf("", '0'),
                            View.combineMeasuredStates(0, 0) + 35,
                            (27145 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            decodeMethodName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[191352537] = method
                    }
                    (method as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    // Reflective calls wrap failures in InvocationTargetException; rethrowing the
                    // cause passes on the original exception.
                    throw e.cause ?: e
                }
                result[position] = scrambled
                // Nothing in this loop changes state.index directly, so progress and the loop's
                // end depend on this reflective call with state as both arguments.
                try {
                    var advance = ReflectionCache.methods[-939326053]
                    if (advance == null) {
                        val type = ReflectionCache.loadClass(
                            View.MeasureSpec.getSize(0) + 1855,
                            35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (27146 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        ) as Class<*>
                        advance = type.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-939326053] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes
            // "cdeab". A rotation above length would make the copy ranges fail.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, result, 0, length - state.offset)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        // Uses the same cache id as the forward loop, so whichever loop runs first
                        // stores the Method for the other.
                        var advance = ReflectionCache.methods[-939326053]
                        if (advance == null) {
                            val type = ReflectionCache.loadClass(
                                1854 - TextUtils.lastIndexOf("", '0'),
                                36 - android.os.Process.getElapsedCpuTime().compareTo(0L),
                                (27146 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                            ) as Class<*>
                            advance = type.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                            ReflectionCache.methods[-939326053] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Reversal reads from the already rotated array, so rotation is applied before
                // reversal.
                result = reversed
            }
            return String(result)
        }

        /**
         * Builds a length count*2+1 byte name whose bytes are running sums: a start derived from
         * seed, then each following data byte added in turn, read as ISO-8859-1.
         */
        private fun decodeMethodName(first: Byte, count: Short, seed: Byte): String {
            val data = methodNameData
            val length = count * 2 + 1
            var dataIndex = 3 - first * 4
            var value = seed * 2 + 104
            val out = ByteArray(length)
            var position: Int
            if (data == null) {
                // Only when there is no data table is the start value raised by the length.
                value = length + value
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                out[position] = value.toByte()
                // Returns before reading data for the last byte, so a one-byte name never touches
                // the data table.
                if (next == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                dataIndex++
                value += data!![dataIndex]
                position = next
            }
        }
    }
    private lateinit var etEnterUsername: ValidatableEditText
    private lateinit var btPrimaryAction: ProgressButton
    /**
     * Holds the username to submit; it starts from the launch extras and is replaced from the
     * field when a retry event arrives.
     */
    var mUserName: String? = null

    @Inject
    internal lateinit var forgotPasswordViewModel: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkDfpSessionId(true)
        // Injection must run before anything uses forgotPasswordViewModel below.
        activityComponent.inject(this)
        setSoftInputModeVisible()
        setContentView(com.pelvinex.app.vbaagent.R.layout.activity_forgot_password_collect_username)
        // The non-null assertions throw if the layout lacks either view.
        etEnterUsername = findViewById<ValidatableEditText>(com.pelvinex.app.vbaagent.R.id.etEnterUsername)!!
        btPrimaryAction = findViewById<ProgressButton>(com.pelvinex.app.vbaagent.R.id.btPrimaryAction)!!

        configureToolbarWithBackButton(resourceProvider.getString(com.pelvinex.app.vbaagent.R.string.forgot_pass_title))
        mUserName = intent?.extras?.getString(KEY_USERNAME)
        // Either value may be null when the activity was started without those extras.
        forgotPasswordViewModel.updateText(mUserName, intent?.extras?.getString(KEY_MASKEDUSERNAME))

        setupViewDataObservers()

        // With an accessibility service on, the field gets a spoken description; otherwise the
        // field is passed to ViewUtils.dispatch.
        if (AccessibilityHelper.isAccessibilityServiceEnabled(mContext)) {
            etEnterUsername.contentDescription =
                resources.getString(com.pelvinex.app.vbaagent.R.string.username_hint)
        } else {
            ViewUtils.dispatch(arrayOf<Any>(etEnterUsername),
                -439932052,
                439932053,
                System.currentTimeMillis().toInt())
        }
        btPrimaryAction.setOnClickListener {
            // The analytics tap event is sent before validation, so every tap is recorded,
            // including rejected ones.
            forgotPasswordViewModel.requestAuthentication(com.pelvinex.android.vdca.app.event.ButtonTapEvent(com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2.Builder()
                .setScreenName(getScreenName()).setButtonLabel(com.pelvinex.android.vdca.app.BaseEvent.ActionType.CONTINUE).build()))
            // Input that matches the view model's stored value exactly, with case counted, skips
            // validate(); anything else must pass validate().
            if (etEnterUsername.text?.toString().equals(
                    forgotPasswordViewModel.getInputValue(),
                    false) || etEnterUsername.validate(EventLabel.CONTINUE_BUTTON_TAP)
            ) {
                ViewUtils.focusView(etEnterUsername)
                // Submits mUserName rather than the field text, and the assertion throws if no
                // username came from extras or a retry.
                forgotPasswordViewModel.submitAuthCode(mUserName!!)
            } else {
                // On failed validation, accessibility focus moves to the field so the error is
                // announced.
                setAccessibilityFocus(etEnterUsername)
            }
        }
        setupViewListeners()
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.FORGOT_PASSWORD
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the session's account type is restored after returning from
        // another screen.
        mUserSessionData.accountType = FlowName.FORGOT_PASSWORD
    }

    private fun setupViewDataObservers() {
        // A no-op observer still keeps this LiveData active while the activity is started.
        forgotPasswordViewModel.mediator.observe(this, Observer { })
        forgotPasswordViewModel.observePrimaryButtonLoadingState().observe(this, Observer {
            showProgress(it)
        })

        forgotPasswordViewModel.observeDialogError().observe(this, Observer {
            showDialogError(it)
        })
        forgotPasswordViewModel.observeGsmError().observe(this, Observer {
            showGsmError(it)
        })
        forgotPasswordViewModel.getTextEvent().observe(this, Observer {
            handleNavigationEvent(it)
        })
        forgotPasswordViewModel.getNavigationEvent().observe(this, Observer {
            updateEnteredText(it)
        })
        forgotPasswordViewModel.getInputEvent().observe(this, Observer {
            // A null value from this stream throws here.
            replaceEnteredUsername(it!!)
        })
        forgotPasswordViewModel.getRetryEvent().observe(this, Observer {
            // The next continue tap then submits what the user typed rather than the value from
            // extras.
            updateUsername()
        })
    }

    private fun setupViewListeners() {

        etEnterUsername.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Called before the edit, so the view model compares against the text as it was
                // before the change.
                forgotPasswordViewModel.checkInputMatches(etEnterUsername.text.toString())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Passes the new text and the start of the changed range.
                forgotPasswordViewModel.onTextChanged(s, start)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }
    private fun showProgress(loading: Boolean?) {
        // A null loading state is ignored, leaving the button and widgets as they were.
        loading?.let {
            btPrimaryAction.setLoadingState(it)
            // Every widget under the root view is disabled while loading and enabled again when
            // loading ends.
            enableOrDisableWidgets(btPrimaryAction.rootView as ViewGroup, !it)
        }
    }

    private fun handleNavigationEvent(navigationState: NavigationState) {
        when (navigationState) {
            is PinScreenState -> navigateToIdentificationCodeScreen(navigationState.bundle)
            else -> HttpLogger.log(
                decodeString(
                    193 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                    20 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    false,
                    51 - Color.alpha(0),
                    ""
                ).intern()
            )
        }
    }

    private fun navigateToIdentificationCodeScreen(bundle: Bundle) {
        val intent = Intent(mContext, IdentificationCodeActivity::class.java)
        intent.putExtras(bundle)
        // Adds a boolean flag on top of the extras copied from the view model's bundle.
        intent.putExtra(
            decodeString(
                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 210,
                4 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                true,
                15 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                ""
            ).intern(),
            true
        )
        // SINGLE_TOP reuses an existing instance at the top of the stack, and finish() keeps Back
        // from returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }


    private fun updateEnteredText(inputValue: String) {
        etEnterUsername.setText(inputValue)
    }

    private fun replaceEnteredUsername(username: CharSequence) {
        // Replaces the whole current content rather than calling setText, so the existing Editable
        // and its watchers are kept.
        etEnterUsername.text?.replace(0, etEnterUsername.text.toString().length, username)
        // Moves the cursor to the end of the new text.
        etEnterUsername.setSelection(etEnterUsername.text.toString().length)
    }

    private fun updateUsername() {
        mUserName = etEnterUsername.text.toString()
    }
}
