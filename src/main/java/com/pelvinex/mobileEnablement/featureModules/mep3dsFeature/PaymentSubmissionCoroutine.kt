/*
 * Starts a card submission for the verify-transaction flow. It sets the view model's loading flag,
 * then calls the repository's addCard with the view model's user and device ids and the given
 * TransactionStatus.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import com.pelvinex.android.vdca.app.network.dto.TransactionStatus
import kotlinx.coroutines.CoroutineScope

internal class PaymentSubmissionCoroutine(private val viewModel: VerifyTransactionViewModel, private val paymentRequest: TransactionStatus) {

    suspend fun runInvokeSuspend(scope: CoroutineScope) {
        viewModel.loadingState().postValue(true)

        // Submits once for the pending transaction id, then again for the verification's reference id, if present.
        viewModel.transactionId?.let {
            viewModel.repository().addCard(
                viewModel.userId,
                it,
                paymentRequest,
                viewModel.deviceId
            )
        }
        // This check is independent of the one above, so addCard runs zero, one or two times,
        // always in this order.
        viewModel.verification?.referenceId?.let {
            viewModel.repository().addCard(
                viewModel.userId,
                it,
                paymentRequest,
                viewModel.deviceId
            )
        }
    }
}
