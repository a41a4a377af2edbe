/*
 * Keeps the UI state for managing one provisioned card token: it fetches the token's status when
 * created and turns that status into card, popup and dialog models exposed as StateFlows. It also
 * sends suspend, reactivate or remove requests chosen with a reason code. The constructor
 * registers the details callback, whose success path sets isSuspended through isLabelEqual and
 * publishes the card model; the popup builders then read that flag to pick which action and
 * reasons to offer. executeAction raises a loading flag and clears the pending flow, and its step
 * listener flips the flag, refreshes the card and posts a result or error dialog. Most steps also
 * notify an optional external target, and a companion object builds strings through reflectively
 * loaded methods that are cached after first use.
 */
package com.pelvinex.android.vdca.app.tokencard

import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.reflect.TargetHolder as PushProvisioningCallbackProvider
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.managecard.ActionItem
import com.pelvinex.android.vdca.app.managecard.TLCMGsm as AlertState
import com.pelvinex.android.vdca.app.managecard.ManageCardPopupUiModel
import com.pelvinex.android.vdca.app.managecard.ManageCardUiModel
import com.pelvinex.android.vdca.app.managecard.OperationReason
import com.pelvinex.android.vdca.app.managecard.Outcome
import com.pelvinex.android.vdca.app.managecard.TokenAction
import com.pelvinex.android.vdca.app.provisioning.ProvisioningServiceFactory
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.reflect.ReflectionCache as TargetHolder
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback as f
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest as l
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse as m
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningStepListener as n
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusRequest as o
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The provision passed in is fixed for the view model's lifetime; every heading, sub-heading and
 * result message is chosen from it, and any value other than the two matched constants yields -1
 * instead of a resource id.
 */
class CardStatusViewModel(private val provision: j) : ViewModel() {

    /**
     * Starts as a numbered item carrying only the heading resource; it is replaced by a text item
     * holding the full card model once the token status is known or an action changes it.
     */
    private val cardStateMutable: MutableStateFlow<ActionItem<ManageCardUiModel>> =
        MutableStateFlow(ActionItem.numbered(getHeadingRes(provision)))
    private val cardState: StateFlow<ActionItem<ManageCardUiModel>> = cardStateMutable.asStateFlow()

    /**
     * Stays loading until resetPageState or showRemoveState puts a built popup model in it;
     * executeAction sets it back to loading while a request runs.
     */
    private val pageStateMutable: MutableStateFlow<Outcome<ManageCardPopupUiModel>> =
        MutableStateFlow(Outcome.loading())
    private val pageState: StateFlow<Outcome<ManageCardPopupUiModel>> = pageStateMutable.asStateFlow()

    /**
     * Empty while a token request is in flight and numbered again when the details callback or the
     * step listener finishes, so observers can tell when work is pending.
     */
    private val pendingActionMutable: MutableStateFlow<ActionItem<Unit>> = MutableStateFlow(ActionItem.empty())
    private val pendingAction: StateFlow<ActionItem<Unit>> = pendingActionMutable.asStateFlow()

    /**
     * Receives a text item only when dismissLoading is called during loading, and is reset to
     * numbered when an action is cancelled.
     */
    private val cardActionMutable: MutableStateFlow<ActionItem<Unit>> = MutableStateFlow(ActionItem.numbered())
    private val cardActionState: StateFlow<ActionItem<Unit>> = cardActionMutable.asStateFlow()

    /**
     * Result dialogs are posted as text items, errors as tagged items, and clearDialog resets it
     * to a numbered item.
     */
    private val dialogStateMutable: MutableStateFlow<ActionItem<AlertState>> = MutableStateFlow(ActionItem.numbered())
    private val dialogState: StateFlow<ActionItem<AlertState>> = dialogStateMutable.asStateFlow()

    fun getPendingActionFlow() = pendingAction
    fun getCardStateFlow() = cardState
    fun getCardActionFlow() = cardActionState
    fun getPageStateFlow() = pageState
    fun getDialogStateFlow() = dialogState

    /**
     * Going by the code, true means the token reported the active status: isLabelEqual sets it on
     * the active label, and buildCardState then shows the active icon. Every builder reads it, so
     * it must be set before the popups are built.
     */
    private var isSuspended = false
    /**
     * Compose state read only by dismissLoading; executeAction sets it and the step listener
     * clears it on both outcomes.
     */
    private val isLoading = mutableStateOf(false)

    /**
     * The integer in each reason is what onReasonConfirmed receives as reasonCode and what goes
     * into the update request; the codes are distinct across the three lists.
     */
    private val reactivateReasons = listOf(
        OperationReason(11, R.string.tlcm_reactivate_card_reason1),
        OperationReason(12, R.string.tlcm_reactivate_card_reason2)
    )

    private val suspendReasons = listOf(
        OperationReason(1, R.string.tlcm_suspend_card_reason1),
        OperationReason(2, R.string.tlcm_suspend_card_reason2),
        OperationReason(3, R.string.tlcm_suspend_card_reason3)
    )

    private val removeReasons = listOf(
        OperationReason(21, R.string.tlcm_remove_card_reason1),
        OperationReason(22, R.string.tlcm_remove_card_reason2),
        OperationReason(23, R.string.tlcm_remove_card_reason3)
    )

    /**
     * The service built by the factory serves both the status lookup in registerCallback and the
     * update requests in executeAction.
     */
    private var repository: p = ProvisioningServiceFactory.create()

    /**
     * Registering here means the status lookup starts as soon as the view model is created, before
     * any popup is built.
     */
    init {
        registerCallback()
    }

    fun getProvision() = provision

    fun clearDialog() {
        dialogStateMutable.value = ActionItem.numbered()
    }

    /**
     * Shows the loading popup. executeAction calls it before sending its request.
     */
    fun updatePageState() {
        pageStateMutable.value = Outcome.loading()
    }

    /**
     * Rebuilds the suspend or reactivate popup from the current flag, which also notifies the
     * target through buildPageState.
     */
    fun resetPageState() {
        pageStateMutable.value = Outcome.success(buildPageState())
    }

    /**
     * The target is notified before the card action flow is reset; a missing target skips only the
     * notification.
     */
    fun onActionCancelled() {
        PushProvisioningCallbackProvider.getTarget()?.onCancelled(provision)
        cardActionMutable.value = ActionItem.numbered()
    }

    /**
     * The target receives onReset here and then onCompleted from buildRemoveState, in that order.
     */
    fun showRemoveState() {
        PushProvisioningCallbackProvider.getTarget()?.apply { onReset() }
        pageStateMutable.value = Outcome.success(buildRemoveState())
    }

    /**
     * Notifies the target of progress with the chosen reason and then of initialization, before
     * executeAction changes any state.
     */
    fun onReasonConfirmed(reasonCode: Int, action: TokenAction) {
        PushProvisioningCallbackProvider.getTarget()?.onProgress(provision, reasonCode)
        PushProvisioningCallbackProvider.getTarget()?.onInitialized(provision)
        executeAction(reasonCode, action)
    }

    /**
     * Returns false while a request runs, so the caller should not close the popup; in that case
     * it also signals the card action flow and the target. Returns true when idle.
     */
    fun dismissLoading(): Boolean {
        if (isLoading.value) {
            PushProvisioningCallbackProvider.getTarget()?.onStarted(provision)
            cardActionMutable.value = ActionItem.text(Unit)
        }
        return !isLoading.value
    }

    /**
     * With isSuspended true, which follows the active label, the popup offers Suspend with the
     * three suspend reasons; otherwise it offers Activate with the two reactivate reasons. Each
     * branch tells the target which popup was built.
     */
    fun buildPageState(): ManageCardPopupUiModel {
        return when {
            isSuspended -> {
                PushProvisioningCallbackProvider.getTarget()?.onOpened(provision)
                ManageCardPopupUiModel(
                    R.string.tlcm_suspend_card_heading,
                    getSuspendSubHeadingRes(provision),
                    suspendReasons,
                    R.string.tlcm_widget_positive_button_text,
                    R.string.tlcm_widget_negative_button_text,
                    isSuspended,
                    TokenAction.Suspend
                )
            }
            else -> {
                PushProvisioningCallbackProvider.getTarget()?.onPrepared(provision)
                ManageCardPopupUiModel(
                    R.string.tlcm_reactivate_card_heading,
                    getReactivateSubHeadingRes(provision),
                    reactivateReasons,
                    R.string.tlcm_widget_positive_button_text,
                    R.string.tlcm_widget_negative_button_text,
                    isSuspended,
                    TokenAction.Activate
                )
            }
        }
    }

    /**
     * The remove popup is the same whichever state the flag holds, apart from the flag value it
     * carries.
     */
    fun buildRemoveState(): ManageCardPopupUiModel {
        PushProvisioningCallbackProvider.getTarget()?.onCompleted(provision)
        return ManageCardPopupUiModel(
            R.string.tlcm_remove_card_heading,
            getRemoveSubHeadingRes(provision),
            removeReasons,
            R.string.tlcm_widget_positive_button_text,
            R.string.tlcm_widget_negative_button_text,
            isSuspended,
            TokenAction.Delete
        )
    }

    private fun updateCardState() {
        cardStateMutable.value = ActionItem.text(buildCardState())
    }

    /**
     * Worked example: after the active label, isSuspended is true, so the model gets the active
     * icon, the ready-to-use heading and the suspend sub-heading; after the suspended label it
     * gets the suspended icon and the reactivate texts.
     */
    fun buildCardState(): ManageCardUiModel {
        return ManageCardUiModel(
            if (isSuspended) R.drawable.tlcm_active_card_icon else R.drawable.tlcm_suspended_card_icon,
            if (isSuspended) R.string.tlcm_card_view_ready_to_use_heading else R.string.tlcm_card_view_suspended_heading,
            if (isSuspended) R.string.tlcm_card_view_suspend_sub_heading else R.string.tlcm_card_view_reactivate_sub_heading,
            getHeadingRes(provision),
            getSubHeadingRes(provision),
            isSuspended
        )
    }

    /** Updates the card state from a token status label; returns false when the label is not recognised. */
    fun isLabelEqual(label: String): Boolean {
        // The label is compared with the string returned by AppBootstrap.settingIfEmpty, given a
        // decoded key and the active-status resource; a match sets isSuspended to true.
        if (label == AppBootstrap.settingIfEmpty(decode("", 63029 - (ViewConfiguration.getScrollBarSize() shr 8)).intern(), R.string.tlcm_token_status_active)) {
            isSuspended = true
            return true
        }
        // A match against the suspended-status value clears the flag. The check runs only when the
        // active comparison failed.
        if (label == AppBootstrap.settingIfEmpty(decode("", 50110 - ExpandableListView.getPackedPositionForChild(0, 0).sign).intern(), R.string.tlcm_token_status_suspended)) {
            isSuspended = false
            return true
        }
        // An unrecognised label leaves isSuspended unchanged; the details callback then shows a
        // generic error.
        return false
    }

    private fun getHeadingRes(provision: j) = when (provision) {
        j.GooglePayPushProvision -> R.string.tlcm_google_pay_heading
        j.SamsungPayPushProvision -> R.string.tlcm_samsung_pay_heading
        else -> -1
    }

    private fun getSubHeadingRes(provision: j) = when (provision) {
        j.GooglePayPushProvision -> R.string.tlcm_google_pay_sub_heading
        j.SamsungPayPushProvision -> R.string.tlcm_samsung_pay_sub_heading
        else -> -1
    }

    private fun getStatusTextRes(provision: j) = when (provision) {
        j.GooglePayPushProvision -> R.string.tlcm_google_pay_on_phone_suspended
        j.SamsungPayPushProvision -> R.string.tlcm_samsung_pay_on_phone_suspended
        else -> -1
    }

    private fun getRemovedMessageRes(provision: j) = when (provision) {
        j.GooglePayPushProvision -> R.string.tlcm_google_pay_on_phone_removed
        j.SamsungPayPushProvision -> R.string.tlcm_samsung_pay_on_phone_removed
        else -> -1
    }

    private fun getReactivatedMessageRes(provision: j) = when (provision) {
        j.GooglePayPushProvision -> R.string.tlcm_google_pay_on_phone_reactivated
        j.SamsungPayPushProvision -> R.string.tlcm_samsung_pay_on_phone_reactivated
        else -> -1
    }

    private fun getRemoveSubHeadingRes(provision: j) = when (provision) {
        j.GooglePayPushProvision -> R.string.tlcm_remove_card_sub_heading_google_pay
        j.SamsungPayPushProvision -> R.string.tlcm_remove_card_sub_heading_samsung_pay
        else -> -1
    }

    private fun getSuspendSubHeadingRes(provision: j) = when (provision) {
        j.GooglePayPushProvision -> R.string.tlcm_suspend_card_sub_heading_google_pay
        j.SamsungPayPushProvision -> R.string.tlcm_suspend_card_sub_heading_samsung_pay
        else -> -1
    }

    private fun getReactivateSubHeadingRes(provision: j) = when (provision) {
        j.GooglePayPushProvision -> R.string.tlcm_reactivate_card_sub_heading_google_pay
        j.SamsungPayPushProvision -> R.string.tlcm_reactivate_card_sub_heading_samsung_pay
        else -> -1
    }

    /**
     * Picks the success message per action, using the provision to choose between the two message
     * variants.
     */
    private fun getResultMessageRes(provision: j, action: TokenAction) = when (action) {
        TokenAction.Activate -> getReactivatedMessageRes(provision)
        TokenAction.Delete -> getRemovedMessageRes(provision)
        TokenAction.Suspend -> getStatusTextRes(provision)
    }

    /**
     * These codes go into the update request and to the target: 1 for suspend, 2 for activate and
     * 3 for delete.
     */
    private fun getActionCode(action: TokenAction) = when (action) {
        TokenAction.Activate -> 2
        TokenAction.Delete -> 3
        TokenAction.Suspend -> 1
    }

    private fun getErrorMessageRes(action: TokenAction) = when (action) {
        TokenAction.Activate -> R.string.tlcm_error_something_went_wrong_reactivate_card
        TokenAction.Delete -> R.string.tlcm_error_something_went_wrong_remove_card
        TokenAction.Suspend -> R.string.tlcm_error_something_went_wrong_suspend_card
    }

    /**
     * Sends a details request for this provision together with a callback; only that callback's
     * two methods change state in the lookup path.
     */
    private fun registerCallback() {
        val request = l(provision)
        val callback =
            object : f {
                override fun onSuccess(service: p, details: m) {
                    // The log text comes from decodeDetails, so any exception raised while
                    // decoding propagates out of onSuccess before the target is notified.
                    HttpLogger.log(
                        decodeDetails(null, "", null, (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 127)
                            .intern()
                    )
                    PushProvisioningCallbackProvider.getTarget()?.onValidated(provision)
                    val tokenStatus: CharSequence? = details.tokenStatus
                    // The status is upper-cased before matching, so a status in lower case still
                    // matches. A null or empty status, or one not recognised, falls through to the
                    // generic error below.
                    if (!tokenStatus.isNullOrEmpty() && isLabelEqual(details.tokenStatus.uppercase())) {
                        // The pending flow is reset before the card model is published, and the
                        // early return skips the error dialog.
                        pendingActionMutable.value = ActionItem.numbered()
                        cardStateMutable.value = ActionItem.text(buildCardState())
                        return
                    }
                    // The true flag passed with the generic error matches what the failure path
                    // passes for the same kind of error.
                    showError(AlertState(R.string.tlcm_generic_error_message, true))
                }

                override fun onFailure(service: p, error: VPError) {
                    HttpLogger.log("getTokenDetailsFailure : ${error.code} description : ${error.description}")
                    PushProvisioningCallbackProvider.getTarget()?.onNamed(
                        provision,
                        error.code
                    )
                    // No action is passed, so a TLCMTokenStatusExists error maps to the generic
                    // message; statusIsSuspended true is carried into the network and default
                    // cases.
                    showError(buildErrorState(error, statusIsSuspended = true))
                }
            }
        repository.registerCallback(request, callback)
    }

    /**
     * Order matters: loading is set and the pending flow emptied before the request is built, so
     * dismissLoading refuses to close while the listener has not yet answered.
     */
    private fun executeAction(reasonCode: Int, action: TokenAction) {
        isLoading.value = true
        pendingActionMutable.value = ActionItem.empty()
        updatePageState()
        // The request carries the provision, the numeric action code and the user's reason code,
        // for example code 1 with reason 2 for the second suspend reason.
        val request = o(provision, getActionCode(action), reasonCode)
        repository.requestProvisioning(
            request,
            object : n {
                // The listener's start call is handled here as the successful outcome. A delete
                // posts the removed message with true and leaves the flag unchanged; suspend or
                // activate flips isSuspended, tells the target the new value, republishes the card
                // and posts the result message with the default false.
                override fun onStart(service: p) {
                    PushProvisioningCallbackProvider.getTarget()?.onRetry(provision, getActionCode(action))
                    if (action == TokenAction.Delete) {
                        showDialog(getResultMessageRes(provision, action), true)
                    } else {
                        isSuspended = !isSuspended
                        PushProvisioningCallbackProvider.getTarget()?.onToggled(provision, isSuspended)
                        updateCardState()
                        showDialog(getResultMessageRes(provision, action))
                    }
                    // Loading and pending state are cleared only after the dialog is posted, on
                    // both branches.
                    isLoading.value = false
                    pendingActionMutable.value = ActionItem.numbered()
                }

                // The flag is left as it was; the card model is republished from it so the card
                // shows its last known state, and the error dialog is posted last.
                override fun onStepFailure(service: p, error: VPError) {
                    PushProvisioningCallbackProvider.getTarget()?.onFailedWithCode(
                        provision,
                        getActionCode(action),
                        error.code
                    )
                    updateCardState()
                    isLoading.value = false
                    pendingActionMutable.value = ActionItem.numbered()
                    showError(buildErrorState(error, action))
                }
            }
        )
    }

    /**
     * The parameter shadows the field of the same name; only this local value reaches the alert.
     */
    private fun showDialog(code: Int, isSuspended: Boolean = false) {
        dialogStateMutable.value = ActionItem.text(AlertState(code, isSuspended))
    }

    private fun showError(alert: AlertState) {
        dialogStateMutable.value = ActionItem.tagged(alert)
    }

    /**
     * Maps the error type to a message: TLCMTokenStatusExists uses the per-action message when an
     * action is given, TLCMTokenNotFound is always generic with true, and network failure uses the
     * no-network text. For example, a network failure during executeAction yields the no-network
     * text with false, while the same failure in the status lookup yields true.
     */
    private fun buildErrorState(error: VPError, action: TokenAction? = null, statusIsSuspended: Boolean = false): AlertState {
        return when (error.type) {
            c.TLCMTokenStatusExists -> {
                if (action != null) {
                    AlertState(getErrorMessageRes(action), true)
                } else {
                    AlertState(R.string.tlcm_generic_error_message, true)
                }
            }
            c.TLCMTokenNotFound -> {
                AlertState(R.string.tlcm_generic_error_message, true)
            }
            c.NetworkFailure -> {
                AlertState(R.string.tlcm_no_network, statusIsSuspended)
            }
            else -> {
                AlertState(R.string.tlcm_generic_error_message, statusIsSuspended)
            }
        }
    }

    companion object {

        /**
         * Used only in decode, where it is combined by xor with a second constant to form the mask
         * applied to every mixed value.
         */
        private const val DECODE_SEED = 116515410861390575L

        /**
         * Read by decodeName; when it is null, decodeName takes a different starting value.
         */
        private val nameTable: ByteArray? = byteArrayOf()

        /**
         * detailsTable feeds decodeDetailsName and the method lookups in decodeDetails;
         * detailsAlphabet, when not null, is remapped before indexing.
         */
        private val detailsTable: ByteArray? = byteArrayOf()
        private val detailsAlphabet: CharArray? = charArrayOf()
        private const val detailsOffset = 1445548181
        /**
         * Both flags are constants, so the branch taken in decodeDetails is fixed at compile time.
         */
        private const val useReversedChars = true
        private const val useBytes = true

        /** Decodes an obfuscated string through the reflective helpers of [TargetHolder]. */
        private fun decode(encoded: String, key: Int): String {
            // The first pass feeds each character code with the shared state to a reflectively
            // found static method, xors the Long it returns with the fixed mask, and stores the
            // result by position. The second pass narrows each value to an Int and then to a Char.
            // Both loops end only because advanceState moves state.index.
            try {
                val chars = encoded.toCharArray()
                val state = DecodeState4()
                state.key = key
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    val position = state.index
                    val ch = chars[state.index]
                    // The method is looked up once and cached under a fixed key, so later
                    // characters and later calls skip the class loading and getMethod.
                    var method = TargetHolder.cache.get(-1316029800)
                    if (method == null) {
                        val type = TargetHolder.loadClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 312,
                            View.MeasureSpec.getMode(0) + 34,
                            (27612 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        method = type.getMethod(
                            decodeName(first.toInt(), second.toInt(), second + 1),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        TargetHolder.cache.put(-1316029800, method)
                    }
                    val mixed = (method as Method).invoke(null, ch.code, state, state) as Long
                    values[position] = mixed xor (DECODE_SEED xor 0x9c04dede05516d4L)
                    advanceState(state)
                }
                val out = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    out[state.index] = values[state.index].toInt().toChar()
                    advanceState(state)
                }
                return String(out)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        /**
         * Steps the decode state through a cached reflective method that takes the state twice;
         * the loops in decode rely on it to advance state.index.
         */
        private fun advanceState(state: DecodeState4) {
            var method = TargetHolder.cache.get(-1786619497)
            if (method == null) {
                val type = TargetHolder.loadClass(
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 1855,
                    (Process.myPid() shr 22) + 35,
                    (27145 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                ) as Class<*>
                val first: Byte = -1
                val second = (first + 1).toByte()
                method = type.getMethod(
                    decodeName(first.toInt(), second.toInt(), second.toInt()),
                    Any::class.java,
                    Any::class.java
                )
                TargetHolder.cache.put(-1786619497, method)
            }
            (method as Method).invoke(null, state, state)
        }

        /**
         * Builds a byte string of count*2+1 bytes: each step writes the running value and then
         * subtracts the next table byte from it, stopping when the position reaches the last slot.
         * The seed fixes the first value unless the table is null.
         */
        private fun decodeName(start: Int, count: Int, seed: Int): String {
            var value = seed * 3 + 102
            val table = nameTable
            val last = count * 2
            var index = start + 4
            val out = ByteArray(last + 1)
            var position = -1
            if (table == null) {
                position = -1
                value = -index + last
            }
            while (true) {
                position++
                index++
                out[position] = value.toByte()
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // The table is read one index ahead of the written byte, starting from start+5 on
                // the first subtraction.
                value = -table!![index] + value
            }
        }

        /** Decodes an obfuscated string of the token details callback. */
        private fun decodeDetails(codes: IntArray?, byteText: String?, charText: String?, shift: Int): String {
            // An empty byte text returns at once, before any reflective work.
            if (byteText == "") return ""
            val chars = charText?.toCharArray()
            val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            try {
                var alphabet = detailsAlphabet
                // When an alphabet is present, every character is passed through a cached
                // single-int reflective method and the results replace the alphabet for the
                // lookups below.
                if (alphabet != null) {
                    val mapped = CharArray(alphabet.size)
                    var index = 0
                    while (index < alphabet.size) {
                        var method = TargetHolder.cache.get(844744935)
                        if (method == null) {
                            val type = TargetHolder.loadClass(
                                1569 - TextUtils.lastIndexOf("", '0', 0),
                                36 - View.MeasureSpec.getSize(0),
                                (2973 - TextUtils.getOffsetBefore("", 0)).toChar()
                            ) as Class<*>
                            val first = (detailsTable!![2] + 1).toByte()
                            method = type.getMethod(
                                decodeDetailsName(first.toInt(), first.toInt(), first.toInt()),
                                Int::class.javaPrimitiveType
                            )
                            TargetHolder.cache.put(844744935, method)
                        }
                        mapped[index] = (method as Method).invoke(null, alphabet[index].code) as Char
                        index++
                    }
                    alphabet = mapped
                }
                // The offset subtracted from every output character is computed once per call by
                // passing detailsOffset to another cached reflective method.
                var offsetMethod = TargetHolder.cache.get(843897544)
                if (offsetMethod == null) {
                    val type = TargetHolder.loadClass(
                        1641 - ExpandableListView.getPackedPositionForGroup(0).sign,
                        35 - ExpandableListView.getPackedPositionGroup(0L),
                        (TextUtils.getOffsetBefore("", 0) + 500).toChar()
                    ) as Class<*>
                    val first = detailsTable!![2]
                    val second = (first + 1).toByte()
                    offsetMethod = type.getMethod(
                        decodeDetailsName(second.toInt(), second.toInt(), (-first).toByte().toInt()),
                        Int::class.javaPrimitiveType
                    )
                    TargetHolder.cache.put(843897544, offsetMethod)
                }
                val offset = (offsetMethod as Method).invoke(null, detailsOffset) as Int
                // Bytes are read from last to first, so the output is reversed. Each byte plus
                // shift indexes the alphabet, and the offset is subtracted from that character's
                // code.
                if (useBytes) {
                    range.length = bytes!!.size
                    val out = CharArray(range.length)
                    range.position = 0
                    while (range.position < range.length) {
                        out[range.position] =
                            (alphabet!![bytes[range.length - 1 - range.position] + shift].code - offset).toChar()
                        advanceRange(range)
                    }
                    return String(out)
                }
                // Same scheme over the characters of the char text, except that shift is
                // subtracted from each character code before the alphabet lookup.
                if (useReversedChars) {
                    range.length = chars!!.size
                    val out = CharArray(range.length)
                    range.position = 0
                    while (range.position < range.length) {
                        out[range.position] =
                            (alphabet!![chars[range.length - 1 - range.position].code - shift].code - offset).toChar()
                        advanceRange(range)
                    }
                    return String(out)
                }
                // The int-array form walks positions by hand instead of through advanceRange,
                // again reading from the end with shift subtracted.
                var position = 0
                range.length = codes!!.size
                val out = CharArray(range.length)
                while (true) {
                    range.position = position
                    if (range.position >= range.length) {
                        break
                    }
                    out[range.position] =
                        (alphabet!![codes[range.length - 1 - range.position] - shift].code - offset).toChar()
                    position = range.position + 1
                }
                return String(out)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        /**
         * Advances range.position through a cached reflective method that receives the range
         * twice; the byte and char loops above end only because of it.
         */
        private fun advanceRange(range: IndexRange) {
            var method = TargetHolder.cache.get(-1148378032)
            if (method == null) {
                method = (TargetHolder.loadClass(
                    MotionEvent.axisFromString("") + 70,
                    ExpandableListView.getPackedPositionType(0L) + 34,
                    (52707 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                TargetHolder.cache.put(-1148378032, method)
            }
            (method as Method).invoke(null, range, range)
        }

        /**
         * Builds count*4+1 bytes by writing the running value and then subtracting the next
         * detailsTable byte. Its start value depends on seed, or on the index and length when the
         * table is null.
         */
        private fun decodeDetailsName(count: Int, start: Int, seed: Int): String {
            var index = 3 - start * 4
            val last = count * 4
            val table = detailsTable
            var value = 121 - seed * 54
            val out = ByteArray(last + 1)
            var position = 0
            if (table == null) {
                value = index + -last
            }
            while (true) {
                index++
                out[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += -table!![index]
                position = next
            }
        }
    }
}
