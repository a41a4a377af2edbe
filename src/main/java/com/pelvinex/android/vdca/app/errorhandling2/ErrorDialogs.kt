/*
 * Turns an HttpResult into an error message and shows it as a dialog or alert, picking the UI and
 * follow-up action from the ErrorType. The public entry point, show, derives an ErrorResult, and
 * showFor routes it to a modal, an alert, an activity finish or an app restart. The sign-in and
 * fatal-message cases share a set of user ids with a stored string set, so whether a sign-in alert
 * appears depends on what earlier calls recorded. The private helpers below the UI code build
 * strings and reflected methods at runtime, and every reflected method is cached by integer key in
 * callCached.
 */
package com.pelvinex.android.vdca.app.errorhandling2

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2
import com.pelvinex.android.vdca.app.errormodel.ApiErrorResponse
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.AbandonmentEvent
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.runtime.RuntimeClasses
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.strings.BlockCursor
import com.pelvinex.android.vdca.app.strings.ShiftCursor
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vmcp.interfaces.VmcpMarker
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Shows the error UI that matches an [HttpResult] and the [ErrorType] of the failure.
 */
object ErrorDialogs {

    // Sources for the names of the reflected cipher methods
    private var methodNameBytes: ByteArray? = byteArrayOf()
    private var shiftMethodNameBytes: ByteArray? = byteArrayOf()

    // Keys of the block cipher used by decryptString
    private const val CIPHER_KEY_A = '\udb6b'
    /**
     * Keys A and B are XORed with a long mask and cut to a Char before they are mixed in; C and D
     * go to the round method as they are.
     */
    private const val CIPHER_KEY_B = '\u6297'
    private const val CIPHER_KEY_C = '\u6fdc'
    private const val CIPHER_KEY_D = '\uc072'

    // Key of the shift cipher used by decodeShifted
    private const val SHIFT_KEY = -109630752

    private val X_CONTENT_META = decryptString("", 14).intern()
    private const val TAG = ""
    /**
     * In-memory copy of the user ids that is written to preferences; showFor and showSignIn both
     * change it, so it persists across calls for the life of the process.
     */
    private val userSet: MutableSet<String> = HashSet()
    /**
     * Keeps its last value when no stored set is found, so an earlier call's result can carry
     * over.
     */
    private var isForgotUsernameDialogShown = false

    @JvmStatic
    fun show(
        activity: Activity?,
        result: HttpResult?,
        baseType: ErrorType = ErrorType.DEFAULT,
        forceClose: Boolean = false,
        handler: BaseHandler? = null,
        vmcpMarker: VmcpMarker? = null
    ) {
        // Returning here keeps any dialog from being attached to an activity that is closing.
        if (activity == null || activity.isFinishing) return

        // Generic technical message that is used for Idle and Cancelled results and kept as the
        // fallback when nothing replaces it.
        var error = ErrorResult(LocaleUtils.getStringResource(R.string.technical_error_message), baseType)

        when (result) {
            is HttpResult.Loading -> {
                val message = LocaleUtils.getStringResource(R.string.error_network_unavailable_try_again)
                AlertUtils.showAlert(activity, message, AlertUtils.MessageType.CRITICAL, false)
            }
            is HttpResult.Idle, is HttpResult.Cancelled -> showErrorModal(activity, error)
            is HttpResult.Failure -> {
                if (handler != null) {
                    // A handler that returns null leaves the generic error in place.
                    error = handler.handle(result) ?: error
                }
                showFor(activity, error, result.request, forceClose, vmcpMarker)
            }
            is HttpResult.Success -> {
                // The status code goes on the generic error, and a server error body then replaces
                // the whole ErrorResult.
                error.statusCode = result.code
                val body = result.body
                if (body is ApiErrorResponse) {
                    error = ErrorResult(body.errorResponse, baseType)
                }
                showFor(activity, error, result.request, forceClose, vmcpMarker)
            }
            else -> HttpLogger.log(decryptString("", 51).intern())
        }
    }

    @Suppress("LongParameterList")
    private fun showFor(
        activity: Activity,
        e: ErrorResult,
        request: ApiRequest,
        forceClose: Boolean,
        vmcpMarker: VmcpMarker?
    ) {
        when (e.errorType) {
            ErrorType.DEFAULT -> showErrorModal(activity, e)
            // The dismiss callback finishes the activity and returns true.
            ErrorType.FINISH_ACTIVITY_ON_ERROR -> AppUtils.showErrorDialog(activity, messageFor(e)) {
                activity.finish()
                true
            }
            ErrorType.FATAL_MODAL -> showErrorModal(activity, e)
            // Routed like the other modals, but showErrorModal sees this type and makes the
            // dialog's button restart the app.
            ErrorType.FATAL_MODAL_TERMINATE -> showErrorModal(activity, e)
            ErrorType.FATAL_MODAL_FORGOT_PASSWORD_FLOW -> AppUtils.showErrorDialog(activity, messageFor(e)) {
                AppUtils.restartApp(activity, decodeShifted(96, 7, true, 20, "").intern())
                true
            }
            ErrorType.FATAL_MESSAGE_FORGOT_USERNAME -> {
                // Finishes without any dialog and reports RESULT_OK to the caller.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            // Nothing is shown when no VmcpMarker was passed.
            ErrorType.FATAL_MESSAGE_SIGN_IN -> if (vmcpMarker != null) showSignIn(activity, request, e, vmcpMarker)
            ErrorType.FATAL_MESSAGE -> {
                // Removes the current user from the shared set and saves the set before the alert,
                // so a later sign-in error for this user is treated as not yet shown.
                userSet.remove(SecureStore.getUserId())
                val preferences = AppBootstrap.dispatch(
                    arrayOf(), 1007938253, -1007938253, System.currentTimeMillis().toInt()
                ) as Preferences
                preferences.putStringSet2(decryptString("", 14).intern(), userSet)
                showMessage(activity, e, forceClose)
            }
            ErrorType.FATAL_MODAL_SIGNOUT -> AppUtils.showErrorDialog(activity, messageFor(e)) {
                AppUtils.restartApp(activity)
                true
            }
            null -> {}
        }
    }

    private fun showSignIn(activity: Activity, request: ApiRequest, e: ErrorResult, vmcpMarker: VmcpMarker) {
        val preferences = AppBootstrap.dispatch(
            arrayOf(), 1007938253, -1007938253, System.currentTimeMillis().toInt()
        ) as Preferences
        val shownUsers = preferences.getStringSet(decryptString("", 14).intern())
        // With no stored set, the flag keeps the value from the previous call.
        if (shownUsers != null) {
            isForgotUsernameDialogShown = shownUsers.contains(SecureStore.getUserId())
        }
        // A non-empty first header value means the user is recorded on the first error and alerted
        // only on later ones; with no such header the user is removed and alerted at once.
        if (!TextUtils.isEmpty(request.headers[decryptString("", 14).intern()]?.firstOrNull())) {
            if (isForgotUsernameDialogShown) {
                AlertUtils.showAlert(activity, messageFor(e), AlertUtils.MessageType.CRITICAL, true)
            } else {
                // No alert is shown on this path; only the user id is stored.
                userSet.add(SecureStore.getUserId())
                val store = AppBootstrap.dispatch(
                    arrayOf(), 1007938253, -1007938253, System.currentTimeMillis().toInt()
                ) as Preferences
                store.putStringSet2(decryptString("", 14).intern(), userSet)
            }
        } else {
            userSet.remove(SecureStore.getUserId())
            val store = AppBootstrap.dispatch(
                arrayOf(), 1007938253, -1007938253, System.currentTimeMillis().toInt()
            ) as Preferences
            store.putStringSet2(decryptString("", 14).intern(), userSet)
            AlertUtils.showAlert(activity, messageFor(e), AlertUtils.MessageType.CRITICAL, true)
        }
    }

    private fun showMessage(activity: Activity, e: ErrorResult, forceClose: Boolean) {
        AlertUtils.showAlert(activity, messageFor(e), AlertUtils.MessageType.CRITICAL, forceClose)
    }

    private fun showErrorModal(activity: Activity?, e: ErrorResult?) {
        if (activity != null && e != null) {
            val terminate = e.errorType == ErrorType.FATAL_MODAL_TERMINATE
            // Only FATAL_MODAL_TERMINATE makes the button restart the app; every other type just
            // dismisses.
            createErrorDialog(activity, messageFor(e), terminate)
        }
    }

    private fun createErrorDialog(
        activity: Activity?,
        message: String,
        terminate: Boolean = false,
        listener: View.OnClickListener? = null
    ): AlertDialog? {
        if (activity == null || activity.isFinishing) return null
        // Returns null without showing anything if the activity is null or finishing.
        val dialog = DialogFactory.createDialog(DialogFactory.DialogType.GENERIC_API_ERROR_HANDLE_DIALOG, activity)
        dialog.setMessage(message)
        val clickListener = listener ?: View.OnClickListener { onDefaultClick(dialog, terminate, activity) }
        // The listener is attached in the show callback because AlertDialog buttons exist only
        // once the dialog is shown.
        dialog.setOnShowListener { bindListener(dialog, clickListener) }
        dialog.show()
        return dialog
    }

    private fun bindListener(dialog: AlertDialog, listener: View.OnClickListener) {
        // Replacing the positive button's listener stops the automatic dismiss, which is why
        // onDefaultClick calls dismiss itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(listener)
    }

    // Dismisses the dialog; a terminating error also reports the abandonment and restarts the app
    private fun onDefaultClick(dialog: AlertDialog, terminate: Boolean, activity: Activity) {
        dialog.dismiss()
        if (!terminate) return
        // The abandonment event is registered before the store call and the restart, so it is
        // recorded while the current session is still alive.
        val event = ScreenEvent2.Builder().build()
        SessionHolder.register(AbandonmentEvent(event))
        SecureStore.dispatch(arrayOf(), 1172310917, -1172310910, System.currentTimeMillis().toInt())
        AppUtils.restartApp(activity, decryptString("", 22).intern())
    }

    /**
     * An id of -1 means the text is in messageString, which must then be non-null or this throws;
     * any other id is resolved through LocaleUtils.
     */
    private fun messageFor(e: ErrorResult): String =
        if (e.stringResourceId == -1) e.messageString!! else LocaleUtils.getStringResource(e.stringResourceId)!!

    // Decrypts a literal with a 16-round block cipher over pairs of chars
    private fun decryptString(encoded: String, length: Int): String {
        // Input is taken in pairs, so it must have an even length, and length must not be larger
        // than it.
        if (encoded == "") return ""
        val input = encoded.toCharArray()
        val cursor = BlockCursor()
        val output = CharArray(input.size)
        cursor.index = 0
        val pair = CharArray(2)
        // The loop ends only if the reflected advance call moves cursor.index forward.
        while (cursor.index < input.size) {
            pair[0] = input[cursor.index]
            pair[1] = input[cursor.index + 1]
            // The round sum drops by 40503 in each of the 16 rounds, so it ends at 58224 minus
            // 648048, which is -589824.
            var sum = 58224
            repeat(16) {
                val right = pair[1]
                val left = pair[0]
                // Left half mixed with the sum and a shifted copy of itself; the round method then
                // combines it with the right half and key C.
                val leftMix = (left.code + sum) xor
                    ((left.code shl 4) + (CIPHER_KEY_B.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                pair[1] = callCached(
                    -1116243548, ::roundMethod, right.code, leftMix, left.code ushr 5, CIPHER_KEY_C.code
                ) as Char
                val newRight = pair[1]
                // The second half-round uses the new right value and keys A and D, so within a
                // round the order of the two updates matters.
                val rightMix = (newRight.code + sum) xor
                    ((newRight.code shl 4) + (CIPHER_KEY_A.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                pair[0] = callCached(
                    -1116243548, ::roundMethod, left.code, rightMix, newRight.code ushr 5, CIPHER_KEY_D.code
                ) as Char
                sum -= 40503
            }
            output[cursor.index] = pair[0]
            output[cursor.index + 1] = pair[1]
            callCached(-937935772, ::advanceMethod, cursor, cursor)
        }
        // Output is cut to length, which drops any padding char in the last pair.
        return String(output, 0, length)
    }

    /**
     * Looks up a static method that takes four ints; its result is cast to Char by the caller.
     */
    private fun roundMethod(): Method =
        (RuntimeClasses.load(103, 35, '\u0000') as Class<*>).getMethod(
            "",
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType
        )

    private fun advanceMethod(): Method =
        (RuntimeClasses.load(1143, 35, 24942.toChar()) as Class<*>).getMethod(
            decodeMethodName(0, 0, -1),
            Any::class.java,
            Any::class.java
        )

    private fun decodeMethodName(first: Int, count: Int, offset: Int): String {
        var position = offset + 4
        // With count 0 the size is 1, so the loop writes only the starting value and never reads
        // source.
        val size = count * 4 + 1
        var value = 114 - first * 4
        val source = methodNameBytes
        val bytes = ByteArray(size)
        if (source == null) {
            // A null source moves the start value by the position rather than reading it; a size
            // above 1 would then fail on the source!! read.
            value += position
        }
        for (written in 0 until size) {
            position++
            bytes[written] = value.toByte()
            if (written + 1 < size) {
                // Each later byte is the previous byte plus the next source entry, so the bytes
                // are running sums.
                value += source!![position]
            }
        }
        return String(bytes, Charsets.ISO_8859_1)
    }

    // Decodes a literal by shifting each char, rotating and optionally reversing the result
    private fun decodeShifted(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
        val input = encoded.toCharArray()
        val cursor = ShiftCursor()
        var output = CharArray(length)
        cursor.index = 0
        // Reads exactly length chars, so encoded must be at least that long.
        while (cursor.index < length) {
            cursor.current = input[cursor.index]
            output[cursor.index] = (offset + cursor.current.code).toChar()
            val position = cursor.index
            // Each shifted char then goes through the reflected method with SHIFT_KEY.
            output[position] = callCached(191352537, ::shiftCharMethod, output[position].code, SHIFT_KEY) as Char
            callCached(-939326053, ::shiftAdvanceMethod, cursor, cursor)
        }
        if (rotation > 0) {
            cursor.shift = rotation
            val copy = CharArray(length)
            System.arraycopy(output, 0, copy, 0, length)
            // Left rotation by the given count: for length 5 and rotation 2, abcde becomes cdeab;
            // the rotation must not exceed length.
            System.arraycopy(copy, 0, output, length - cursor.shift, cursor.shift)
            System.arraycopy(copy, cursor.shift, output, 0, length - cursor.shift)
        }
        if (reverse) {
            val reversed = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                // Reverses the rotated chars into a new array, again moving forward only through
                // the reflected advance call.
                reversed[cursor.index] = output[length - cursor.index - 1]
                callCached(-939326053, ::shiftAdvanceMethod, cursor, cursor)
            }
            output = reversed
        }
        return String(output)
    }

    private fun shiftCharMethod(): Method =
        (RuntimeClasses.load(1855, 35, 27146.toChar()) as Class<*>).getMethod(
            decodeShiftMethodName(0, 0, 0),
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType
        )

    /**
     * Same class as shiftCharMethod; step 1 instead of 0 starts the name two values higher, so the
     * two lookups get different names.
     */
    private fun shiftAdvanceMethod(): Method =
        (RuntimeClasses.load(1855, 35, 27146.toChar()) as Class<*>).getMethod(
            decodeShiftMethodName(0, 0, 1),
            Any::class.java,
            Any::class.java
        )

    private fun decodeShiftMethodName(first: Int, second: Int, step: Int): String {
        // With first 0 this is a one-byte name built from the start value only.
        val size = 1 - first * 4
        var value = step * 2 + 104
        var position = 3 - second * 3
        val source = shiftMethodNameBytes
        val bytes = ByteArray(size)
        if (source == null) {
            value += position
        }
        for (written in 0 until size) {
            bytes[written] = value.toByte()
            position++
            if (written + 1 < size) {
                value += source!![position]
            }
        }
        return String(bytes, Charsets.ISO_8859_1)
    }

    // Calls a cached reflected static method, rethrowing the cause of a failed call
    private fun callCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? =
        try {
            // One cache is shared for all keys, so each lookup runs only on the first call for its
            // key and a key must always be paired with the same lookup.
            var method = RuntimeClasses.cache.get(key)
            if (method == null) {
                method = lookup()
                RuntimeClasses.cache.put(key, method)
            }
            (method as Method).invoke(null, *args)
        } catch (t: Throwable) {
            // A failed invoke wraps the target's exception, so its cause is rethrown and callers
            // see the original exception.
            throw t.cause ?: t
        }
}
