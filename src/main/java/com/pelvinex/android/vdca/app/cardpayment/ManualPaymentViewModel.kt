/*
 * Runs a manual card payment in three steps. selectCard records the chosen card, marks it selected
 * in the repository, picks its token for payment and takes a snapshot of the stored payment count
 * and last paid card. submitManualPayment updates that count and the selected and last-paid ids,
 * then posts a payment-success tracking event, and completePayment posts the success screen
 * events. selectCard must run before submitManualPayment, because submitManualPayment reads
 * paymentAction and the snapshot fields that selectCard sets.
 */
package com.pelvinex.android.vdca.app.cardpayment

import android.app.Application
import android.text.TextUtils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics.credential.CredentialType
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.PaymentSuccessEvent
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel

class ManualPaymentViewModel(application: Application) : BaseViewModel(application) {

    var cardId: String? = null
    var selectedTokenId: String? = null
        private set
    private val logTag: String = ""
    /**
     * Because this is lateinit, reading it before selectCard has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentAction: ScreenName

    fun selectCard(cardId: String?, selectedTokenId: String?) {
        this.cardId = cardId
        this.selectedTokenId = selectedTokenId
        paymentAction = ScreenName.CBP_MANUAL_PAYMENT
        val vProvisionedTokenId: String? = RepoHolder.getRepo().getVProvisionedTokenId(this.cardId)
        // The card is marked selected and handed to the token manager only when the repository has
        // a non-empty token id for it. The snapshot and screen tracking below run in either case.
        if (!TextUtils.isEmpty(vProvisionedTokenId)) {
            ConsoleLogger.logLong(logTag, "Selected vProvisionTokenId [$vProvisionedTokenId] for payment")
            RepoHolder.getRepo().setPaymentCardSelected(true)
            // The non-null assertion holds because isEmpty returned false, which rules out null.
            VtsTokenManager.selectCardForPayment(vProvisionedTokenId!!)
        }

        // Taken at selection so that submitManualPayment compares against the values stored before
        // this payment.
        previousCount = RepoHolder.getRepo().getPaymentCount()
        lastPaymentId = RepoHolder.getRepo().getLastPaymentCardId()

        AnalyticsTracker.trackScreen(paymentAction.value)
    }

    fun submitManualPayment() {
        confirmed = true

        // Treated as the same card when the repository reports no card change and its selected id
        // equals cardId.
        if (isCurrentCardSelected()) {
            // increment if it's the same card
            if (lastPaymentId == cardId) {
                // For example, a previousCount of 2 with lastPaymentId equal to cardId stores 3.
                RepoHolder.getRepo().setPaymentCount(previousCount + 1)
            } else {
                RepoHolder.getRepo().setPaymentCount(1)
            }

            val currentPayment = RepoHolder.getRepo().getSelectedCardId()
            // This compares against the repository's selected id, which isCurrentCardSelected has
            // just required to equal cardId, and it can overwrite the count set above with 1.
            if (lastPaymentId != currentPayment) {
                RepoHolder.getRepo().setPaymentCount(1)
            }

            // Both ids are left unchanged when cardId is null.
            cardId?.let {
                RepoHolder.getRepo().setSelectedCardId(it)
                RepoHolder.getRepo().setLastPaidCardId(it)
            }
        } else {
            //if card changed then reset
            if (RepoHolder.getRepo().getPreviousCardId() != RepoHolder.getRepo().getSelectedCardId()) {
                // The count is set to 0 only when the previous and selected ids differ; otherwise
                // the stored count stays as it is.
                RepoHolder.getRepo().setPaymentCount(0)
            }
        }

        // Built and posted whichever branch ran above.
        val event: TrackingEvent =
            TrackingEvent.Builder().apply {
                withScreenName(paymentAction)
                withFlowName(FlowName.PAYMENTS)
                withStringLabel(CredentialType.MANUAL.value)
            }.build()
        SessionHolder.register(PaymentSuccessEvent(event))
    }

    /**
     * Posts the success screen load event and separately tracks the SUCCESS screen name.
     */
    fun completePayment() {
        val event: TrackingEvent2 = TrackingEvent2.EventBuilder()
            .setScreenName(ScreenName.CBP_MANUAL_PAYMENT_SUCCESS)
            .build()
        SessionHolder.register(ScreenLoadEvent(event))
        AnalyticsTracker.trackScreen(ScreenName.SUCCESS.value)
    }

    private var previousCount: Int = 0
    /**
     * Holds "" until selectCard replaces it with the repository's last payment card id.
     */
    private var lastPaymentId: String? = ""
    private var confirmed: Boolean = false
    private fun isCurrentCardSelected(): Boolean {
        return !RepoHolder.getRepo().isCardChanged() && RepoHolder.getRepo().getSelectedCardId() == cardId
    }
}
