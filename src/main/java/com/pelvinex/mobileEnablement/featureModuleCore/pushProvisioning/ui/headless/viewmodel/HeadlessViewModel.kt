/*
 * Runs headless push provisioning of one card into Google Pay and turns the wallet's activity
 * results into callbacks, analytics events and navigation signals. prepare either asks the
 * launcher to add the card by its identifier or starts push tokenization. During tokenization a
 * PaymentCredentialsGenerator hands each request to generateCredentials, which fetches an
 * encrypted payload and completes a SettableFuture. handleIntent routes results by request code
 * (1000 to 1003) to handlers that build VPToken values and report through the listener from
 * WeakRefHolder. The flags tokenStatusReceived, fpanStatus and hasPendingReturn, set by those
 * handlers, decide which EventType getEventType reports and how a later empty tokenize result is
 * treated.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcelable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsRequest
import com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsResponse
import com.google.android.gms.tapandpay.issuer.PaymentCredentialsGenerator
import com.google.android.gms.tapandpay.issuer.PushTokenizeResult
import com.google.android.gms.tapandpay.issuer.TokenizationOutcome
import com.google.common.util.concurrent.SettableFuture
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.cipher.SeedCipherState
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.cipher.TableCipherState
import com.pelvinex.android.vdca.app.androidwallet.EncryptPayloadRepository
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.android.vdca.app.provisioning5.ProvisioningLauncher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflection.ReflectionRegistry
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineDispatcher
import com.pelvinex.app.vbaagent.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * resolvedProvisionMode is compared against decoded mode constants throughout. It picks which
 * credentials are requested, whether card and token outcomes are handled and which event type is
 * reported. firstEligibility picks the prepare path and is forwarded as activatePendingToken.
 * requestTag is sent unchanged in the encrypt request.
 */
@Suppress("DEPRECATION")
class HeadlessViewModel(
    application: Application,
    private val cardInformation: PushProvisioningModels.CardInformation,
    private val tokenManager: TokenProvisioner,
    private val encryptRepository: EncryptPayloadRepository,
    private val dispatcher: CoroutineDispatcher,
    private val session: ProvisioningSession,
    private val launcher: ProvisioningLauncher?,
    private var requestTag: String = "",
    private var firstEligibility: Boolean = false,
    internal val resolvedProvisionMode: String = unmask(null, "", null, 127 - TypedValue.complexToFloat(0).compareTo(0.0f))
) : HeadlessPushViewModel(application) {

    /**
     * Set to true each time a terminal onProvisionComplete is sent. handleTokenizeResult then runs
     * its result checks even for RESULT_CANCELED. A following empty result is turned into an
     * analytics-only event, and that step clears the flag.
     */
    internal var hasPendingReturn: Boolean = false
    /**
     * Holds the HttpResult of the last failed encrypt-payload call; generateCredentials is the
     * only writer here.
     */
    internal var errorDetails: HttpResult? = null
    /**
     * True once a device token is confirmed, either by request 1003 with RESULT_OK or by a
     * tokenize outcome with an issuer token id. It is reset to false on token failure or cancel,
     * and getEventType reads it.
     */
    private var tokenStatusReceived: Boolean = false
    /**
     * Mirrors the last cardResult passed to handleFPanStatus, so the event type can tell whether
     * the physical card was provisioned.
     */
    private var fpanStatus: Boolean = false
    /**
     * Filled in the background by launchPrepare and empty until then. Request 1003 copies it into
     * the session and only calls addCard once it is non-empty.
     */
    private var deviceId: String = ""

    /**
     * Without first eligibility the flow goes straight to tokenization. Otherwise it looks up the
     * card identifier and lets the launcher add the card with it.
     */
    override fun prepare() {
        HttpLogger.log(unscramble("", SystemClock.uptimeMillis().compareTo(0L) - 1))
        if (!firstEligibility) {
            launchPushProvisioning()
            return
        }
        launchPrepare()
    }

    private fun launchPrepare() {
        // The coroutine uses its own IO scope, not viewModelScope, so it is not tied to this view
        // model's lifetime. deviceId is written from that background thread and read later in
        // handleIntent.
        CoroutineScope(Dispatchers.IO).launch {
            deviceId = tokenManager.getCardIdentifier()
            // With no launcher the identifier is fetched but nothing else happens.
            launcher?.addCardWithToken(cardInformation.last4digits, cardInformation.cardBrand, deviceId)
        }
    }

    private fun launchPushProvisioning() {
        // Loading is switched on before the coroutine starts, so the spinner covers the wait for
        // the active wallet id.
        getLoadingState.value = true
        viewModelScope.launch {
            // A null or empty wallet id means there is no active wallet, so the else branch starts
            // card selection instead of provisioning.
            val activeWalletId = tokenManager.awaitDeviceId()
            if (!activeWalletId.isNullOrEmpty()) {
                launcher?.let { provisioningLauncher ->
                    val address = ProvisioningStore.billingAddress
                    val last4digits = cardInformation.last4digits
                    val cardBrand = cardInformation.cardBrand
                    // Each credential request gets a new future that is returned to the wallet at
                    // once. generateCredentials completes it later on the injected dispatcher. If
                    // that method returns without setting it, the future stays pending.
                    val generator = PaymentCredentialsGenerator { request ->
                        val future = SettableFuture.create<GeneratePaymentCredentialsResponse>()
                        viewModelScope.launch(dispatcher) { generateCredentials(request, future) }
                        future
                    }
                    // The first supported wallet whose code is the Google Pay push type is used.
                    // If there is none, a null wallet id is passed to provisionCard.
                    val wallet = ProvisioningStore.supportedWallets
                        .firstOrNull { it.code == ProvisionType.GooglePayPushProvision }
                    provisioningLauncher.provisionCard(address, last4digits, cardBrand, generator, wallet?.id)
                }
            } else {
                launcher?.startCardSelection()
            }
        }
    }

    /**
     * The base class always gets false for defaultCardSetup, while the handlers here get the
     * caller's value. Request codes other than 1000 to 1003 reach only the super call.
     */
    override fun handleIntent(requestCode: Int, resultCode: Int, data: Intent?, defaultCardSetup: Boolean) {
        val extras = data?.extras
        HttpLogger.log(
            "GUPP ViewModel onActivityResult requestCode-" + requestCode + ", resultCode-" + resultCode + "" + extras +
                ", defaultCardSetup - " + defaultCardSetup + ", activatePendingToken - " + firstEligibility + ""
        )
        super.handleIntent(requestCode, resultCode, data, false)

        when (requestCode) {
            // 1000 carries the push-tokenize result, which decides the token and card outcomes.
            1000 -> handleTokenizeResult(resultCode, data, defaultCardSetup)
            1001 -> {
                HttpLogger.log(unscramble("", ViewConfiguration.getWindowTouchSlop() shr 8))
                // 1001 is the wallet-creation step; only a non-OK result is acted on.
                handleGooglePay(resultCode)
            }
            1002 -> {
                HttpLogger.log(unscramble("", TextUtils.indexOf("", "", 0, 0)))
                // 1002 forces defaultSetup to true, so handleRouting always signals navigation and
                // clears session.token after the callback.
                handleGooglePayResult(resultCode, data, true, firstEligibility, null)
            }
            1003 -> {
                HttpLogger.log(unscramble("", -16777216 - Color.rgb(0, 0, 0)))
                // On RESULT_OK the token counts as received, and deviceId is copied to the session
                // before routing. handleRouting then puts it into the result intent.
                val token = if (resultCode == Activity.RESULT_OK) {
                    tokenStatusReceived = true
                    session.deviceId = deviceId
                    VPToken(
                        VPDeviceType.CurrentDevice,
                        VPDeviceDetail(Build.MODEL),
                        VPTokenStatus.GoogleTokenStateActive,
                        VPProvisionStatus.AlreadyProvisioned,
                        null
                    )
                } else null
                handleDeviceResult(resultCode, data, activatePendingToken = firstEligibility, token = token)
                // The card is registered under the stored device identifier after routing, using
                // request code 1002, and only once launchPrepare has filled it in.
                if (deviceId != "") {
                    launcher?.addCard(
                        deviceId,
                        cardInformation.cardBrand,
                        1002
                    )
                }
            }
        }
    }

    /**
     * Reads the PushTokenizeResult extra from the intent. The extra key comes from the decoded
     * constant, with the string resource as a fallback when that constant is empty.
     */
    private fun handleTokenizeResult(resultCode: Int, intent: Intent?, defaultCardSetup: Boolean) {
        val pushResult: PushTokenizeResult? = if (intent != null) {
            val extraKey = unmask(null, "", null, (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 127)
                .ifEmpty { getApplication<Application>().getString(R.string.push_tokenize_result_extra) }
            try {
                // API 34 and above use the typed getParcelableExtra. Older versions use the
                // untyped call plus a safe cast, so a Parcelable of another type yields null. Any
                // exception while reading is logged and treated as no result.
                if (Build.VERSION.SDK_INT >= 34) {
                    intent.getParcelableExtra(extraKey, PushTokenizeResult::class.java)
                } else {
                    intent.getParcelableExtra<Parcelable>(extraKey) as? PushTokenizeResult
                }
            } catch (e: Exception) {
                HttpLogger.log("GUPP - Intent.parcelable -exception $e")
                null
            }
        } else {
            null
        }

        HttpLogger.log("GUPP, REQUEST_CODE_PUSH_TOKENIZE - $pushResult")
        HttpLogger.log("GUPP, REQUEST_CODE_PUSH_TOKENIZE - Card Result - ${pushResult?.cardResult}")
        HttpLogger.log("GUPP, REQUEST_CODE_PUSH_TOKENIZE - Card Status - ${pushResult?.cardStatus}")
        HttpLogger.log("GUPP, REQUEST_CODE_PUSH_TOKENIZE - Card tokenizationOutcomes tokenResult - ${pushResult?.tokenizationOutcomes?.getOrNull(0)?.tokenResult}")
        HttpLogger.log("GUPP, REQUEST_CODE_PUSH_TOKENIZE - Card tokenizationOutcomes tokenStatus - ${pushResult?.tokenizationOutcomes?.getOrNull(0)?.tokenStatus}")
        HttpLogger.log("GUPP, REQUEST_CODE_PUSH_TOKENIZE - Card tokenizationOutcomes issuerTokenId - ${pushResult?.tokenizationOutcomes?.getOrNull(0)?.issuerTokenId}")

        // Cancellation skips this block only when no terminal result is pending; otherwise the
        // result is examined as if it had not been cancelled.
        if (hasPendingReturn || resultCode != Activity.RESULT_CANCELED) {
            // An empty result is reported as inconclusive the first time and sets
            // hasPendingReturn. The next empty result only clears the flag and logs analytics. For
            // example, a first empty result sends the callback and navigates; an empty result
            // after that, even a cancelled one, sends neither.
            if (pushResult == null) {
                HttpLogger.log(unscramble("", SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1))
                if (hasPendingReturn) {
                    hasPendingReturn = false
                    AnalyticsLogger.logEvent(
                        unmask(null, "", null, 127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)),
                        unmask(null, "", null, TextUtils.indexOf("", '0') + 128)
                    )
                    return
                }
                WeakRefHolder.getRef().get()
                    ?.onProvisionComplete(ErrorCode.WalletProvisioningInconclusive, null, getEventType())
                hasPendingReturn = true
                getNavigationEvents.signal()
                AnalyticsLogger.logEvent(
                    unmask(null, "", null, (KeyEvent.getMaxKeyCode() shr 16) + 127),
                    unmask(null, "", null, (ViewConfiguration.getPressedStateDuration() shr 16) + 127)
                )
                return
            }
            // In these two modes the card outcome becomes the session's card token. If the mode
            // also matches the next constant, the result is routed at once with no device token
            // and the method stops.
            if (resolvedProvisionMode == unscramble("", ViewConfiguration.getEdgeSlop() shr 16) ||
                resolvedProvisionMode == unscramble("", ViewConfiguration.getPressedStateDuration() shr 16)
            ) {
                val token = handleFPanStatus(pushResult.cardResult, pushResult.cardStatus)
                session.token = token
                if (resolvedProvisionMode == unscramble("", KeyEvent.normalizeMetaState(0))) {
                    HttpLogger.log(unscramble("", View.MeasureSpec.getMode(0)))
                    handleGooglePayResult(resultCode, intent, token = null)
                    getNavigationEvents.signal()
                    return
                }
            }
            // Only these two modes go on to token handling. Any other mode returns here with no
            // callback and no navigation signal.
            if (resolvedProvisionMode != unscramble("", ViewConfiguration.getDoubleTapTimeout() shr 16) &&
                resolvedProvisionMode != unmask(null, "", null, SystemClock.elapsedRealtimeNanos().compareTo(0L) + 126)
            ) {
                return
            }
            HttpLogger.log(unmask(null, "", null, SystemClock.elapsedRealtime().compareTo(0L) + 126))
            handleTokenResult(pushResult, resultCode, intent, resolvedProvisionMode, firstEligibility)
            return
        }
        HttpLogger.log("GUPP - resultCode == Activity.RESULT_CANCELED and pushTOkenize = $pushResult")
        HttpLogger.log("GUPP - got cancelled callback from SpinnerActivity.REQUEST_CODE_PUSH_TOKENIZE failureCallbackReceived - $hasPendingReturn")
        handleCancelled(pushResult, intent, defaultCardSetup)
    }

    /**
     * Success needs no action here. A failure clears loading, reports that wallet creation failed
     * and navigates away.
     */
    private fun handleGooglePay(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) return
        getLoadingState.value = false
        WeakRefHolder.getRef().get()
            ?.onProvisionComplete(ErrorCode.GoogleWalletCreationFailed, null, getEventType())
        getNavigationEvents.signal()
    }

    /**
     * The event type comes from getEventType, so it reflects the token and card flags recorded so
     * far.
     */
    private fun handleGooglePayResult(
        resultCode: Int,
        intent: Intent?,
        defaultSetup: Boolean = false,
        activatePendingToken: Boolean = false,
        token: VPToken?
    ) {
        HttpLogger.log(unmask(null, "", null, SystemClock.uptimeMillis().compareTo(0L) + 126))
        handleRouting(resultCode, intent, defaultSetup, activatePendingToken, getEventType(), token)
    }

    /**
     * Unlike handleGooglePayResult, the event type depends only on resultCode: complete for
     * RESULT_OK, fail for anything else.
     */
    private fun handleDeviceResult(
        resultCode: Int,
        intent: Intent?,
        defaultSetup: Boolean = false,
        activatePendingToken: Boolean = false,
        token: VPToken?
    ) {
        HttpLogger.log(unscramble("", -1 - TextUtils.indexOf("", '0')))
        val eventType = if (resultCode == Activity.RESULT_OK) {
            PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_COMPLETE
        } else {
            PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_FAIL
        }
        handleRouting(resultCode, intent, defaultSetup, activatePendingToken, eventType, token)
    }

    /**
     * Shared end point for result handlers. It clears loading and writes session.deviceId into the
     * intent (skipped when the intent is null). It then forwards both the session's card token and
     * the given device token to the listener.
     */
    private fun handleRouting(
        resultCode: Int,
        intent: Intent?,
        defaultSetup: Boolean,
        activatePendingToken: Boolean,
        eventType: PushProvisioningModels.EventType,
        token: VPToken?
    ) {
        HttpLogger.log(
            "GUPP, handleGooglePayActivityResult() - resultCode=" + resultCode + ", data = " + intent +
                ",  defaultCardSetup=" + defaultSetup + ", activatePendingToken=" + activatePendingToken +
                ", panStatus=" + fpanStatus + ", resolved = " + resolvedProvisionMode + ", eventType=" + eventType.name
        )
        getLoadingState.value = false
        intent?.putExtra(unscramble("", Color.green(0)), session.deviceId)
        WeakRefHolder.getRef().get()?.onActivityResult(
            resultCode, intent, defaultSetup, activatePendingToken,
            session.token, token, eventType, resolvedProvisionMode
        )

        // A successful result without default card setup keeps the flow open
        if (resultCode == Activity.RESULT_OK && !defaultSetup) {
            return
        }
        // Navigation and clearing happen only for failed results or default card setup. An
        // early-returning success keeps session.token for the rest of the flow.
        getNavigationEvents.signal()
        HttpLogger.log(unmask(null, "", null, TypedValue.complexToFloat(0).compareTo(0.0f) + 127))
        // Clearing after the callback stops a later result from being reported with this flow's
        // card token.
        session.token = null
    }

    /**
     * Only the first tokenization outcome is examined. Success needs tokenResult true and a
     * non-null issuerTokenId. An empty list or a false tokenResult falls to the inconclusive
     * report at the end.
     */
    private fun handleTokenResult(
        pushResult: PushTokenizeResult, resultCode: Int, intent: Intent?,
        provisionMode: String, activatePendingToken: Boolean
    ) {
        val outcomes: List<TokenizationOutcome> = pushResult.tokenizationOutcomes
        HttpLogger.log("GUPP - handleTokenStatus - tokenStatus =" + outcomes.firstOrNull()?.tokenResult)
        if (outcomes.isNotEmpty() && outcomes[0].tokenResult) {
            val outcome = outcomes[0]
            HttpLogger.log("GUPP - handleTokenStatus - issuerTokenId should not be null *********** =" + outcome.issuerTokenId)
            // The issuer token id is saved as the session device id before routing, so
            // handleRouting puts it into the intent. The same id is then registered with the
            // launcher.
            if (outcome.tokenResult && outcome.issuerTokenId != null) {
                tokenStatusReceived = true
                session.deviceId = outcome.issuerTokenId
                handleGooglePayResult(resultCode, intent, activatePendingToken = activatePendingToken, token = null)
                val tag = unmask(null, "", null, 175 - AndroidCharacter.getMirror('0').code)
                // The analytics text adds the card outcome only in one mode. A card failure
                // contributes its status code, for example "failure with 7" when cardStatus is 7.
                val panResult = if (provisionMode == unscramble("", View.resolveSize(0, 0))) {
                    val cardOutcome = if (!pushResult.cardResult) {
                        "failure with " + pushResult.cardStatus
                    } else {
                        unmask(null, "", null, Color.red(0) + 127)
                    }
                    "" + cardOutcome
                } else {
                    unmask(null, "", null, 127 - (ViewConfiguration.getKeyRepeatTimeout() shr 16))
                }
                AnalyticsLogger.logEvent(tag, "TOKEN-success, " + panResult)
                launcher?.addCard(outcome.issuerTokenId, cardInformation.cardBrand, 1002)
                return
            }
            // Reached only when tokenResult is true but issuerTokenId is null. The token is marked
            // as not received before analytics and routing are decided.
            tokenStatusReceived = false
            val tag = unmask(null, "", null, 127 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L))
            val tokenStatus = outcome.tokenStatus
            val panResult = if (provisionMode == unscramble("", android.os.Process.myPid() shr 22)) {
                val cardOutcome = if (pushResult.cardResult) {
                    unmask(null, "", null, TextUtils.indexOf("", '0') + 128)
                } else {
                    "failure with " + pushResult.cardStatus
                }
                "" + cardOutcome
            } else {
                unmask(null, "", null, KeyEvent.getModifierMetaStateMask().toByte() + 128)
            }
            AnalyticsLogger.logEvent(tag, "TOKEN-failure with " + tokenStatus + "" + panResult)
            // Only these token status codes lead to an UnknownErrorOccured callback and
            // navigation. Any other status returns after analytics with loading still on and no
            // callback.
            when (outcome.tokenStatus) {
                16, 15005, 15021, 15022, 15023, 15024, 15025 -> Unit
                else -> return
            }
            WeakRefHolder.getRef().get()
                ?.onProvisionComplete(ErrorCode.UnknownErrorOccured, null, getEventType())
            hasPendingReturn = true
            getNavigationEvents.signal()
            return
        }
        // Covers an empty outcome list and a first outcome whose tokenResult is false. Both are
        // reported as inconclusive and mark a pending return.
        WeakRefHolder.getRef().get()
            ?.onProvisionComplete(ErrorCode.WalletProvisioningInconclusive, null, getEventType())
        hasPendingReturn = true
        getNavigationEvents.signal()
    }

    /**
     * A cancel with no parsed result is a plain user cancel. Otherwise the card outcome is stored
     * as the session token. A first outcome with status 15025 is reported as needing identity
     * verification, and every other case still ends as a user cancel.
     */
    private fun handleCancelled(pushResult: PushTokenizeResult?, intent: Intent?, defaultCardSetup: Boolean) {
        tokenStatusReceived = false
        if (pushResult == null) {
            cancelProvisioning()
            return
        }
        val token = handleFPanStatus(pushResult.cardResult, pushResult.cardStatus)
        session.token = token
        val outcomes: List<TokenizationOutcome> = pushResult.tokenizationOutcomes
        val outcome = outcomes.firstOrNull()
        if (outcome != null) {
            logCancelledTokenize(pushResult)
            if (outcome.tokenStatus == 15025) {
                handleIdentityVerification(intent, defaultCardSetup)
                getNavigationEvents.signal()
                return
            }
        }
        cancelProvisioning()
    }

    /**
     * Reports CancelledByUser with the event type derived from the current flags, marks a pending
     * return and navigates.
     */
    private fun cancelProvisioning() {
        WeakRefHolder.getRef().get()
            ?.onProvisionComplete(ErrorCode.CancelledByUser, null, getEventType())
        hasPendingReturn = true
        getNavigationEvents.signal()
    }

    /**
     * The PAN part of the analytics message carries the card status on failure. A missing result
     * is logged under a separate tag and message.
     */
    private fun logCancelledTokenize(pushResult: PushTokenizeResult?) {
        val cardResult = pushResult?.cardResult ?: false
        if (pushResult != null) {
            val panResult = if (!cardResult) {
                "PAN-failure with " + pushResult.cardStatus
            } else {
                unmask(null, "", null, (ViewConfiguration.getTouchSlop() shr 8) + 127)
            }
            AnalyticsLogger.logEvent(
                unmask(null, "", null, 127 - (ViewConfiguration.getJumpTapTimeout() shr 16)),
                "TOKEN-failure-User Cancelled, " + panResult
            )
        } else {
            val tag = unmask(null, "", null, (ViewConfiguration.getTouchSlop() shr 8) + 127)
            AnalyticsLogger.logEvent(tag, unmask(null, "", null, 127 - (android.os.Process.myTid() shr 22)))
        }
    }

    /**
     * The result is reported as RESULT_OK with a needs-identity-verification token, whatever the
     * wallet returned. This method does not signal navigation; handleCancelled does that right
     * after.
     */
    private fun handleIdentityVerification(intent: Intent?, defaultCardSetup: Boolean) {
        HttpLogger.log(unmask(null, "", null, 127 - TextUtils.getOffsetBefore("", 0)))
        val token = VPToken(
            VPDeviceType.CurrentDevice,
            VPDeviceDetail(Build.MODEL),
            VPTokenStatus.GoogleTokenStateNeedsIdentityVerification,
            VPProvisionStatus.AlreadyProvisioned,
            null
        )
        getLoadingState.value = false
        WeakRefHolder.getRef().get()?.onActivityResult(
            Activity.RESULT_OK, intent, defaultCardSetup, firstEligibility,
            session.token, token, getEventType(), resolvedProvisionMode
        )
    }

    /**
     * Converts the card result into a Web-type token and records it in fpanStatus for
     * getEventType. On failure both statuses are ReadyToProvision and the status code is the card
     * status as text; for example, cardStatus 7 gives "7". On success the status code is null.
     * Analytics are logged only in one mode.
     */
    private fun handleFPanStatus(cardResult: Boolean, cardStatus: Int): VPToken {
        HttpLogger.log("GUPP - handleFPanStatus : cardResult =$cardResult : cardStatus =$cardStatus")
        fpanStatus = cardResult
        val provisionStatus = if (cardResult) VPProvisionStatus.AlreadyProvisioned else VPProvisionStatus.ReadyToProvision
        val tokenStatus = if (cardResult) VPTokenStatus.AlreadyProvisioned else VPTokenStatus.ReadyToProvision
        val statusCode = if (!cardResult) cardStatus.toString() else null
        if (resolvedProvisionMode == unscramble("", KeyEvent.keyCodeFromString(""))) {
            if (cardResult) {
                AnalyticsLogger.logEvent(
                    unmask(null, "", null, 127 - Color.red(0)),
                    unscramble("", 1 - SystemClock.uptimeMillis().compareTo(0L))
                )
            } else {
                AnalyticsLogger.logEvent(
                    unmask(null, "", null, TextUtils.getCapsMode("", 0, 0) + 127),
                    "TOKEN-NA, PAN-failure with $cardStatus"
                )
            }
        }
        return VPToken(
            VPDeviceType.Web,
            VPDeviceDetail(Build.MODEL),
            tokenStatus,
            provisionStatus,
            statusCode
        )
    }

    /**
     * Runs on the injected dispatcher for each wallet credential request. It maps
     * resolvedProvisionMode to the requested mode, builds the encrypt request from the card
     * payload, device name, active wallet id and the wallet's server session id, and calls the
     * repository.
     */
    internal suspend fun generateCredentials(
        request: GeneratePaymentCredentialsRequest,
        future: SettableFuture<GeneratePaymentCredentialsResponse>
    ) {
        val requestedMode = when (resolvedProvisionMode) {
            unmask(null, "", null, 127 - Color.alpha(0)) ->
                unmask(null, "", null, (ViewConfiguration.getLongPressTimeout() shr 16) + 127)
            unscramble("", PointF.length(0.0f, 0.0f).compareTo(0.0f)),
            unscramble("", KeyEvent.getModifierMetaStateMask().toByte() + 1) ->
                unscramble("", ViewConfiguration.getTapTimeout() shr 16)
            else -> unmask(null, "", null, 127 - TextUtils.indexOf("", "", 0, 0))
        }
        val encPayload = cardInformation.encPayload
        val hardwareId = tokenManager.getDeviceName()
        val activeWalletId = tokenManager.awaitDeviceId()!!
        val encryptRequest = PushProvisioningModels.GoogleEncryptPayloadRequest(
            encPayload, hardwareId, activeWalletId, request.serverSessionId, requestedMode, requestTag
        )
        // The future is completed only from the success branch. On every error path it is left
        // unset, and the failure goes to the listener instead.
        when (val result = encryptRepository.encryptPayload(encryptRequest)) {
            is ApiResult.SuccessResult -> {
                HttpLogger.log("SUCCESS : googleEncryptPayload API")
                HttpLogger.log("GUPP SUCCESS : googleEncryptPayload API")
                val tag = unmask(null, "", null, 127 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f))
                val event = unmask(null, "", null, SystemClock.uptimeMillis().compareTo(0L) + 126)
                val brandName = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                AnalyticsLogger.logEvent(
                    tag, event, brandName,
                    "userSelection-" + resolvedProvisionMode + " requested-" + requestedMode + " received-" + requestedMode
                )
                val builder = GeneratePaymentCredentialsResponse.Builder()
                try {
                    val response = result.body as PushProvisioningModels.GoogleEncryptPayloadResponse
                    // Base64.decode throws IllegalArgumentException for bad input, which the catch
                    // below reports as an unknown error.
                    val opaquePaymentCard = Base64.decode(response.token, 0)
                    if (opaquePaymentCard == null) {
                        // Listener calls and navigation are moved to Main because this coroutine
                        // runs on the background dispatcher.
                        withContext(Dispatchers.Main) {
                            WeakRefHolder.getRef().get()
                                ?.onProvisionComplete(ErrorCode.UnknownErrorOccured, null, getEventType())
                            hasPendingReturn = true
                            getNavigationEvents.signal()
                        }
                        return
                    }
                    builder.setOpaquePaymentCard(opaquePaymentCard)
                    // Outside these two modes the response carries only the opaque payment card,
                    // and the future is completed with it.
                    if (resolvedProvisionMode != unscramble("", ViewConfiguration.getJumpTapTimeout() shr 16) &&
                        resolvedProvisionMode != unscramble("", MotionEvent.axisFromString("") + 1)
                    ) {
                        future.set(builder.build())
                        return
                    }
                    val googleOpaquePaymentCard = response.googleOpaquePaymentCard?.toByteArray(Charsets.UTF_8)
                    // The second opaque card is attached even when null, except in one mode where
                    // its absence is reported as an unknown error and the future is never
                    // completed.
                    if (resolvedProvisionMode != unscramble("", KeyEvent.getMaxKeyCode() shr 16) ||
                        googleOpaquePaymentCard != null
                    ) {
                        builder.setGoogleOpaquePaymentCard(googleOpaquePaymentCard)
                        future.set(builder.build())
                        return
                    }
                    withContext(Dispatchers.Main) {
                        WeakRefHolder.getRef().get()
                            ?.onProvisionComplete(ErrorCode.UnknownErrorOccured, null, getEventType())
                        hasPendingReturn = true
                        getNavigationEvents.signal()
                    }
                } catch (e: IllegalArgumentException) {
                    HttpLogger.log("GUPP VPErrorType : Decoding token")
                    withContext(Dispatchers.Main) {
                        WeakRefHolder.getRef().get()
                            ?.onProvisionComplete(ErrorCode.UnknownErrorOccured, null, getEventType())
                        hasPendingReturn = true
                        getNavigationEvents.signal()
                    }
                }
            }
            is ApiResult.ErrorResult -> {
                // The raw HttpResult is kept in errorDetails and passed to the listener. The
                // mapped VPError is used only for the analytics description and code.
                HttpLogger.log("*** FAILURE : cardProvisioning callback to client " + result.error)
                errorDetails = result.error
                val error: VPError = ErrorMapper.mapApiFailure(ErrorCode.ApiError, result.error)
                val tag = unmask(null, "", null, 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16))
                val event = unmask(null, "", null, 127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16))
                AnalyticsLogger.logEvent(
                    tag,
                    event,
                    error.description + " " + QueryEncoder.extractCode(result.error).toString() + " " + error.code,
                    ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                )
                withContext(Dispatchers.Main) {
                    WeakRefHolder.getRef().get()?.onProvisionComplete(ErrorCode.ApiError, result.error, getEventType())
                    hasPendingReturn = true
                    getNavigationEvents.signal()
                }
            }
            else -> HttpLogger.log(unscramble("", KeyEvent.getMaxKeyCode() shr 16))
        }
    }

    /**
     * One mode reports only the token outcome and another only the card outcome. Every other mode
     * combines both flags.
     */
    internal fun getEventType(): PushProvisioningModels.EventType {
        HttpLogger.log("GUPP - getEventType - resolvedProvisionMode = $resolvedProvisionMode")
        HttpLogger.log("GUPP - getEventType - tokenStatus = $tokenStatusReceived")
        HttpLogger.log("GUPP - getEventType - fpanStatus = $fpanStatus")
        val mode = resolvedProvisionMode
        if (mode == unmask(null, "", null, ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 126)) {
            return VerifyProcessEventType()
        }
        if (mode == unscramble("", ViewConfiguration.getMaximumFlingVelocity() shr 16)) {
            return panEventType()
        }
        return combinedEventType()
    }

    /**
     * COMPLETE if a device token was confirmed, otherwise FAIL.
     */
    private fun VerifyProcessEventType(): PushProvisioningModels.EventType {
        return if (tokenStatusReceived) {
            PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_COMPLETE
        } else {
            PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_FAIL
        }
    }

    /**
     * PAN_COMPLETE when the last card result succeeded, otherwise PAN_FAIL.
     */
    private fun panEventType(): PushProvisioningModels.EventType {
        return if (fpanStatus) {
            PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_PAN_COMPLETE
        } else {
            PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_PAN_FAIL
        }
    }

    /**
     * Covers all four flag combinations. For example, tokenStatusReceived true with fpanStatus
     * false gives DPAN_SUCCESS_FPAN_FAIL, and both false gives BOTH_FAIL.
     */
    private fun combinedEventType(): PushProvisioningModels.EventType {
        return when {
            tokenStatusReceived && fpanStatus -> {
                PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_BOTH_COMPLETE
            }
            !tokenStatusReceived && fpanStatus -> {
                PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_DPAN_FAIL_FPAN_COMPLETE
            }
            else -> {
                if (tokenStatusReceived && !fpanStatus) {
                    PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_DPAN_SUCCESS_FPAN_FAIL
                } else {
                    PushProvisioningModels.EventType.SDK_PUSH_GOOGLE_BOTH_FAIL
                }
            }
        }
    }

    /**
     * Fixed inputs for the string helpers below: a byte table for reflective method names, a
     * character table, an integer key, a seed and two flags that choose the input form.
     */
    companion object {
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val decodeTable: CharArray? = charArrayOf()
        private val decodeKey: Int = 1445548249
        private val useCharInput: Boolean = true
        private val useByteInput: Boolean = true
        private val decodeSeed: Long = 7075865876635552934L

        /** Decodes an obfuscated string literal with the seeded character cipher. */
        private fun unscramble(encoded: String?, key: Int): String {
            // Empty input returns at once, before any permutation or reflective call.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = SeedCipherState()
            // The permuted buffer keeps its first four characters as a key. Decoded output starts
            // at index 4, which is why the final String skips four characters.
            val buffer = CharPermuter.permute(decodeSeed xor 0x5cfb41d05d94ffa8L, chars, key)
            state.index = 4
            while (state.index < buffer.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each character is XORed with one of the four key characters (index modulo 4)
                // and, with its offset and the seed, passed to a method loaded by reflection.
                val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val seed = decodeSeed
                try {
                    // Reflected methods are cached in ReflectionRegistry.methods under fixed
                    // integer keys, so the class lookup only happens while the slot is empty.
                    var decodeMethod = ReflectionRegistry.methods[-1580678376]
                    if (decodeMethod == null) {
                        val type = ReflectionRegistry.loadClass(
                            -16776420 - Color.rgb(0, 0, 0),
                            Drawable.resolveOpacity(0, 0) + 35,
                            (13330 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        ) as Class<*>
                        decodeMethod = type.getMethod(
                            methodName(0, 0x31, 0),
                            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE
                        )
                        ReflectionRegistry.methods[-1580678376] = decodeMethod
                    }
                    buffer[position] = (decodeMethod as Method).invoke(null, mixed, offset, seed) as Char
                } catch (e: Throwable) {
                    // Reflective failures arrive wrapped; rethrowing the cause lets callers see
                    // the underlying exception.
                    throw e.cause ?: e
                }
                // The loop never increments state.index itself; it relies on this step call to
                // advance the shared state. Without it the while loop would not end.
                try {
                    var stepMethod = ReflectionRegistry.methods[-158238883]
                    if (stepMethod == null) {
                        val type = ReflectionRegistry.loadClass(
                            ViewConfiguration.getScrollFriction().compareTo(0.0f) + 1783,
                            (ViewConfiguration.getScrollBarSize() shr 8) + 36,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        ) as Class<*>
                        stepMethod = type.getMethod(methodName(0, 0x30, 0), Any::class.java, Any::class.java)
                        ReflectionRegistry.methods[-158238883] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(buffer, 4, buffer.size - 4).intern()
        }

        /** Decodes an obfuscated string literal through the substitution table. */
        private fun unmask(codes: IntArray?, latin1: String?, chars: String?, key: Int): String {
            // Returns at once for empty latin1 input, before the table mapping or the mask lookup
            // run.
            if (latin1 == "") return ""
            val charInput = chars?.toCharArray()
            val byteInput = latin1?.toByteArray(Charsets.ISO_8859_1)
            val state = TableCipherState()
            var table = decodeTable
            // Each table character is passed through a reflected method, building a new table for
            // this call; the companion table itself is not changed.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    val original = table[i]
                    mapped[i] = try {
                        var tableMethod = ReflectionRegistry.methods[844744935]
                        if (tableMethod == null) {
                            val type = ReflectionRegistry.loadClass(
                                1570 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                36 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 2972).toChar()
                            ) as Class<*>
                            tableMethod = type.getMethod(methodName(0, 0x36, 0), Integer.TYPE)
                            ReflectionRegistry.methods[844744935] = tableMethod
                        }
                        (tableMethod as Method).invoke(null, original.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            // The mask is computed from decodeKey by a reflected method and subtracted from every
            // table lookup below.
            val mask = try {
                var maskMethod = ReflectionRegistry.methods[843897544]
                if (maskMethod == null) {
                    val type = ReflectionRegistry.loadClass(
                        1640 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                        36 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                        (500 - TextUtils.getOffsetBefore("", 0)).toChar()
                    ) as Class<*>
                    maskMethod = type.getMethod(methodName(0, 0, 0), Integer.TYPE)
                    ReflectionRegistry.methods[843897544] = maskMethod
                }
                (maskMethod as Method).invoke(null, decodeKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // With useByteInput set, this branch handles every call that gets this far. It needs a
            // non-null latin1 because of the !!.
            if (useByteInput) {
                state.length = byteInput!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read from the end backwards. Kotlin bytes are signed, so values
                    // above 0x7F turn negative before key is added and the table index is taken.
                    out[state.index] = (table!![byteInput[state.length - 1 - state.index] + key].code - mask).toChar()
                    // As in unscramble, the position only moves forward through this reflective
                    // step on the shared state.
                    try {
                        var stepMethod = ReflectionRegistry.methods[-1148378032]
                        if (stepMethod == null) {
                            val type = ReflectionRegistry.loadClass(
                                69 - View.resolveSize(0, 0),
                                34 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 52707).toChar()
                            ) as Class<*>
                            stepMethod = type.getMethod("", Any::class.java, Any::class.java)
                            ReflectionRegistry.methods[-1148378032] = stepMethod
                        }
                        (stepMethod as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out).intern()
            }
            // Same reverse table lookup as above, but on chars, with key subtracted instead of
            // added.
            if (useCharInput) {
                state.length = charInput!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    out[state.index] = (table!![charInput[state.length - 1 - state.index].code - key].code - mask).toChar()
                    try {
                        var stepMethod = ReflectionRegistry.methods[-1148378032]
                        if (stepMethod == null) {
                            val type = ReflectionRegistry.loadClass(
                                69 - View.resolveSizeAndState(0, 0, 0),
                                Drawable.resolveOpacity(0, 0) + 34,
                                (52707 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                            ) as Class<*>
                            stepMethod = type.getMethod("", Any::class.java, Any::class.java)
                            ReflectionRegistry.methods[-1148378032] = stepMethod
                        }
                        (stepMethod as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out).intern()
            }
            // The code-array form advances the index directly instead of through a reflective
            // step.
            state.length = codes!!.size
            val out = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                out[state.index] = (table!![codes[state.length - 1 - state.index] - key].code - mask).toChar()
                state.index = state.index + 1
            }
            return String(out).intern()
        }

        /** Builds a reflective method name from the encoded byte table. */
        private fun methodName(count: Int, start: Int, offset: Int): String {
            val size = count * 3 + 1
            var index = 4 - offset * 4
            var value = start + 67
            val source = methodNameBytes
            val out = ByteArray(size)
            if (source == null) {
                // With no table, the first byte and the start index are shifted, but a later read
                // of the null table would throw unless size is 1.
                value += size
                index++
            }
            var position = 0
            while (true) {
                val next = position + 1
                out[position] = value.toByte()
                if (next == size) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += source!![index]
                index++
                position = next
            }
        }
    }
}
