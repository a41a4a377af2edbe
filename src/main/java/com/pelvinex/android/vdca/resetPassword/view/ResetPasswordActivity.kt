/*
 * Shows a screen where the signed-in user enters a new password and asks the injected
 * ForgotPasswordViewModel2 to reset it. onCreate binds the views, injects the view model, gives
 * the password field a map holding the session user name for its validators, and wires the primary
 * button to validation, the reset request and error announcements. Results come back through
 * LiveData observers that toggle a loading state, show messages or dialogs, and hand view-state
 * changes to handleNavigationEvent. The companion object turns a char string and a byte table into
 * text and a method name, using reflectively resolved helpers cached in
 * ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.resetPassword.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.cache.SessionTimer
import com.pelvinex.android.vdca.app.forgotpassword.ForgotPasswordViewModel2
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.validation4.ValidationContext
import com.pelvinex.android.vdca.app.validation4.ValidatorProperties
import com.pelvinex.android.vdca.base.DefaultCache
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.android.vmcp.views.vdcaTextInputLayout.VDCATextInputLayout
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

class ResetPasswordActivity : VdcaActivity(), ValidationContext {

    /**
     * Filled by activityComponent.inject in onCreate; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var resetPasswordViewModel: ForgotPasswordViewModel2

    private lateinit var enterNewPasswordLayout: VDCATextInputLayout
    private lateinit var btPrimaryAction: ProgressButton
    private lateinit var etEnterNewPassword: TextInputEditText

    /**
     * Values exposed to the password validators through getFieldValuesAvailableToValidators;
     * onCreate stores the session user name under USERNAME.
     */
    private val validatorPropertyMap = hashMapOf<ValidatorProperties.Property, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // The non-null assertions make onCreate fail at once if the layout lacks any of these ids.
        enterNewPasswordLayout = findViewById<VDCATextInputLayout>(R.id.enterNewPasswordLayout)!!
        btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!
        etEnterNewPassword = findViewById<TextInputEditText>(R.id.etEnterNewPassword)!!

        // Injection must come before setupViewDataObservers and the click listener, since both
        // read resetPasswordViewModel.
        activityComponent.inject(this)
        // The activity itself supplies the validator property map, so the user name put in on the
        // next lines is visible to the layout's validators.
        enterNewPasswordLayout.setValidationPropertyProvider(this)
        val userName: String = com.pelvinex.android.vdca.app.cache.UserSession.getInstance().name
        validatorPropertyMap[ValidatorProperties.Property.USERNAME] = userName

        setSoftInputModeVisible()
        configureToolbarWithBackButton(resourceProvider.getString(R.string.forgot_pass_reset_password))

        setupViewDataObservers()

        btPrimaryAction.setOnClickListener {
            when {
                !enterNewPasswordLayout.validate() -> {
                    resetPasswordViewModel.navigateToReset(ScreenName.RESET_PASSWORD)
                    resetPasswordViewModel.requestPasswordReset(etEnterNewPassword.text.toString())
                }
            }
            // Runs on every click, whichever branch the when took.
            announceErrors()
        }
    }

    private fun setupViewDataObservers() {
        // The result observer does nothing with the emitted value.
        resetPasswordViewModel.resultSource.observe(this, Observer {

        })
        // A null emission is ignored by showProgress; true disables the screen while the button
        // shows its loading state.
        resetPasswordViewModel.observePrimaryButtonLoadingState().observe(this, Observer {
            showProgress(it)
        })
        resetPasswordViewModel.observeGsmSuccess().observe(this, Observer {
            showGsmSuccess(it)
        })
        resetPasswordViewModel.observeGsmError().observe(this, Observer {
            showGsmError(it)
        })
        resetPasswordViewModel.errorMessage.observe(this, Observer {
            showDialogError(it)
        })
        // Every view-state change goes through handleNavigationEvent, which ignores null.
        resetPasswordViewModel.viewState.observe(this, Observer {
            handleNavigationEvent(it)
        })
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.RESET_PASSWORD
    }

    private fun announceErrors() {
        enterNewPasswordLayout.announceError()
    }

    /**
     * Returns the same mutable map instance, not a copy, so later changes to it reach the
     * validators.
     */
    override fun getFieldValuesAvailableToValidators(): HashMap<ValidatorProperties.Property, String> {
        return validatorPropertyMap
    }

    override fun onBackPressed() {
        // Chooses the dialog type before the base back handling runs.
        dialogUsecase = DialogFactory.DialogType.FORGOT_PASS_VERIFY_OTP_BACK_PRESS_DIALOG
        super.onBackPressed()
    }

    private fun showProgress(show: Boolean?) {
        if (show == null) {
            return
        }
        btPrimaryAction.setLoadingState(show)
        // Walks the whole window from the button's root view, so every widget on screen is turned
        // off while loading and back on when show is false.
        val viewGroup = btPrimaryAction.rootView as ViewGroup
        enableOrDisableWidgets(viewGroup, !show)
    }

    private fun handleNavigationEvent(navigationState: NavigationState?) {
        when (navigationState) {
            is DefaultCache -> {
                // A DefaultCache state ends the session ticker, reports the screen, calls
                // contactSupport and marks the activity result as RESULT_OK.
                SessionTimer.getInstance().stopTicker()
                val viewModel = resetPasswordViewModel
                val args = arrayOf<Any?>(viewModel, getScreenName())
                // args[1] holds getScreenName(), so dispatchAction receives RESET_PASSWORD.
                viewModel.dispatchAction(args[1] as ScreenName)
                resetPasswordViewModel.contactSupport()
                setResult(Activity.RESULT_OK)
            }
            null -> return
            else -> {
                val decoded = arrayOfNulls<Any>(1)
                decryptString("", MotionEvent.axisFromString("") + 52, decoded)
                // decryptString writes its text into decoded[0]; it is interned and passed to
                // HttpLogger for any non-null state other than DefaultCache.
                HttpLogger.log((decoded[0] as String).intern())
            }
        }
    }

    companion object {
        /**
         * The KEY constants are folded to 16 bits and added to the shifted half in each round; the
         * MIX constants are passed straight to the reflective helper.
         */
        private const val FIRST_ROUND_KEY = '\uc69f'
        private const val FIRST_ROUND_MIX = '\uc464'
        private const val SECOND_ROUND_KEY = '\u63f5'
        private const val SECOND_ROUND_MIX = '\u5c89'
        private val NAME_TABLE = byteArrayOf()

        // Decodes an obfuscated string two chars at a time, running 16 rounds per block
        // through reflectively resolved helper methods.
        private fun decryptString(encrypted: String, length: Int, out: Array<Any?>) {
            // Each pass of the outer loop reads the chars at position.index and position.index +
            // 1, so the input is handled as two-char blocks.
            val source = encrypted.toCharArray()
            val position = Position2()
            val decoded = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < source.size) {
                block[0] = source[position.index]
                block[1] = source[position.index + 1]
                // sum is mixed into both halves and drops by a fixed step after each of the 16
                // rounds.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (FIRST_ROUND_KEY.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight = try {
                        // Both half-updates share cache key -1116243548, so whichever lookup runs
                        // first stores the Method and later rounds reuse it.
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(103 - View.combineMeasuredStates(0, 0),
                                34 - TextUtils.indexOf("", '0'), TextUtils.getTrimmedLength("").toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, FIRST_ROUND_MIX.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException;
                        // rethrowing the cause lets the original error through.
                        throw e.cause ?: e
                    }
                    // The updated right half is written back first, because the second half-step
                    // mixes newRight into the left half.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (SECOND_ROUND_KEY.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(Drawable.resolveOpacity(0, 0) + 103,
                                34 - TextUtils.indexOf("", '0', 0), TextUtils.getOffsetBefore("", 0).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, SECOND_ROUND_MIX.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }
                // After 16 rounds the block is written to the same two slots it was read from.
                decoded[position.index] = block[0]
                decoded[position.index + 1] = block[1]
                try {
                    // A separate cached helper gets the Position2 object; nothing else in the loop
                    // changes position.index, so the loop only advances and ends through this
                    // call.
                    var method = ReflectionCache.methodCache[-937935772]
                    if (method == null) {
                        val classIndex = (ViewConfiguration.getPressedStateDuration() shr 16) + 1143
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val helperClass = ReflectionCache.resolveClass(classIndex,
                            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 34,
                            (24990 - AndroidCharacter.getMirror('0').code).toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        // The helper's method name comes from buildName rather than from a
                        // literal.
                        buildName(0, 0, 0, nameHolder)
                        method = helperClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars of the decoded buffer become the result string.
            out[0] = String(decoded, 0, length)
        }

        // Builds a method name from the byte table by successive subtraction.
        private fun buildName(offsetSeed: Int, lengthSeed: Short, valueSeed: Int, out: Array<Any?>) {
            // Each output byte after the first is the previous byte minus the next table entry;
            // for lengthSeed 1 the length is 3, giving value, value - t[i], value - t[i] - t[i+1]
            // with i = offsetSeed * 2 + 4.
            var index = offsetSeed * 2 + 4
            var value = valueSeed * 2 + 114
            val table = NAME_TABLE
            // The length is always odd, so a lengthSeed of 0 yields a single byte holding the
            // starting value.
            val length = lengthSeed * 2 + 1
            val bytes = ByteArray(length)
            run build@{
                var step: Int
                var written: Int
                if (table == null) {
                    step = index
                    written = 0
                } else {
                    written = 0
                    bytes[written++] = value.toByte()
                    // With a length of 1 the loop is skipped and the table is never read.
                    if (written == length) {
                        return@build
                    }
                    step = table[index].toInt()
                }
                while (true) {
                    index++
                    value += -step
                    bytes[written++] = value.toByte()
                    if (written == length) {
                        break
                    }
                    step = table[index].toInt()
                }
            }
            // This String constructor takes a high byte; with 0 each byte maps to the char with
            // code 0 to 255.
            out[0] = java.lang.String(bytes, 0).toString()
        }
    }
}
