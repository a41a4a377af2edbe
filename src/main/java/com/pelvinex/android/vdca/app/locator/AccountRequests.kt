package com.pelvinex.android.vdca.app.locator

import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.callback.BalanceCallback
import com.pelvinex.android.vdca.app.callback.CardStatusListener
import com.pelvinex.android.vdca.app.callback.Controller
import com.pelvinex.android.vdca.app.callback.RequestLauncher3
import com.pelvinex.android.vdca.app.callback.TransactionsCallback
import com.pelvinex.android.vdca.app.callback.TransactionControlCallback
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.AccountsApi
import com.pelvinex.android.vdca.app.contacts2.ContactsFetcher
import com.pelvinex.android.vdca.app.contacts2.EmailOtpRequest
import com.pelvinex.android.vdca.app.contacts2.EmailVerificationService
import com.pelvinex.android.vdca.app.contacts2.PhoneNumberService
import com.pelvinex.android.vdca.app.contacts2.PhoneVerificationService
import com.pelvinex.android.vdca.app.contacts2.UpdateEmailRequest
import com.pelvinex.android.vdca.app.contact2.ContactDirectory
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.contacts2.IdentityVerificationRepository
import com.pelvinex.android.vdca.app.contacts2.PhoneUpdate
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.vdca.app.contacts2.SecureUserDataLoader
import com.pelvinex.android.vdca.app.contacts2.TransactionControlsService
import com.pelvinex.android.vdca.app.logging3.ApiResult
import kotlinx.coroutines.launch

/**
 * The card-account requests of the locator screens (balances, card status, transaction controls), run in the
 * screen's [ApiClient] scope as the launchers of the callback package run theirs. Results are kept in the
 * session cache ([AppState.getCache]).
 */
object AccountRequests {

    /**
     * Loads the balances of the card [cardId]: from the cache unless [refresh], else from the server (the
     * answer is cached). [silent] loads without switching the screen's loading flag.
     */
    @JvmStatic
    fun loadBalance(client: ApiClient, cardId: String, refresh: Boolean, silent: Boolean, callback: BalanceCallback) {
        val cache = AppState.getInstance().cache
        if (!refresh) {
            val cached = cache.getCardBalance(cardId)
            if (cached != null) {
                callback.onBalanceLoaded(cached)
                return
            }
        }
        val api = AccountsApi(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        client.viewModelScope.launch {
            if (!silent) client.loading.value = true
            val result = api.fetchAccounts(cache.getUserId() ?: "", cardId)
            if (!silent) client.loading.value = false
            when (result) {
                is ApiResult.SuccessResult -> {
                    cache.putCardBalance(cardId, result.body)
                    result.body.cardStatus?.let { cache.putCardStatus(cardId, it) }
                    callback.onBalanceLoaded(result.body)
                }
                is ApiResult.ErrorResult -> callback.onFailure(result.error)
                else -> callback.onFailure(null)
            }
        }
    }

    /** Reports the status of the card [cardId]: the cached one at once (if any), then the one the server reports with its balances. */
    @JvmStatic
    fun loadCardStatus(client: ApiClient, cardId: String, listener: CardStatusListener) {
        AppState.getInstance().cache.getCardStatus(cardId)?.let { listener.onCardStatus(it, true) }
        loadBalance(client, cardId, true, false, object : BalanceCallback {
            override fun onBalanceLoaded(cardBalance: com.pelvinex.android.common.rest.model.cardbalance.CardBalance?) {
                listener.onCardStatus(cardBalance?.cardStatus, false)
            }

            override fun onFailure(error: com.pelvinex.android.vdca.app.logging3.HttpResult?) {
                listener.onFailure(error)
            }
        })
    }

    /** Loads the transaction controls of the card [cardId] (cached on success). */
    @JvmStatic
    fun loadControls(client: ApiClient, cardId: String, callback: TransactionControlCallback) {
        val service = TransactionControlsService(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        val cache = AppState.getInstance().cache
        client.viewModelScope.launch {
            client.loading.value = true
            val result = service.fetchTransactionControls(cache.getUserId() ?: "", cardId)
            client.loading.value = false
            when (result) {
                is ApiResult.SuccessResult -> {
                    cache.putControlDetails(cardId, result.body)
                    callback.onControlDetails(result.body)
                }
                is ApiResult.ErrorResult -> callback.onControlSelected(result.error)
                else -> callback.onControlSelected(null)
            }
        }
    }

    /** Saves the transaction controls [details] of the card [cardId] (cached on success). */
    @JvmStatic
    fun saveControls(client: ApiClient, cardId: String, details: TransactionControlDetails, controller: Controller) {
        val service = TransactionControlsService(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        val cache = AppState.getInstance().cache
        client.viewModelScope.launch {
            client.loading.value = true
            val result = service.updateTransactionControls(cache.getUserId() ?: "", cardId, details)
            client.loading.value = false
            when (result) {
                is ApiResult.SuccessResult -> {
                    cache.putControlDetails(cardId, result.body)
                    controller.release()
                }
                is ApiResult.ErrorResult -> controller.releaseWith(result.error)
                else -> controller.releaseWith(null)
            }
        }
    }

    /** Loads a page of the transaction history of the card [cardId]; [params] name the page and the balance account. */
    @JvmStatic
    fun loadTransactions(client: ApiClient, cardId: String, params: Map<String, String>, callback: TransactionsCallback) {
        val config = AppConfigProvider.createConfig()
        val userId = AppState.getInstance().cache.getUserId() ?: ""
        val path = "/" + config.servicePath() + "/apps/" + config.appId() + "/users/" + userId +
            "/paymentInstruments/" + cardId + "/transactions"
        RequestLauncher3.launchRequest(client, path, params, callback)
    }

    /** Loads the signed-in user's profile (the secure user data) and hands its [com.pelvinex.android.vdca.app.contact.Vuser] to [callback]. */
    @JvmStatic
    fun loadUser(client: ApiClient, callback: ApiClient.EmailCallback) {
        val loader = SecureUserDataLoader(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        client.viewModelScope.launch {
            client.loading.value = true
            val result = loader.fetchSecureUserData(AppState.getInstance().cache.getUserId() ?: "")
            client.loading.value = false
            when (result) {
                is ApiResult.SuccessResult -> callback.onSuccess(result.body.vuser)
                is ApiResult.ErrorResult -> callback.onError(result.error)
                else -> callback.onError(null)
            }
        }
    }

    /** Removes the phone contact [contactId] from the signed-in user's profile. */
    @JvmStatic
    fun removePhone(client: ApiClient, contactId: String, callback: ApiClient.ActionCallback) {
        val service = PhoneUpdate(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        client.viewModelScope.launch {
            client.loading.value = true
            val result = service.updatePhone(AppState.getInstance().cache.getUserId() ?: "", contactId)
            client.loading.value = false
            when (result) {
                is ApiResult.ErrorResult -> callback.onError(result.error)
                else -> callback.onSuccess()
            }
        }
    }

    /** Sends a verification code to the phone contact [contactId]. */
    @JvmStatic
    fun requestPhoneCode(client: ApiClient, contactId: String, callback: ApiClient.VerifyCallback) {
        val repository = IdentityVerificationRepository(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        client.viewModelScope.launch {
            client.loading.value = true
            val result = repository.requestIdentityVerification(
                AppState.getInstance().cache.getUserId() ?: "", contactId, ContactType.PHONE_NUMBER)
            client.loading.value = false
            when (result) {
                is ApiResult.ErrorResult -> callback.onError(result.error)
                else -> callback.onSuccess()
            }
        }
    }

    private fun userId(): String = AppState.getInstance().cache.getUserId() ?: ""

    /** Runs [call] in the screen's scope with its loading flag on; a failed request goes to [onError], any other answer to [onDone]. */
    private fun <T> runRequest(
        client: ApiClient, call: suspend () -> ApiResult<T>, onDone: (ApiResult<T>) -> Unit, onError: (HttpResult?) -> Unit
    ) {
        client.viewModelScope.launch {
            client.loading.value = true
            val result = call()
            client.loading.value = false
            if (result is ApiResult.ErrorResult) onError(result.error) else onDone(result)
        }
    }

    /** Adds the e-mail address [email] to the user's profile (a one-time code goes to it); [listener] gets the address. */
    @JvmStatic
    fun addEmail(client: ApiClient, email: String, listener: ApiClient.EmailCheckListener) {
        val request = EmailOtpRequest(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        runRequest(client, { request.requestEmailOtp(userId(), email) }, { listener.onSuccess(email) }, { listener.onError(it) })
    }

    /** Replaces the e-mail contact [contactId] of the user by [newEmail]. */
    @JvmStatic
    fun replaceEmail(client: ApiClient, contactId: String, newEmail: String, listener: ApiClient.ConfirmListener) {
        val request = UpdateEmailRequest(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        runRequest(client, { request.updateEmail(userId(), contactId, newEmail) }, { listener.onSuccess() }, { listener.onError(it) })
    }

    /** Asks the server to verify the proposed e-mail address [email]; [callback] gets the user's profile id. */
    @JvmStatic
    fun requestEmailVerification(client: ApiClient, email: String, callback: ApiClient.ResponseCallback) {
        val service = EmailVerificationService(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        val user = userId()
        runRequest(client, { service.requestEmailVerification(user, email) }, { callback.onSuccess(user) }, { callback.onError(it) })
    }

    /** Adds the phone number [number] to the user's profile; [callback] gets the number on success. */
    @JvmStatic
    fun addPhone(client: ApiClient, number: String, callback: ApiClient.Callback) {
        val service = PhoneNumberService(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        runRequest(client, { service.addPhoneNumber(userId(), number) }, { callback.startLoading(number) }, { callback.openDetails(it) })
    }

    /** Sends a verification code to the phone number [number]. */
    @JvmStatic
    fun requestPhoneVerification(client: ApiClient, number: String, callback: ApiClient.PhoneFlowCallback) {
        val service = PhoneVerificationService(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        runRequest(client, { service.requestPhoneVerification(userId(), number) }, { callback.onStart() }, { callback.onError(it) })
    }

    /**
     * Loads the user's contact directory (the contacts of the default card) after a change of a contact;
     * [onLoaded] gets it, [onError] the failed request.
     */
    @JvmStatic
    fun loadContacts(client: ApiClient, onLoaded: (ContactDirectory?) -> Unit, onError: (HttpResult?) -> Unit) {
        val fetcher = ContactsFetcher(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        val cardId = AppState.getInstance().cache.orderedInstruments.firstOrNull()?.cardId ?: ""
        runRequest(client, { fetcher.fetchContacts(userId(), cardId) },
            { onLoaded((it as? ApiResult.SuccessResult)?.body) }, onError)
    }

    /** [loadContacts] for a [ApiClient.FinishCallback]. */
    @JvmStatic
    fun loadContacts(client: ApiClient, callback: ApiClient.FinishCallback) =
        loadContacts(client, { callback.onSuccess(it) }, { callback.onError(it) })

    /** [loadContacts] for a [ApiClient.FinishListener]. */
    @JvmStatic
    fun loadContacts(client: ApiClient, listener: ApiClient.FinishListener) =
        loadContacts(client, { listener.onSuccess(it) }, { listener.onError(it) })
}
