/*
 * Delivers a card's rewards points to a BalanceCallback. Unless a refresh was requested, it
 * answers from the app cache; otherwise it submits an online request through RequestLauncher4 and
 * a BalanceListenerAdapter turns the outcome back into callback calls. setService must have been
 * given a non-null client beforehand, or a cache miss reports nothing at all.
 */
package com.pelvinex.android.vdca.app.balance

import com.pelvinex.android.vdca.app.rewards2.RewardsPoints
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.callback.RequestLauncher4
import com.pelvinex.android.vdca.app.callback.ScreenComposables
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import javax.inject.Inject

class BalanceLoader @Inject constructor() {

    private var service: ApiClient? = null

    interface BalanceCallback {
        fun onSuccess(rewards: RewardsPoints)
        fun onError(statusCode: Int, message: String?)
    }

    fun setService(service: ApiClient?) {
        this.service = service
    }

    fun loadBalance(pan: String, postRefresh: Boolean, callback: BalanceCallback) {
        // With postRefresh true the cache is skipped entirely, so a caller that has just refreshed
        // always goes online.
        if (!postRefresh) {
            // search cache first
            val card =
                AppState.getInstance().cache.getCardBalance(pan)
                    ?: AppState.getInstance().cache.getBalance(pan)
            // The card-balance entry is tried before the plain balance entry. A cached card
            // without rewardsInfo falls through to the online load, just like a miss.
            if (card?.rewardsInfo != null) {
                card.rewardsInfo?.let { rewards ->
                    callback.onSuccess(rewards)
                    // Returning here skips the online request, so the callback fires once per
                    // call.
                    return
                }
            }
        }

        // now trying to load online
        service?.let {
            // With no service set, nothing is submitted and the callback is never invoked.
            RequestLauncher4.submit(it, pan, BalanceListenerAdapter(callback))
        }
    }

    class BalanceListenerAdapter(private val callback: BalanceCallback) : ScreenComposables {

        override fun onEntry(rewards: RewardsPoints) {
            callback.onSuccess(rewards)
        }

        /**
         * A Failure passes on its own code and message. Any other result passes the code
         * QueryEncoder extracts, with no message, and a null result reports 500.
         */
        override fun onRecord(result: HttpResult?, statusCode: Int?) {
            if(result is HttpResult.Failure) {
                callback.onError(result.code, result.message)
            } else {
                callback.onError(result?.let { QueryEncoder.extractCode(it) } ?: 500, null)
            }
        }

    }

}
