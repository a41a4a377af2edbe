/*
 * Supplies payment-due details for a card to a PaymentDuePresenter.PaymentCallback. It answers
 * from the AppState cache unless a refresh is forced, and otherwise sends a request through
 * RequestLauncher2 using the client given to setApiClient. BalanceCallback turns the launcher's
 * ActionHandler results into onDueDetails or onError calls on that same callback.
 */
package com.pelvinex.android.vdca.app.balance3

import com.pelvinex.android.vdca.app.balance2.CreditCardBalance
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.callback.ActionHandler
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.callback.RequestLauncher2
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.payment.PaymentDuePresenter
import javax.inject.Inject

class BalanceFetcher @Inject constructor() {

	private var apiClient: ApiClient? = null

	fun setApiClient(apiClient: ApiClient?) {
		this.apiClient = apiClient
	}

	fun fetchBalance(cardId: String, forceRefresh: Boolean, callback: PaymentDuePresenter.PaymentCallback) {
		if (!forceRefresh) {
			// findBalance is tried first and getBalance only when it returns null; a cached
			// balance is used only if it already carries paymentsInfo, otherwise the request path
			// runs.
			var balance = AppState.getInstance().cache.findBalance(cardId)
			if (balance == null) {
				balance = AppState.getInstance().cache.getBalance(cardId)
			}
			if (balance != null && balance.paymentsInfo != null) {
				callback.onDueDetails(balance.paymentsInfo!!)
				return
			}
		}
		val client = apiClient
		// When setApiClient has not supplied a client, no request is made and the callback is
		// never invoked.
		client?.let { RequestLauncher2.submit(it, cardId, BalanceCallback(callback)) }
	}

	class BalanceCallback(private val callback: PaymentDuePresenter.PaymentCallback) : ActionHandler {
		override fun onSelect(creditCardBalance: CreditCardBalance) {
			callback.onDueDetails(creditCardBalance)
		}

		override fun bind(result: HttpResult?, statusCode: Int?) {
			if (result is HttpResult.Failure) {
				callback.onError(result.code, result.message)
				return
			}
			// Results that are not Failure, including null, report the code extractCode finds, or
			// 500 with no message when none is found.
			val code = if (result != null) QueryEncoder.extractCode(result) else null
			callback.onError(code ?: 500, null)
		}
	}
}
