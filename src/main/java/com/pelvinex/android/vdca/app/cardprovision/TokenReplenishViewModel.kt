/*
 * Drives provisioned payment tokens for a card through their server calls: reading provisioning
 * details, requesting and confirming replenishment, requesting and confirming re-personalisation,
 * and reading token status. Each public request method reads local token state from the payment
 * manager returned by getOrCreate. It then sends a call through getStore().getCbpService() with
 * the requestorId read once at construction, and maps the returned LiveData<Resource<...>> through
 * a private parser into a Resource<Boolean> for observers. Parsers write accepted server data back
 * into the payment manager, and confirm methods build their payloads from that local state,
 * returning an already-failed LiveData when there is no payload to send. Log texts and reflective
 * member names are produced at run time by companion routines that share static key fields and a
 * method cache, and replenishment errors can raise a set-up-again notification through dispatch.
 */
package com.pelvinex.android.vdca.app.cardprovision

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.network.services.cbp.vtsmodels.EncryptedTokenData
import com.pelvinex.android.network.services.cbp.vtsmodels.NotificationRequest
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedTokenInfo
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenInfoBase
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenRequestWithSignature
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.framework.NotificationLauncher
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.livedata.LiveDataTransforms
import com.pelvinex.android.vdca.app.network.ApiException2
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel as RawResponse
import com.pelvinex.android.vdca.app.tokenstatus.TokenNotificationStatus as TokenDetails
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.app.vbaagent.R
import com.pelvinex.cbp.sdk.facade.data.TokenData
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Extends CardDataManager, whose getStore() supplies the service object that every network call in
 * this class goes through.
 */
class TokenReplenishViewModel @Inject constructor(serviceLocator: ServiceLocator, appIdentity: AppIdentity) : CardDataManager(serviceLocator, appIdentity) {

    @Inject
    lateinit var repository: WalletManager

    @Inject
    lateinit var paymentHandler: DmsRepository

    @Inject
    lateinit var cardRepository: AccountManager

    private val logTag = ""

    /**
     * Read once when the view model is created and passed as the first argument of every service
     * call, so a later change in the store is not seen until a new instance is built.
     */
    private val requestorId = SecureStore.readSummary()

    /**
     * Fetches the server's record for one provisioned token and turns it into a Boolean result
     * that is TRUE only when the new status was written to the payment manager. combineWith hands
     * the fetched resource and vProvisionTokenId to parseProvisionResponse together, because the
     * parser needs the id to update the matching local token.
     */
    fun getProvisionResponse(cardId: String, vProvisionTokenId: String): LiveData<Resource<Boolean>> {
        ConsoleLogger.logInfo(logTag, "getProvisionResponse for vProvisionTokenId $vProvisionTokenId")
        // run makes the service the receiver, so its request methods are called directly inside
        // the block and the block's last expression is returned.
        return getStore().getCbpService().run {
            val provisioningResponse = getPaymentTokenInfo(requestorId, cardId, vProvisionTokenId)

            LiveDataTransforms.combineWith(provisioningResponse, vProvisionTokenId, ::parseProvisionResponse)
        }
    }

    private fun parseProvisionResponse(resource: Resource<ProvisionedToken?>, vProvisionTokenId: String): Resource<Boolean> {

        // Any status other than SUCCESS falls to the else branch, which logs a decoded warning and
        // reports an error carrying the resource's error.
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // A success with no body is not treated as an error: the caller gets
                // success(FALSE) and nothing is written locally.
                if (resource.data == null) {
                    return Resource.success(java.lang.Boolean.FALSE)
                }
                val provisionedToken = resource.data
                val status = provisionedToken?.tokenInfo?.tokenStatus
                ConsoleLogger.logLong(logTag, "parseProvisionResponse :: VprovisionTokenID $vProvisionTokenId tokenStatus - $status")
                // The server model is converted to ProvisionedTokenInfo by StringDecryptor.convert
                // and stored before the status update, so the payment manager already holds the
                // token record when updateTokenStatus runs.
                VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext()).storeProvisionedToken(StringDecryptor.convert(provisionedToken, ProvisionedTokenInfo::class.java))
                // The server's tokenInfo is wrapped in a fresh TokenInfoBase, and the Boolean that
                // updateTokenStatus returns for this id is the only thing that picks TRUE or the
                // warning path.
                if (VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext()).updateTokenStatus(TokenInfoBase().apply { setTokenInfo(provisionedToken?.tokenInfo) }, vProvisionTokenId)) {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val decoded = arrayOfNulls<Any>(1)
                    // decodeLogText writes the text to log into decoded[0]; the five numeric
                    // arguments are, in order, its start, mask, keyIndex, shift and offset
                    // parameters.
                    decodeLogText(
                            -16 - Color.blue(0),
                            (1 - currentThreadTimeMillis.compareTo(-1L)).toByte(),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) - 452788929,
                            (ImageFormat.getBitsPerPixel(0) + 1).toShort(),
                            -887646356 - View.combineMeasuredStates(0, 0),
                            decoded)
                    // intern() returns the pooled copy of the decoded text; decodeLogText writes a
                    // String into out[0] on every path that returns, so the cast holds unless that
                    // call throws.
                    ConsoleLogger.logInfo(logTag, (decoded[0] as String).intern())
                    return Resource.success(java.lang.Boolean.TRUE)
                } else {
                    ConsoleLogger.logWarning(logTag, "Failed to Update the Token status in VTS SDK for $vProvisionTokenId")
                    return Resource.error(resource.error)
                }
            }
            else -> {
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val decoded = arrayOfNulls<Any>(1)
                decodeLogText(
                        TextUtils.getTrimmedLength("") - 74,
                        (TextUtils.lastIndexOf("", '0') + 1).toByte(),
                        packedPositionForChild.compareTo(0L) - 452788941,
                        (-1 - TextUtils.indexOf("", '0', 0, 0)).toShort(),
                        -887646264 - (ViewConfiguration.getTouchSlop() shr 8),
                        decoded)
                ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
                return Resource.error(resource.error)
            }
        }
    }


    /**
     * Confirms a replenishment by sending the ack built from local token state as activation data
     * with deletePaymentToken, then mapping the Unit response through handleResult into TRUE or an
     * error. When the payment manager has no ack for tokenKey, no request is sent and an
     * already-failed LiveData is returned.
     */
    fun confirmReplenishToken(cardId: String, tokenKey: TokenKey): LiveData<Resource<Boolean>> {
        val paymentManager = VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext())
        val vProvisionedTokenID = paymentManager.getProvisionedTokenId(tokenKey)

        val activationData = getActivationData(tokenKey)
        ConsoleLogger.logInfo(logTag, "confirmReplenishToken ::   $activationData")
        // activationData is null whenever constructReplenishAck returned null for this tokenKey,
        // as getActivationData shows.
        if (activationData != null) {
            return getStore().getCbpService().run {
                deletePaymentToken(requestorId, cardId, vProvisionedTokenID, activationData)
                        .map(::handleResult)
            }
        }
        return createErrorLiveData()
    }

    /**
     * Builds a LiveData that already holds an error Resource wrapping a bare Throwable, so
     * observers get a failure at once without any network call. LiveData.setValue must run on the
     * main thread, so a public method that reaches this path must be called from the main thread.
     */
    private fun createErrorLiveData(): MutableLiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        liveData.value = Resource.error(ApiException2(Throwable()))
        return liveData
    }

    /**
     * Maps a Unit response to Resource<Boolean>: SUCCESS becomes success(TRUE) after logging a
     * decoded message, and every other status becomes an error carrying apiResult.error. The
     * companion's handleResultBridge also calls it when dispatch takes its first branch.
     */
    private fun handleResult(apiResult: Resource<Unit>): Resource<Boolean> {
        when (apiResult.status) {
            Resource.Status.SUCCESS -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeLogText(-73 - ((Process.getThreadPriority(0) + 20) shr 6),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte(),
                        TextUtils.indexOf("", '0', 0, 0) - 452788944,
                        (ViewConfiguration.getTouchSlop() shr 8).toShort(),
                        View.MeasureSpec.getSize(0) - 887646230,
                        decoded)
                ConsoleLogger.logInfo(logTag, (decoded[0] as String).intern())
                return Resource.success(java.lang.Boolean.TRUE)
            }
            else -> {
                val minVolume = AudioTrack.getMinVolume()
                val decoded = arrayOfNulls<Any>(1)
                decodeLogText(-71 - View.resolveSize(0, 0),
                        View.MeasureSpec.getSize(0).toByte(),
                        TextUtils.getOffsetBefore("", 0) - 452788942,
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toShort(),
                        TextUtils.lastIndexOf("", '0', 0, 0) - 887646194,
                        decoded)
                ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
                return Resource.error(apiResult.error)
            }
        }
    }

    /**
     * Asks the server to re-personalise a token for one notification: the notification id is
     * wrapped in a NotificationRequest, sent with requestPaymentToken, and the reply goes to
     * parseRePersoResponse together with the token id.
     */
    fun requestReperso(cardId: String,
                       vProvisionTokenId: String,
                       vNotificationId: String): LiveData<Resource<Boolean>> {
        ConsoleLogger.logLong(logTag, "requestReperso for vProvisionTokenId :: $vProvisionTokenId for  vNotificationId :: $vNotificationId")

        val notificationRequest = NotificationRequest()
        notificationRequest.setVNotificationID(vNotificationId)

        return getStore().getCbpService().run {
            val rePersoResponse = requestPaymentToken(requestorId, cardId, vProvisionTokenId, notificationRequest)
            LiveDataTransforms.combineWith(rePersoResponse, vProvisionTokenId, ::parseRePersoResponse)
        }
    }

    /**
     * Any non-success status is reported as success(FALSE) rather than as an error, so observers
     * must read the Boolean, not the status, to see a failure.
     */
    private fun parseRePersoResponse(resource: Resource<RawResponse?>, vProvisionTokenId: String): Resource<Boolean> {
        when (resource.status) {
            Resource.Status.SUCCESS -> {
            }
            else -> {
                ConsoleLogger.logWarning(logTag, "Failed to get the User details " + resource.error)
                return Resource.success(java.lang.Boolean.FALSE)
            }
        }
        // Reached only on SUCCESS; a null body still yields success(FALSE) after a decoded warning
        // is logged.
        val responseBody = resource.data
        if (responseBody != null)
            return parseRePersoResponseFromData(responseBody, vProvisionTokenId)
        else {
            val maxVolume = AudioTrack.getMaxVolume()
            val decoded = arrayOfNulls<Any>(1)
            decodeText((ViewConfiguration.getPressedStateDuration() shr 16) + 244,
                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 22,
                    false,
                    TextUtils.indexOf("", "") + 42,
                    "",
                    decoded)
            ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
            return Resource.success(java.lang.Boolean.FALSE)
        }
    }

    /**
     * Deserializes the raw response into EncryptedTokenData with the inherited deserialize, then
     * hands it, converted to ProvisionedToken, to the payment manager for the local token matching
     * vProvisionTokenId. When the response has no tokenInfo, nothing is stored and the result is
     * FALSE.
     */
    private fun parseRePersoResponseFromData(responseBody: RawResponse, vProvisionTokenId: String): Resource<Boolean> {
        // The cast throws if deserialize returns null or another type, and that exception is not
        // caught in this method.
        val encryptedTokenData = deserialize<EncryptedTokenData>(responseBody, EncryptedTokenData::class.java) as EncryptedTokenData
        val provisionedTokenInfo = encryptedTokenData.tokenInfo
        if (provisionedTokenInfo != null) {
            provisionedTokenInfo.tokenStatus
            ConsoleLogger.logLong(logTag, "parseRePersoResponse : Reprovision response - $encryptedTokenData")
            try {
                val paymentManager = VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext())
                // getTokenKey returns null when no local token has this id; the !! then throws
                // inside the try block, so that case is handled by the catch.
                val tokenKey = paymentManager.getTokenKey(vProvisionTokenId)
                paymentManager.processRepersoTokenResponse(tokenKey!!, StringDecryptor.convert(encryptedTokenData, ProvisionedToken::class.java))
            } catch (e: Exception) {
                ConsoleLogger.logInfo(logTag, "parseRePersoResponse:: Failed to store reprovision response for vProvisionedTokenId ::$vProvisionTokenId")
                ConsoleLogger.logInfo(logTag, "parseRePersoResponse :: Re Provision Failed for  $vProvisionTokenId")
                return Resource.success(java.lang.Boolean.TRUE)
            }

            ConsoleLogger.logInfo(logTag, "parseRePersoResponse:: Successfully updated Response for vProvisionedTokenId ::$vProvisionTokenId")
            return Resource.success(java.lang.Boolean.TRUE)
        } else {
            ConsoleLogger.logInfo(logTag, "parseRePersoResponse :: Re Provision Failed for  $vProvisionTokenId")
            return Resource.success(java.lang.Boolean.FALSE)
        }
    }


    /**
     * Confirms a re-personalisation: the payment manager builds the ack from vProvisionedTokenID
     * and userAuthString, and that ack is sent with suspendPaymentToken. A null ack skips the call
     * and returns the already-failed LiveData.
     */
    fun confirmReperso(cardId: String,
                       vProvisionedTokenID: String,
                       userAuthString: String
    ): LiveData<Resource<Boolean>> {
        val activationData = VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext())
                .getRepersoAck(vProvisionedTokenID, userAuthString)

        ConsoleLogger.logInfo(logTag, "ConfirmRepero Request is :: $activationData")
        if (activationData != null) {
            return getStore().getCbpService().run {
                val reProvisionResponse = suspendPaymentToken(requestorId, cardId, vProvisionedTokenID, activationData)
                // The reply is paired with the token id only so that parseConfirmRePersoResponse
                // can name it in its log line.
                LiveDataTransforms.combineWith(reProvisionResponse, vProvisionedTokenID, ::parseConfirmRePersoResponse)
            }
        } else {
            return createErrorLiveData()
        }
    }

    /**
     * As in parseRePersoResponse, a failure is reported as success(FALSE), and the error only goes
     * to the log.
     */
    private fun parseConfirmRePersoResponse(resource: Resource<Unit>, vProvisionTokenId: String): Resource<Boolean> {
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                ConsoleLogger.logInfo(logTag,
                        "parseConfirmRePersoResponse ::Confirm Reprovision success for vProvisionToken Id :: $vProvisionTokenId")
                return Resource.success(java.lang.Boolean.TRUE)
            }
            else -> {
                ConsoleLogger.logWarning(logTag,
                        "parseConfirmRePersoResponse :: Failed to confirm :: " + resource.error)
                return Resource.success(java.lang.Boolean.FALSE)
            }
        }
    }

    /**
     * Starts a replenishment: the payment manager builds a replenish request for tokenKey, the
     * request's encryption metadata is cleared, and the request is sent with updatePaymentToken.
     * The reply goes to parseReplenishResponse with tokenKey, which the parser needs both to store
     * the new data and to raise the set-up-again notification.
     */
    fun requestReplenishToken(cardId: String, tokenKey: TokenKey): LiveData<Resource<Boolean>> {
        ConsoleLogger.logLong(logTag, "requestReplenishToken for token key :: " + tokenKey.tokenId)
        val paymentManager = VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext())
        val vProvisionTokenId = paymentManager.getProvisionedTokenId(tokenKey)
        val activationRequestData = VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext())
                .constructReplenishRequest(AppBootstrap.getAppContext(), tokenKey)
        activationRequestData.setEncryptionMetaData(null)
        ConsoleLogger.logInfo(logTag, "requestReplenishToken   " + activationRequestData)

        return getStore().getCbpService().run {
            val replenishResponse = updatePaymentToken(requestorId, cardId, vProvisionTokenId, activationRequestData)
            LiveDataTransforms.combineWith(replenishResponse, tokenKey, ::parseReplenishResponse)
        }

    }

    /**
     * On the error path, code 400 runs checkReplenishError, which notifies only when the error
     * details match, while 403 and 404 notify without further checks, and every path returns the
     * error. On the success path the result is TRUE only when processReplenishmentResponse accepts
     * the data, and FALSE when it rejects the data or the body is null.
     */
    private fun parseReplenishResponse(resource: Resource<EncryptedTokenData>, tokenKey: TokenKey): Resource<Boolean> {
        when (resource.status) {
            Resource.Status.SUCCESS -> {
            }
            else -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeText(239 - Process.getGidForName(""),
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 39,
                        true,
                        53 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        "",
                        decoded)
                ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())

                // statusCode is null when resource.error is null, and null matches none of the
                // checks below. Example: code 404 skips the 400 block, passes the 403 or 404 test,
                // calls dispatch, and then still returns the error.
                val statusCode = resource.error?.code
                if (statusCode == 400) {
                    // resource.error is non-null here, because statusCode was read from it and
                    // equals 400.
                    checkReplenishError(tokenKey, resource.error!!)
                    return Resource.error(resource.error)
                }

                if (statusCode == 403 || statusCode == 404) {
                    // dispatch gets this view model and tokenKey; its notification branch reads
                    // args[1] as a TokenKey, so the elements must stay in this order.
                    dispatch(arrayOf(this, tokenKey), -1082010196, 1082010197, System.identityHashCode(this))
                }
                return Resource.error(resource.error)
            }
        }
        if (resource.data != null) {
            val replenishData = resource.data
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val decoded = arrayOfNulls<Any>(1)
            decodeText(242 - elapsedCpuTime.compareTo(0L),
                    Gravity.getAbsoluteGravity(0, 0) + 21,
                    true,
                    53 - packedPositionForChild.compareTo(0L),
                    "",
                    decoded)
            ConsoleLogger.logInfo(logTag, (decoded[0] as String).intern())
            // processReplenishmentResponse reports whether the payment manager accepted the new
            // token data; only true gives success(TRUE).
            if (VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext()).processReplenishmentResponse(tokenKey, replenishData)) {
                val processed = arrayOfNulls<Any>(1)
                decodeText((ViewConfiguration.getDoubleTapTimeout() shr 16) + 244,
                        57 - View.combineMeasuredStates(0, 0),
                        false,
                        65 - View.resolveSizeAndState(0, 0, 0),
                        "",
                        processed)
                ConsoleLogger.logWarning(logTag, (processed[0] as String).intern())
                return Resource.success(java.lang.Boolean.TRUE)
            }
            // Rejected data logs a warning and returns success(FALSE), not an error Resource.
            val failed = arrayOfNulls<Any>(1)
            decodeText(242 - ((Process.getThreadPriority(0) + 20) shr 6),
                    26 - TextUtils.indexOf("", '0', 0, 0),
                    false,
                    TextUtils.lastIndexOf("", '0', 0, 0) + 74,
                    "",
                    failed)
            ConsoleLogger.logWarning(logTag, (failed[0] as String).intern())
            return Resource.success(java.lang.Boolean.FALSE)
        }
        // A success with no body logs a warning and returns success(FALSE).
        val decoded = arrayOfNulls<Any>(1)
        decodeText(240 - TextUtils.indexOf("", '0', 0, 0),
                18 - (ViewConfiguration.getPressedStateDuration() shr 16),
                true,
                71 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                "",
                decoded)
        ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
        return Resource.success(java.lang.Boolean.FALSE)
    }

    // Shows the set-up-again notification when the error details match the expected texts
    private fun checkReplenishError(tokenKey: TokenKey, error: ApiException2) {
        // errorCode is null when vmcpError or its code is null.
        val errorCode = error.vmcpError?.code
        // codeMatches has three states: null when there is no code, otherwise whether the code
        // contains the decoded text.
        val codeMatches: Boolean? = if (errorCode != null) {
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val decoded = arrayOfNulls<Any>(1)
            decodeText(235 - globalActionKeyTimeout.compareTo(0L),
                    Process.getGidForName("") + 18,
                    true,
                    23 - View.getDefaultSize(0, 0),
                    "",
                    decoded)
            errorCode.contains((decoded[0] as String).intern())
        } else {
            null
        }
        // The message is checked only when the code did not match, so a matching code alone is
        // enough to notify. Example: with both the code and the message absent, both values stay
        // null and the method returns without notifying.
        if (codeMatches != true) {
            var messageMatches: Boolean? = null
            val errorDetails = error.vmcpError
            if (errorDetails != null) {
                val errorMessage = errorDetails.message
                if (errorMessage != null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val decoded = arrayOfNulls<Any>(1)
                    decodeText(235 - zoomControlsTimeout.compareTo(0L),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 17,
                            true,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 23,
                            "",
                            decoded)
                    messageMatches = errorMessage.contains((decoded[0] as String).intern())
                }
            }
            if (messageMatches != true) {
                return
            }
        }
        // Reached only when either the code or the message contained its decoded text.
        dispatch(arrayOf(this, tokenKey), -1082010196, 1082010197, System.identityHashCode(this))
    }

    /**
     * Wraps the payment manager's replenish ack in a TokenRequestWithSignature; ?.let makes the
     * result null whenever constructReplenishAck returns null, which callers take to mean there is
     * nothing to send.
     */
    private fun getActivationData(tokenKey: TokenKey): TokenRequestWithSignature? {
        return VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext()).constructReplenishAck(tokenKey)?.let { TokenRequestWithSignature().apply { setTokenInfo(it) } }
    }

    /**
     * Returns the service LiveData unchanged; no parsing and no local storage happen here.
     */
    fun getTokenDetails(cardId: String, vProvisionTokenId: String): LiveData<Resource<TokenDetails>> {
        return getStore().getCbpService().getPaymentTokenStatus(requestorId, cardId, vProvisionTokenId)
    }

    /**
     * Sends requestData unchanged to activatePaymentToken and returns the raw Unit response;
     * unlike the other request methods, it neither reads nor updates local token state.
     */
    fun submitTokenRequest(cardId: String, vProvisionTokenId: String, requestData: String): LiveData<Resource<Unit>> {
        return getStore().getCbpService().activatePaymentToken(requestorId, cardId, vProvisionTokenId, requestData)
    }

    /**
     * This method and the three lookups below read only payment manager state for the given
     * context and make no network call.
     */
    fun getTokenDataList(context: Context): List<TokenData>? {
        val paymentManager = VisaPaymentManager.getOrCreate(context)
        return paymentManager.getAllTokenData(context)
    }

    fun getTokenKeys(context: Context): List<TokenKey> {
        return VisaPaymentManager.getOrCreate(context).getTokensDueForReplenish()
    }

    /**
     * Returns null when the payment manager knows no provisioned token id for tokenKey.
     */
    fun getProvisionedTokenId(context: Context, tokenKey: TokenKey): String? {
        val paymentManager = VisaPaymentManager.getOrCreate(context)
        return paymentManager.getProvisionedTokenId(tokenKey)
    }

    /**
     * Returns null when no local token has this provisioned token id.
     */
    fun getTokenKey(context: Context, vProvisionTokenId: String): TokenKey? {
        val paymentManager = VisaPaymentManager.getOrCreate(context)
        return paymentManager.getTokenKey(vProvisionTokenId)
    }

    private fun notifySetUpPayAgain(tokenKey: TokenKey) {
        dispatch(arrayOf(this, tokenKey), -1082010196, 1082010197, System.identityHashCode(this))
    }

    /**
     * Static decoding state shared by every instance; the init block fills it when the class is
     * initialized, before any decode routine can run.
     */
    companion object {
        /**
         * XOR mask applied to table entries and to decodeOffset and decodeSeed before they are
         * used; the Long result is narrowed with toInt, which keeps its low 32 bits.
         */
        private const val DECODE_KEY = -0x36907d1250ae207dL

        /**
         * Deltas that decodeName adds one by one to build a member name.
         */
        private var nameBytes: ByteArray? = null
        private var nameKeySeed = 0
        private var decodeOffset = 0
        private var decodeSeed = 0
        /**
         * Byte table read by decodeLogText; encodedShorts below is read only when this table is
         * null.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedShorts: ShortArray? = null
        /**
         * Passed as the mode argument of the reflective first-character step in decodeLogText.
         */
        private var decodeMode = 0
        /**
         * Second argument of the reflective per-character transform in decodeText.
         */
        private var charKey = 0

        /**
         * initNameBytes runs before initDecodeKeys, and neither one reads the fields the other
         * sets.
         */
        init {
            initNameBytes()
            initDecodeKeys()
        }

        // The selector values pick either the result mapper or the set-up-again notification
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            // The test below combines first, second and salt with multiplications, complements and
            // bitwise operations in wrapping Int arithmetic; the notification branch runs only
            // when the result is exactly 1, and any other result goes to handleResultBridge.
            val notFirst = first.inv()
            val notSecond = second.inv()
            return if (first * -947 + second * 949 + ((notSecond or salt).inv() or notFirst) * -948 +
                    (salt.inv() or (notFirst or notSecond)).inv() * -948 + (first or notSecond) * 948 != 1) {
                handleResultBridge(args)
            } else {
                val formatArgs = arrayOfNulls<Any>(1)
                // args[1] must be a TokenKey here; every dispatch call in this class passes
                // arrayOf(this, tokenKey).
                val tokenKey = args[1] as TokenKey
                val tokenData = VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext()).getTokenData(tokenKey)
                // tokenLast4 becomes formatArgs[0], the only argument given to String.format, and
                // is also passed to the launched screen.
                val paymentInstrumentLast4 = tokenData.tokenLast4
                formatArgs[0] = paymentInstrumentLast4
                // The token is made the card selected for payment before the notification screen
                // is started.
                VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext()).selectCardForPayment(tokenData.vProvisionedTokenID)
                val context = AppBootstrap.getAppContext()
                val message = String.format(AppBootstrap.getAppContext()
                        .getString(R.string.cbp_set_up_pay_in_store_again), *formatArgs)
                NotificationLauncher.startAppScreen(context, message, 0, "", paymentInstrumentLast4)
                null
            }
        }

        /**
         * Expects args[0] to be a TokenReplenishViewModel and args[1] a Resource; a non-Resource
         * args[1] fails its cast with ClassCastException, while the Unit type argument is not
         * checked at run time.
         */
        private fun handleResultBridge(args: Array<Any?>): Any? {
            val viewModel = args[0] as TokenReplenishViewModel
            @Suppress("UNCHECKED_CAST")
            val resource = args[1] as Resource<Unit>
            return viewModel.handleResult(resource)
        }

        // Decodes an encoded log text into out[0]
        private fun decodeLogText(start: Int, mask: Byte, keyIndex: Int, shift: Short, offset: Int, out: Array<Any?>) {
            // A null or empty byte table ends the call at once with an empty result, so the
            // reflective steps below run only when encodedBytes has entries.
            if (encodedBytes?.isEmpty() != false) { out[0] = ""; return }
            val state = DecodeState()
            val builder = StringBuilder()
            val seed = decodeSeed
            // count, the number of characters to produce, comes from a reflective static method
            // that takes start and decodeSeed; a result of -1 means it must be read from the table
            // below instead.
            var count: Int = try {
                // Resolved methods are cached in ReflectionCache.methodCache under a fixed integer
                // key, so the class load and the name lookup happen only once per key; the later
                // table-index step reuses this key and method.
                var method = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val decoderClass = ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0') + 936,
                            35 - ExpandableListView.getPackedPositionGroup(0L),
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, start, seed) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException; rethrowing
                // its cause gives callers the original exception.
                throw e.cause ?: e
            }
            // fromTable is 1 when count has to be read from the table, and it also moves the start
            // index one place further below.
            val fromTable = if (count == -1) 1 else 0
            if (fromTable != 0) {
                // Each table byte is passed through a reflective one-argument transform into a new
                // array; only whether the result is null decides which count branch runs next.
                var table = encodedBytes
                if (table != null) {
                    val length = table.size
                    val decoded = ByteArray(length)
                    for (index in 0 until length) {
                        val value = table[index]
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val threadTime1 = SystemClock.currentThreadTimeMillis()
                                val decoderClass = ReflectionCache.loadClass(935 - Gravity.getAbsoluteGravity(0, 0),
                                        36 - threadTime.compareTo(-1L),
                                        (threadTime1.compareTo(-1L) - 1).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(27, 0, 0, name)
                                method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                count = if (table != null) {
                    val encoded = encodedBytes!!
                    val tableOffset = decodeOffset
                    // tableIndex is computed by the same cached two-int method used for count,
                    // here from offset and decodeOffset.
                    val tableIndex = try {
                        var method = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val decoderClass = ReflectionCache.loadClass(View.MeasureSpec.getMode(0) + 935,
                                    Gravity.getAbsoluteGravity(0, 0) + 35,
                                    Color.alpha(0).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, offset, tableOffset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((encoded[tableIndex].toLong() xor DECODE_KEY).toInt().toByte() +
                            (decodeSeed.toLong() xor DECODE_KEY).toInt()).toByte().toInt()
                } else {
                    ((encodedShorts!![offset + (decodeOffset.toLong() xor DECODE_KEY).toInt()].toLong() xor DECODE_KEY).toInt().toShort() +
                            (decodeSeed.toLong() xor DECODE_KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less produces no characters, and out[0] gets an empty string.
            if (count > 0) {
                // Start index for the backward read: offset + count - 2, plus the unmasked
                // decodeOffset, plus one more when count came from the table. Example: offset 10,
                // count 5, unmasked decodeOffset 0 and fromTable 1 give 10 + 5 - 2 + 0 + 1 = 14.
                state.index = offset + count - 2 + (decodeOffset.toLong() xor DECODE_KEY).toInt() + fromTable
                val mode = decodeMode
                // The first character comes from a reflective call given state, keyIndex,
                // decodeMode and builder; whatever it leaves in state.current is appended to the
                // StringBuilder it returns.
                val appended = try {
                    var method = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        method = (ReflectionCache.loadClass(277 - TextUtils.getTrimmedLength(""),
                                36 - elapsedCpuTime.compareTo(0L),
                                (TextUtils.indexOf("", '0') + 1).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, state, keyIndex, mode, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                // Only whether bytes ends up null matters here: useBytes makes the loop read
                // either the byte table or the short table.
                var bytes = encodedBytes
                if (bytes != null) {
                    val length = bytes.size
                    val decoded = ByteArray(length)
                    for (index in 0 until length) {
                        decoded[index] = (bytes[index].toLong() xor DECODE_KEY).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes = if (bytes != null) 1 else 0
                // position starts at 1 because one character is already in builder, so the loop
                // adds count - 1 more for count characters in all.
                state.position = 1
                while (state.position < count) {
                    if (useBytes != 0) {
                        // Entries are read backwards as state.index is post-decremented, and each
                        // character is the previous character's code plus ((entry + shift) xor
                        // mask). Example: previous code 65, entry + shift narrowed to 3, and mask
                        // 1 give 65 + 2 = 67.
                        val value = (encodedBytes!![state.index--].toLong() xor DECODE_KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        // In the short variant, entry + shift is narrowed to a short before the
                        // XOR, so sums wrap within -32768..32767.
                        val value = (encodedShorts!![state.index--].toLong() xor DECODE_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.position++
                }
            }
            out[0] = builder.toString()
        }

        // Decodes an encoded character string into out[0]
        private fun decodeText(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            // An empty encoded string yields an empty result; a null one passes this test and then
            // fails at the first character read whenever length is positive.
            if (encoded == "") { out[0] = ""; return }
            val source = encoded?.toCharArray()
            val slot = CharSlot()
            // result holds length characters, so encoded must have at least length characters or
            // the read below throws.
            var result = CharArray(length)
            slot.position = 0
            while (slot.position < length) {
                slot.current = source!![slot.position]
                // Each character is first shifted by base and then replaced by a reflective call
                // that takes its code and charKey.
                result[slot.position] = (base + slot.current.code).toChar()
                val index = slot.position
                val value = result[index]
                val key = charKey
                val decoded = try {
                    var method = ReflectionCache.methodCache[191352537]
                    if (method == null) {
                        val decoderClass = ReflectionCache.loadClass(1855 - View.getDefaultSize(0, 0),
                                KeyEvent.normalizeMetaState(0) + 35,
                                (Drawable.resolveOpacity(0, 0) + 27146).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(9, 0, 0, name)
                        method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[191352537] = method
                    }
                    (method as Method).invoke(null, value.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[index] = decoded
                // This reflective call receives slot twice; the loop has no increment of its own,
                // so this call must advance slot.position for the loop to end.
                try {
                    var method = ReflectionCache.methodCache[-939326053]
                    if (method == null) {
                        val slotClass = ReflectionCache.loadClass(1854 - TextUtils.indexOf("", '0', 0, 0),
                                35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (27145 - ExpandableListView.getPackedPositionChild(0L)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(8, 0, 0, name)
                        method = slotClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-939326053] = method
                    }
                    (method as Method).invoke(null, slot, slot)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation: copy[rotation..] moves to the front and copy[0..rotation)
            // to the end. Example: length 5 with rotation 2 turns abcde into cdeab; a rotation
            // larger than length makes arraycopy throw.
            if (rotation > 0) {
                slot.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - slot.rotation, slot.rotation)
                System.arraycopy(copy, slot.rotation, result, 0, length - slot.rotation)
            }
            // Writes result in reverse order, for example cdeab becomes baedc; as in the first
            // loop, the reflective call must advance slot.position.
            if (reverse) {
                val reversed = CharArray(length)
                slot.position = 0
                while (slot.position < length) {
                    reversed[slot.position] = result[length - slot.position - 1]
                    try {
                        var method = ReflectionCache.methodCache[-939326053]
                        if (method == null) {
                            val classIndex = 1854 - TextUtils.indexOf("", '0', 0, 0)
                            val classSize = 35 - TextUtils.indexOf("", "")
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val slotClass = ReflectionCache.loadClass(classIndex, classSize,
                                    (27147 - elapsedRealtimeNanos.compareTo(0L)).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(8, 0, 0, name)
                            method = slotClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-939326053] = method
                        }
                        (method as Method).invoke(null, slot, slot)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        // Builds a reflective member name from the name table into out[0]
        private fun decodeName(seed: Short, start: Int, size: Short, out: Array<Any?>) {
            // Builds the name bytes as a running sum: the first byte is 122 - 2 * seed, and each
            // later byte adds the next nameBytes entry.
            val table = nameBytes
            var value = 122 - seed * 2
            val scaled = size * 3
            var index = 4 - start * 3
            // The array holds 1 - 3 * size bytes, and the loop stops after writing position -3 *
            // size; with size 0, exactly one byte is written and no table entry is read.
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position: Int
            // With no table, index is added to the start value and then advanced by one; any later
            // table read would throw through table!!.
            if (table == null) {
                val step = index
                position = 0
                index++
                value += step
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to one character, so the name has as many
                    // characters as bytes were written.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                val next = table!![index]
                index++
                value += next
            }
        }

        /**
         * Sets the masked offset, seed, mode, byte table and character key that decodeLogText and
         * decodeText read.
         */
        private fun initDecodeKeys() {
            decodeOffset = -1682327785
            decodeSeed = -1353588754
            decodeMode = -1246962537
            encodedBytes = byteArrayOf()
            charKey = -109630880
        }

        /**
         * Sets the delta table that decodeName reads.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameKeySeed = 102
        }
    }
}
