/*
 * Drives a card details screen: loadCardDetails fetches details for a request on an IO coroutine
 * and publishes the result, the loading flags and error events through LiveData, and a successful
 * fetch starts a countdown whose ticks post short and long timer text and whose end reports a
 * screen timeout. The text getters read the current card details to build display strings.
 * updateStatus, onCancelClicked and the timer's finish each send a tracking event that carries the
 * shared statusLabel. Log messages, separators, the countdown pattern and tracking fields are
 * built at runtime by private decoders in the two companion objects, which write into one-slot
 * output arrays and call helper methods looked up by reflection and cached in ReflectionCache. The
 * countdown length comes from the companion-wide timeoutSeconds, which init updates before it
 * builds the timer.
 */
package com.pelvinex.android.vdca.app.carddetails2

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.callbacks.ListenerHolder
import com.pelvinex.android.vdca.app.callbacks.SingleEventLiveData
import com.pelvinex.android.vdca.app.error2.ErrorMapper
import com.pelvinex.android.vdca.app.feature2.toAlertDialogUseCase
import com.pelvinex.android.vdca.app.feature2.AlertErrors
import com.pelvinex.android.vdca.app.feature2.CountdownTimer
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogBuilder.AlertDialogUseCase
import com.pelvinex.android.vdca.app.helpers.CardDetailsViewModelHelpers
import com.pelvinex.android.vdca.app.loader.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.request2.CardDetailsRequest2
import com.pelvinex.android.vdca.app.request2.CardDetailsAction
import com.pelvinex.android.vdca.app.request2.RequestFactory
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.telemetry2.EventTracker
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.OffsetDecoder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardFeatureui.ExitType as ScreenCallbacksAlias
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsResponse
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.displayCardService.model.VDCCardDetails
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model.CardDetailsRequest
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * application supplies resource strings and the context for the card art helper. timeout is in
 * seconds and is read only in init, so a different countdown length needs a new instance.
 */
class CardDetailsViewModel(
    application: Application,
    timeout: Int
) : AndroidViewModel(application) {

    private val applicationContext = application
    /**
     * Errors left that still get a retry dialog. Each error result decrements it while it is
     * positive, so starting from 2 the first two errors post errorEvent and every later one posts
     * dismissErrorEvent.
     */
    private var retryCount = 2

    /**
     * One-shot signal with no payload, fired through notifyChanged by notifyError and by the
     * timer's onFinish.
     */
    private val completionEvent = SingleEventLiveData<Unit>()
    fun getCompletionEvent(): SingleEventLiveData<Unit> = completionEvent

    /**
     * Holds the fetched details and is assigned with setValue on the main thread after a
     * successful fetch. The text getters read its current value synchronously, so before any
     * success they see null and their optional parts become the text "null" or are left out.
     */
    private val cardDetailsLiveData = MutableLiveData<VDCCardDetails>()
    fun getCardDetailsLiveData(): MutableLiveData<VDCCardDetails> = cardDetailsLiveData

    /**
     * Set true after a successful fetch and false after an error result; nothing else in the class
     * writes it.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()
    fun getLoadingState(): LiveData<Boolean> = loadingLiveData

    /**
     * Posted true when a load starts and false when a success or error result comes back.
     * onCancelClicked reads its current value to tell whether a load is still running. A result
     * that is neither success nor error leaves it true.
     */
    private val loadingEvent = SingleEventLiveData<Boolean>()
    fun getLoadingEvent(): SingleEventLiveData<Boolean> = loadingEvent

    /**
     * Error dialogs that offer a retry, posted only while retryCount is still positive.
     */
    private val errorEvent = SingleEventLiveData<AlertErrors.AlertErrorType>()
    fun getErrorEvent(): SingleEventLiveData<AlertErrors.AlertErrorType> = errorEvent

    /**
     * Final error posted once the retry budget is used up; its use case is always
     * GENERIC_API_ERROR_WITH_DISMISS.
     */
    private val dismissErrorEvent = SingleEventLiveData<AlertErrors.AlertErrorType>()
    fun getDismissErrorEvent(): SingleEventLiveData<AlertErrors.AlertErrorType> = dismissErrorEvent

    /**
     * Minutes-and-seconds text from formatCountdown, posted when the countdown starts and on every
     * tick.
     */
    private val timerShortText = SingleEventLiveData<String>()
    fun getTimerShortText(): SingleEventLiveData<String> = timerShortText

    /**
     * Worded countdown text from formatCountdownText, posted alongside timerShortText.
     */
    private val timerLongText = SingleEventLiveData<String>()
    fun getTimerLongText(): SingleEventLiveData<String> = timerLongText

    /**
     * Built once per instance with the trace id current at construction. It maps API errors in
     * fetchAndPublish and the user-cancel code in onCancelClicked.
     */
    private val errorMapper = ErrorMapper(SdkFacade.handler.traceId())

    /**
     * Last argument of every tracking event sent by updateStatus, onCancelClicked and the timer's
     * onFinish. init gives it a first value and each updateStatus call replaces it, so later
     * events reuse whatever the latest status chose.
     */
    private var statusLabel: String

    /**
     * Request object for the current load, replaced by each loadCardDetails call before its
     * coroutine starts. fetchAndPublish reads it only after logging, so a second load started in
     * between can make the earlier coroutine use the newer request.
     */
    private lateinit var repositoryHolder: CardDetailsRequest2
    /**
     * Callback handed to the timer; it holds this view model so ticks and the finish can post text
     * and read statusLabel.
     */
    private var timerListener: CountdownTimer.TimerCallback
    /**
     * Created once in init with the duration in effect at that moment and a 1000 ms interval.
     * startCountdown starts it after each successful fetch, and only onCancelClicked cancels it.
     */
    private var countDownTimer: CountdownTimer

    /**
     * The steps run in this order because statusLabel needs a value, the listener must exist
     * before the timer that receives it, and timeoutSeconds must be updated before the timer's
     * duration is computed. For example a timeout of 30 gives a 30000 ms timer ticking every 1000
     * ms, while 0 uses the stored value, which is 60 unless an earlier instance changed it.
     */
    init {
        // The decoders return through this one-element array: they write the decoded text into
        // slot 0, which is then cast to String.
        val label = arrayOfNulls<Any>(1)
        decryptKeyed("", 220744249 - View.combineMeasuredStates(0, 0), "", Color.argb(0, 0, 0, 0).toChar(), "", label)
        statusLabel = (label[0] as String).intern()
        timerListener = TimerTickListener(this)
        // The timeout is kept for the whole process; 0 keeps the last one.
        if (timeout != 0) {
            timeoutSeconds = timeout
        }
        countDownTimer = CountdownTimer(timeoutSeconds * 1000L, 1000L, timerListener)
    }

    /**
     * Starts with the card number label and a space, then copies at most the first 16 characters
     * of the card number and puts the decoded text between each pair of neighbouring characters.
     * For the number "1234" the result is the label, a space, then 1, text, 2, text, 3, text, 4.
     * With no details or no card number, only the label and the space are returned.
     */
    fun getCardNumberText(): String {
        val sb = StringBuilder()
        sb.append(applicationContext.getString(R.string.vdc_card_number) + " ")
        // null when the details or the card number are missing, which skips the loop entirely.
        val upper = cardDetailsLiveData.value?.cardNumber?.let { Math.min(it.length, 16) }
        if (upper != null) {
            for (i in 0 until upper) {
                sb.append(cardDetailsLiveData.value?.cardNumber?.get(i))
                // Skipping the last index keeps the decoded text from trailing the number.
                if (i != upper - 1) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val length = PointF.length(0.0f, 0.0f)
                    val separator = arrayOfNulls<Any>(1)
                    decryptSequence(
                        elapsedRealtime.sign - 57,
                        (ViewConfiguration.getTapTimeout() shr 16).toByte(),
                        1876370549 - Color.green(0),
                        (39 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toShort(),
                        TextUtils.getCapsMode("", 0, 0) - 1487094223,
                        separator
                    )
                    sb.append((separator[0] as String).intern())
                }
            }
        }
        return sb.toString()
    }

    /** Groups up to 16 digits of the card number in blocks of four. */
    fun formatCardNumber(cardNumber: String?): String {
        // A null number returns an empty string, and any characters past the sixteenth are
        // dropped.
        val builder = StringBuilder()
        if (cardNumber != null) {
            val upper = Math.min(cardNumber.length, 16)
            for (i in 0 until upper) {
                builder.append(cardNumber[i])
                // A separator follows every fourth character unless that character is the last one
                // kept. For "1234567812345678" separators go after indices 3, 7 and 11 but not
                // after 15. For an eight-character number a separator goes only after index 3.
                if ((i + 1) % 4 == 0 && i != upper - 1) {
                    val minVolume = AudioTrack.getMinVolume()
                    val separator = arrayOfNulls<Any>(1)
                    decryptSequence(
                        TextUtils.lastIndexOf("", '0', 0, 0) - 55,
                        TextUtils.getOffsetAfter("", 0).toByte(),
                        1876370549 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (39 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toShort(),
                        -1487094224 - TextUtils.indexOf("", '0'),
                        separator
                    )
                    builder.append((separator[0] as String).intern())
                }
            }
        }
        return builder.toString()
    }

    fun getSecurityCodeText(): String {
        // Joins the security code label, a space and the cvv; missing details or a missing cvv
        // show as "null". The joined text is the format string and gets no arguments, so it comes
        // back unchanged as long as it holds no '%' sequence.
        val base = applicationContext.getString(R.string.vdc_security_code)
        return String.format(base + " " + cardDetailsLiveData.value?.cvv)
    }

    fun getExpirationText(): String {
        // Label, month and year are joined by single spaces; if the details or the expiration are
        // missing, both parts show as "null". As in getSecurityCodeText, the joined text is used
        // as a format string with no arguments.
        val base = applicationContext.getString(R.string.vdc_expires)
        val month = cardDetailsLiveData.value?.expiration?.month
        val year = cardDetailsLiveData.value?.expiration?.year
        return String.format(base + " " + month + " " + year)
    }

    fun getCardArtUrl(): String {
        // Missing details or a missing card art URL give an empty string; otherwise the helper
        // resolves the URL with the application context.
        val url = cardDetailsLiveData.value?.cardArtUrl
        return url?.let { CardDetailsViewModelHelpers.resolveCardArtUrl(it, applicationContext) } ?: ""
    }

    private fun formatCountdown(remainingMs: Long): String {
        // Splits the remaining time into whole minutes and seconds and formats them with a decoded
        // pattern, minutes first, both as Long values. Hours are dropped by the modulo: 125000 ms
        // gives 125 s, that is 2 minutes and 5 seconds, and 3725000 ms also gives 2 minutes and 5
        // seconds, because 62 minutes wraps to 2. Fractions of a second are truncated, so 59999 ms
        // shows 59 seconds.
        val totalSecs = remainingMs / 1000
        val seconds = totalSecs % 60
        val minutes = totalSecs / 60 % 60
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val pattern = arrayOfNulls<Any>(1)
        decryptSequence(
            Color.green(0) - 48,
            (Process.getThreadPriority(0) + 20 shr 6).toByte(),
            1876370554 - (KeyEvent.getMaxKeyCode() shr 16),
            (elapsedRealtimeNanos.sign + 47).toShort(),
            -1487094232 + elapsedRealtime.sign,
            pattern
        )
        return String.format((pattern[0] as String).intern(), minutes, seconds)
    }

    fun formatCountdownText(remainingMs: Long): String {
        // Uses the same split as formatCountdown but builds words from resources with no padding.
        // For 125000 ms the result is the timer text, a space, "2" plus the minutes text, then "5"
        // plus the seconds text, with nothing between the two parts.
        val totalSecs = remainingMs / 1000
        val seconds = totalSecs % 60
        val minutes = totalSecs / 60 % 60
        val secondsText = seconds.toString() + applicationContext.getString(R.string.vdc_seconds_text)
        val minutesText = minutes.toString() + applicationContext.getString(R.string.vdc_minutes_text)
        val timerText = applicationContext.getString(R.string.vdc_timer_text)
        return "$timerText $minutesText$secondsText"
    }

    /** Maps the given status to its tracking label and reports it. */
    fun updateStatus(status: String?) {
        // The status is compared with two decoded values in turn: the first match sets one label,
        // the second match sets another, and anything else, null included, sets a third. The label
        // stays in statusLabel, so it also tags later cancel and timeout events. dispatch reaches
        // this method when its two keys add up to 1.
        val firstStatus = arrayOfNulls<Any>(1)
        decryptSequence(
            View.resolveSize(0, 0) - 54,
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte(),
            1876370596 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            ((ViewConfiguration.getTapTimeout() shr 16) - 13).toShort(),
            -1487094233 - ExpandableListView.getPackedPositionType(0L),
            firstStatus
        )
        // Kotlin == calls equals, so matching is by content and a null status never matches.
        if (status == (firstStatus[0] as String).intern()) {
            val label = arrayOfNulls<Any>(1)
            decryptKeyed("", View.getDefaultSize(0, 0) - 1119708491, "", (-16720905 - Color.rgb(0, 0, 0)).toChar(), "", label)
            statusLabel = (label[0] as String).intern()
        } else {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val secondStatus = arrayOfNulls<Any>(1)
            decryptKeyed("", 126035419 - elapsedRealtime.sign, "", (Drawable.resolveOpacity(0, 0) + 10932).toChar(), "", secondStatus)
            if (status == (secondStatus[0] as String).intern()) {
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val label = arrayOfNulls<Any>(1)
                decryptKeyed(
                    "",
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1524296835,
                    "",
                    (44216 - packedPositionForGroup.sign).toChar(),
                    "",
                    label
                )
                statusLabel = (label[0] as String).intern()
            } else {
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val label = arrayOfNulls<Any>(1)
                decryptKeyed("", TextUtils.getOffsetBefore("", 0), "", (28095 - packedPositionForChild.sign).toChar(), "", label)
                statusLabel = (label[0] as String).intern()
            }
        }
        // The category, action, label and value of the event are decoded again on every call and
        // sent with the newly chosen statusLabel.
        val category = arrayOfNulls<Any>(1)
        decryptKeyed("", 1923768658 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), "", (-1 - TextUtils.indexOf("", '0')).toChar(), "", category)
        val trackingCategory = (category[0] as String).intern()
        val action = arrayOfNulls<Any>(1)
        decryptKeyed("", 1923768657 - TextUtils.lastIndexOf("", '0', 0, 0), "", (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(), "", action)
        val trackingAction = (action[0] as String).intern()
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val label = arrayOfNulls<Any>(1)
        decryptKeyed("", elapsedCpuTime.sign - 1, "", (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(), "", label)
        val trackingLabel = (label[0] as String).intern()
        val value = arrayOfNulls<Any>(1)
        decryptKeyed("", View.combineMeasuredStates(0, 0), "", (-1 - ImageFormat.getBitsPerPixel(0)).toChar(), "", value)
        val trackingValue = (value[0] as String).intern()
        EventTracker.logEvent(trackingCategory, trackingAction, trackingLabel, trackingValue, statusLabel)
    }

    fun refreshCardDetails(request: CardDetailsRequest) {
        // Runs the same load as loadCardDetails. It leaves retryCount as it is, so repeated loads
        // share the one retry budget.
        loadCardDetails(request)
    }

    fun loadCardDetails(content: CardDetailsRequest) {
        // Posts loading true, takes a fresh GET_CARD_DETAILS request from the factory and fetches
        // on a new coroutine scope on the IO dispatcher. That scope is not bound to the view
        // model's lifecycle, so the fetch and its LiveData updates go on even after the view model
        // is cleared.
        loadingEvent.postValue(true)
        // The cast throws ClassCastException if the factory returns another request type. The
        // field is set here, before launch, because fetchAndPublish reads it.
        repositoryHolder = RequestFactory.createRequest(CardDetailsAction.GET_CARD_DETAILS) as CardDetailsRequest2
        CoroutineScope(Dispatchers.IO).launch {
            fetchAndPublish(content)
        }
    }

    private suspend fun fetchAndPublish(content: CardDetailsRequest) {
        // Runs on the IO dispatcher: it logs a decoded message, waits for the fetch, then branches
        // on the result type. Success and error results switch to the main dispatcher before
        // touching LiveData. Any other result only logs, on the IO thread, and leaves the loading
        // event at true with no error posted.
        val startMessage = arrayOfNulls<Any>(1)
        decryptKeyed("", -1 - KeyEvent.getModifierMetaStateMask().toByte(), "", Color.alpha(0).toChar(), "", startMessage)
        HttpLogger.log((startMessage[0] as String).intern())
        val result = repositoryHolder.fetchCardDetails(content)
        if (result is ApiResult.SuccessResult) {
            withContext(Dispatchers.Main) {
                val message = arrayOfNulls<Any>(1)
                decryptMasked("", intArrayOf(), true, message)
                HttpLogger.log((message[0] as String).intern())
                getLoadingEvent().postValue(false)
                // setValue must run on the main thread, which withContext provides. Because
                // setValue is synchronous, the details are already in place when startCountdown
                // runs two lines later.
                getCardDetailsLiveData().value = result.body
                loadingLiveData.postValue(true)
                // The countdown starts only here, so error results never start the timer.
                startCountdown()
            }
        } else if (result is ApiResult.ErrorResult) {
            withContext(Dispatchers.Main) {
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val message = arrayOfNulls<Any>(1)
                decryptStream("", if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1, message)
                HttpLogger.log((message[0] as String).intern())
                getLoadingEvent().postValue(false)
                loadingLiveData.postValue(false)
                // Both branches below carry the same mapped error model; only the dialog use case
                // and the event differ.
                val errorModel = errorMapper.mapError(DisplayCardErrorCode.ApiError, result.error)
                // Starting from 2: the first error leaves 1 and posts a retry dialog, and the
                // second leaves 0 and posts another. The third and every later error posts the
                // dismiss event, and the count stays at 0.
                if (retryCount > 0) {
                    retryCount--
                    getErrorEvent().postValue(
                        AlertErrors.AlertErrorType(
                            toAlertDialogUseCase(errorModel.type),
                            errorModel
                        )
                    )
                } else {
                    getDismissErrorEvent().postValue(
                        AlertErrors.AlertErrorType(AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS, errorModel)
                    )
                }
            }
        } else {
            // This branch stays on the IO thread and updates no LiveData.
            val message = arrayOfNulls<Any>(1)
            decryptKeyed("", (KeyEvent.getMaxKeyCode() shr 16) - 1229302415, "", View.combineMeasuredStates(0, 0).toChar(), "", message)
            HttpLogger.log((message[0] as String).intern())
        }
    }

    fun onCancelClicked() {
        // Sends a tracking event tagged with statusLabel, then takes one of two paths. If the
        // loading event currently reads true, the listener gets the mapped UserCancelled error
        // model and the method returns without cancelling the countdown. Otherwise the countdown
        // is cancelled and the listener is told the user left with a UserCancelled exit. A missing
        // listener only skips the callback.
        val category = arrayOfNulls<Any>(1)
        decryptSequence(
            -54 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte(),
            1876370633 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            (-70 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toShort(),
            -1487094177 + TextUtils.getOffsetAfter("", 0),
            category
        )
        val trackingCategory = (category[0] as String).intern()
        val action = arrayOfNulls<Any>(1)
        decryptKeyed("", AndroidCharacter.getMirror('0').code - 48, "", ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 53929).toChar(), "", action)
        val trackingAction = (action[0] as String).intern()
        val label = arrayOfNulls<Any>(1)
        decryptSequence(
            -54 - KeyEvent.getModifierMetaStateMask().toByte(),
            (ViewConfiguration.getEdgeSlop() shr 16).toByte(),
            1876370615 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            (Color.blue(0) - 13).toShort(),
            -1487094175 - (ViewConfiguration.getLongPressTimeout() shr 16),
            label
        )
        val trackingLabel = (label[0] as String).intern()
        val value = arrayOfNulls<Any>(1)
        decryptKeyed("", AndroidCharacter.getMirror('0').code - 48, "", Gravity.getAbsoluteGravity(0, 0).toChar(), "", value)
        val trackingValue = (value[0] as String).intern()
        EventTracker.logEvent(trackingCategory, trackingAction, trackingLabel, trackingValue, statusLabel)
        // loadingEvent is updated with postValue, so its value can lag for a moment right after
        // loadCardDetails is called or right after a result is posted.
        if (loadingEvent.value == true) {
            val listener = ListenerHolder.listener.get()
            if (listener != null) {
                listener.onModelUpdated(errorMapper.mapError(DisplayCardErrorCode.UserCancelled))
            }
            return
        }
        countDownTimer.cancel()
        val listener = ListenerHolder.listener.get()
        listener?.onFeatureChanged(VDCCardDetailsResponse(ScreenCallbacksAlias.UserCancelled))
    }

    private fun startCountdown() {
        // Posts the full timeout as the first texts before the timer starts, so the screen shows
        // the starting value before the first tick; 60 seconds shows as 1 minute and 0 seconds.
        // The timeout is also logged as plain digits.
        timerShortText.postValue(formatCountdown(timeoutSeconds * 1000L))
        timerLongText.postValue(formatCountdownText(timeoutSeconds * 1000L))
        HttpLogger.log("" + timeoutSeconds + "")
        countDownTimer.start()
    }

    fun notifyError(error: VDCError2) {
        // Forwards the error to the listener when one is registered, then fires completionEvent
        // whether or not a listener was there.
        val listener = ListenerHolder.listener.get()
        listener?.onModelUpdated(error)
        completionEvent.notifyChanged()
    }

    /**
     * Bridges timer callbacks to the view model: onTick posts both countdown texts for the
     * remaining time, and onFinish reports the timeout and closes the screen through
     * completionEvent. Because the class is nested inside the view model, it can call the private
     * formatCountdown and read statusLabel. Posting with postValue lets these callbacks run on any
     * thread.
     */
    private class TimerTickListener(private val viewModel: CardDetailsViewModel) : CountdownTimer.TimerCallback {
        override fun onTick(millisRemaining: Long) {
            // Logs the whole seconds left: both 59000 ms and 59999 ms log "59".
            HttpLogger.log("" + millisRemaining / 1000L)
            viewModel.getTimerShortText().postValue(viewModel.formatCountdown(millisRemaining))
            viewModel.getTimerLongText().postValue(viewModel.formatCountdownText(millisRemaining))
        }

        override fun onFinish() {
            // In order, it logs a decoded message, tells the listener the feature changed with
            // ScreenTimeout, sends a tracking event tagged with the view model's current
            // statusLabel, and fires completionEvent last. A missing listener skips only the
            // callback.
            val message = arrayOfNulls<Any>(1)
            decryptPaired((ViewConfiguration.getTouchSlop() shr 8) + 18, "", (TextUtils.indexOf("", "") + 91).toByte(), message)
            HttpLogger.log((message[0] as String).intern())
            val listener = ListenerHolder.listener.get()
            listener?.onFeatureChanged(VDCCardDetailsResponse(ScreenCallbacksAlias.ScreenTimeout))
            val category = arrayOfNulls<Any>(1)
            decryptPaired(
                11 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                "",
                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 69).toByte(),
                category
            )
            val trackingCategory = (category[0] as String).intern()
            val action = arrayOfNulls<Any>(1)
            decryptPaired(KeyEvent.getModifierMetaStateMask().toByte() + 8, "", ((KeyEvent.getMaxKeyCode() shr 16) + 44).toByte(), action)
            val trackingAction = (action[0] as String).intern()
            val label = arrayOfNulls<Any>(1)
            decryptPaired(10 - Gravity.getAbsoluteGravity(0, 0), "", (114 - TextUtils.lastIndexOf("", '0')).toByte(), label)
            val trackingLabel = (label[0] as String).intern()
            val value = arrayOfNulls<Any>(1)
            decryptPaired(12 - ExpandableListView.getPackedPositionType(0L), "", (Gravity.getAbsoluteGravity(0, 0) + 126).toByte(), value)
            val trackingValue = (value[0] as String).intern()
            EventTracker.logEvent(trackingCategory, trackingAction, trackingLabel, trackingValue, viewModel.statusLabel)
            viewModel.getCompletionEvent().notifyChanged()
        }

        /**
         * Tables and keys for decryptPaired and decodeListenerName, shared by every listener
         * instance in the process.
         */
        companion object {
            private var listenerNameTable: ByteArray? = byteArrayOf()
            /**
             * decryptPaired subtracts 4 from this value to get the seeds passed to
             * decodeListenerName, so with 4 the seed is 0.
             */
            private var listenerNameOffset = 4
            private var pairTable: CharArray? = charArrayOf()
            /**
             * Passed through the same reflected one-argument helper as the table characters, and
             * the result is the grid width used as columns.
             */
            private var pairTableKey = '\uf4eb'

            // Decodes an obfuscated string pair by pair against the character table.
            private fun decryptPaired(length: Int, data: String, shift: Byte, out: Array<Any?>) {
                // Works on a grid whose rows are columns characters wide, with each cell addressed
                // as row * columns + column. The table is first mapped character by character
                // through a reflected helper, the width comes from that helper applied to
                // pairTableKey, and the data is then read two characters at a time. An odd length
                // decodes its last character alone by subtracting shift. Every output character is
                // finally XORed with a fixed constant. data must hold at least length characters.
                val dataChars = data.toCharArray()
                val state = CharPermuter()
                var table = pairTable
                if (table != null) {
                    val decoded = CharArray(table.size)
                    for (i in table.indices) {
                        val value = table[i]
                        decoded[i] = try {
                            // Every reflective call here follows the same cache pattern. It looks
                            // up a fixed key, and on a miss it loads the owning class, builds the
                            // method name, fetches the method and stores it. invoke is given a
                            // null receiver, which works only for static methods.
                            var method = ReflectionCache.cache.get(-1245877677)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    934 - MotionEvent.axisFromString(""),
                                    35 - (KeyEvent.getMaxKeyCode() shr 16),
                                    (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                                ) as Class<*>
                                val seed = (listenerNameOffset - 4).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeListenerName(seed.toInt(), seed.toShort(), seed.toInt(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(-1245877677, method)
                            }
                            (method as Method).invoke(null, value.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps exceptions thrown by the helper in
                            // InvocationTargetException. Rethrowing the cause surfaces the
                            // original exception, and exceptions without a cause, such as a failed
                            // cast, are rethrown unchanged.
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                // Same helper and cache key as the table mapping above, so no new lookup is needed
                // once a table character has been mapped.
                val columns = try {
                    var method = ReflectionCache.cache.get(-1245877677)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            934 - TextUtils.indexOf("", '0', 0, 0),
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        ) as Class<*>
                        val seed = (listenerNameOffset - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeListenerName(seed.toInt(), seed.toShort(), seed.toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, pairTableKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val result = CharArray(length)
                val pairedLength: Int
                // With length 7 the character at index 6 becomes data[6] minus shift, and indices
                // 0 to 5 are decoded in pairs; with length 6 all six are paired.
                if (length % 2 != 0) {
                    pairedLength = length - 1
                    result[pairedLength] = (dataChars[pairedLength].code - shift).toChar()
                } else {
                    pairedLength = length
                }
                if (pairedLength > 1) {
                    state.index = 0
                    while (state.index < pairedLength) {
                        state.first = dataChars[state.index]
                        state.second = dataChars[state.index + 1]
                        // Two equal characters in a pair skip the grid and are each shifted down
                        // by shift.
                        if (state.first == state.second) {
                            result[state.index] = (state.first.code - shift).toChar()
                            result[state.index + 1] = (state.second.code - shift).toChar()
                        } else {
                            // The branches below read the row and column fields of state, which
                            // nothing else in this method sets. The return value of this helper is
                            // compared with secondColumn to select the first case.
                            val column = try {
                                var method = ReflectionCache.cache.get(811414467)
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        449 - (ViewConfiguration.getTapTimeout() shr 16),
                                        TextUtils.getCapsMode("", 0, 0) + 42,
                                        (21036 - TextUtils.indexOf("", "", 0)).toChar()
                                    ) as Class<*>
                                    val seed = (listenerNameOffset - 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeListenerName(seed.toInt(), seed.toShort(), (seed + 3).toByte().toInt(), name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java
                                    )
                                    ReflectionCache.cache.put(811414467, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, columns.code,
                                    state, state, columns.code,
                                    state, state, columns.code,
                                    state, state, columns.code,
                                    state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // First case: another reflected helper gives the first index, and the
                            // second character keeps its own row and column.
                            if (column == state.secondColumn) {
                                val firstIndex = try {
                                    var method = ReflectionCache.cache.get(-2055731456)
                                    if (method == null) {
                                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                        val owner = ReflectionCache.loadClass(
                                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1535,
                                            35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                            (packedPositionForChild.sign + 1).toChar()
                                        ) as Class<*>
                                        val offset = listenerNameOffset
                                        val seed = (offset - 4).toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        decodeListenerName(seed.toInt(), seed.toShort(), offset.toByte().toInt(), name)
                                        method = owner.getMethod(
                                            name[0] as String,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                        )
                                        ReflectionCache.cache.put(-2055731456, method)
                                    }
                                    (method as Method).invoke(
                                        null,
                                        state, state, columns.code, columns.code, state, state,
                                        columns.code, columns.code, state, columns.code, state
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val secondIndex = state.secondRow * columns.code + state.secondColumn
                                result[state.index] = table!![firstIndex]
                                result[state.index + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: both columns move one step left with wrap-around. With
                                // columns 5, columns 0 and 3 become 4 and 2, since (0 + 5 - 1) % 5
                                // = 4 and (3 + 4) % 5 = 2.
                                state.firstColumn = (state.firstColumn + columns.code - 1) % columns.code
                                state.secondColumn = (state.secondColumn + columns.code - 1) % columns.code
                                val firstIndex = state.firstRow * columns.code + state.firstColumn
                                val secondIndex = state.secondRow * columns.code + state.secondColumn
                                result[state.index] = table!![firstIndex]
                                result[state.index + 1] = table[secondIndex]
                            } else {
                                // Different rows and columns: each character takes the other's
                                // column on its own row. With columns 5, (row 1, column 2) and
                                // (row 3, column 0) give indices 1 * 5 + 0 = 5 and 3 * 5 + 2 = 17.
                                val firstIndex = state.firstRow * columns.code + state.secondColumn
                                val secondIndex = state.secondRow * columns.code + state.firstColumn
                                result[state.index] = table!![firstIndex]
                                result[state.index + 1] = table[secondIndex]
                            }
                        }
                        state.index += 2
                    }
                }
                // The XOR covers every character, including an odd trailing one that was already
                // shifted.
                for (i in 0 until length) {
                    result[i] = (result[i].code xor 0x359a).toChar()
                }
                out[0] = String(result)
            }

            // Builds a reflective method name from the name table.
            private fun decodeListenerName(first: Int, second: Short, third: Int, out: Array<Any?>) {
                // Builds a name of first * 4 + 1 bytes. The first byte is third * 2 + 103, and
                // each later byte is the previous value minus the table byte at the next position,
                // starting from second * 3 + 4. With first 0, which decryptPaired passes while
                // listenerNameOffset is 4, the loop stores one byte and returns before reading the
                // table. Bytes become characters through & 0xff, giving codes 0 to 255.
                val table = listenerNameTable
                val lastIndex = first * 4
                var position = second * 3 + 4
                var value = third * 2 + 103
                val bytes = ByteArray(lastIndex + 1)
                var index: Int
                // With a null table the start value is mirrored around lastIndex and the position
                // moves on by one. Any name longer than one byte still reads the table, so a null
                // table allows only a single-byte name.
                if (table == null) {
                    value = -value + lastIndex
                    position++
                    index = 0
                } else {
                    index = 0
                }
                while (true) {
                    bytes[index] = value.toByte()
                    val next = index + 1
                    if (index == lastIndex) {
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    value = -table!![position] + value
                    position++
                    index = next
                }
            }
        }
    }

    /**
     * State for the view model's decoders plus the dispatch entry point; every field here is
     * shared by all instances in the process.
     */
    companion object {
        /**
         * Hands out the screen's model members by number (the sum of the two keys): 0 the long countdown text,
         * 1 updateStatus(args[1]), 3 the expiration text, 5 the short countdown text.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            // args[0] must be the view model or the cast throws. For the sum 1, args[1] is the
            // status and the call returns Unit. For example first 2 and second 3 add up to 5,
            // which returns the short countdown text. Any other sum returns null without touching
            // the view model.
            val viewModel = args[0] as CardDetailsViewModel
            return when (first + second) {
                0 -> viewModel.getTimerLongText()
                1 -> viewModel.updateStatus(args[1] as String?)
                3 -> viewModel.getExpirationText()
                5 -> viewModel.getTimerShortText()
                else -> null
            }
        }

        /**
         * Source bytes for decodeName; its size also serves as the shift in one of decryptKeyed's
         * reflective lookups.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        /**
         * These three values are combined into the XOR mask in decryptKeyed. Each one is XORed
         * with a fixed 64-bit constant before use, and the int and char forms are narrowed first.
         */
        private var xorKeyLong: Long = -4401602456711640011L
        private var xorKeyInt: Int = -449360843
        private var xorKeyChar: Char = '\u7a0d'
        /**
         * Keys for decryptSequence: xorKeyD offsets table positions, xorKeyE enters the length,
         * and xorKeyF goes to the first-character helper. Each is XORed with a fixed constant
         * where it is read.
         */
        private var xorKeyD: Int = -135094694
        private var xorKeyE: Int = -1353588806
        private var xorKeyF: Int = 1064895528
        /**
         * Byte source for decryptSequence; when byteTable is null, shortTable is read instead.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        private var shortTable: ShortArray? = null
        /**
         * Countdown length in seconds, shared by all instances. init reads it to size the timer,
         * and startCountdown reads it for the first texts.
         */
        private var timeoutSeconds = 60

        /**
         * Used twice in decryptStream: XORed with a constant as the permutation key, and unchanged
         * as an argument to the per-character helper.
         */
        private var streamKey = -386304997871167862L
        private var streamNameTable: ByteArray? = byteArrayOf()
        /**
         * Source for decryptMasked. maskedNameTable feeds decodeMaskedName, and its size sets the
         * parameters of one name lookup.
         */
        private var maskedTable: CharArray? = charArrayOf()
        private var maskedNameTable: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string from key, table and data characters; helper methods are resolved by reflection.
        private fun decryptKeyed(keyText: String, keyShift: Int, tableText: String, keySeed: Char, data: String, out: Array<Any?>) {
            // Empty data returns an empty result before any other work. For other data, the key
            // text needs at least four characters and the table text at least three, because
            // key[0] is reseeded, table[2] is shifted and key[index % 4] is read. Shorter input
            // throws ArrayIndexOutOfBoundsException.
            if (data == "") { out[0] = ""; return }
            val dataChars = data.toCharArray()
            val tableChars = tableText.toCharArray()
            val keyChars = keyText.toCharArray()
            val state = CipherState()
            // key and table are private copies, so the rewrites of single characters below change
            // only this call's working state.
            val keyLength = keyChars.size
            val key = CharArray(keyLength)
            val tableLength = tableChars.size
            val table = CharArray(tableLength)
            System.arraycopy(keyChars, 0, key, 0, keyLength)
            System.arraycopy(tableChars, 0, table, 0, tableLength)
            key[0] = (key[0].code xor keySeed.code).toChar()
            table[2] = (table[2].code + keyShift).toChar()
            val dataLength = dataChars.size
            val result = CharArray(dataLength)
            state.index = 0
            // The loop produces one output character per data character. Each step asks two
            // reflected helpers for a row index and a column index computed from state, and a
            // third helper updates state from the mixed key value and the row character.
            while (state.index < dataLength) {
                val rowIndex = try {
                    var method = ReflectionCache.cache.get(-134573372)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(
                            1890 - (Process.myTid() shr 22),
                            36 - elapsedRealtimeNanos.sign,
                            (633 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 5, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val columnIndex = try {
                    var method = ReflectionCache.cache.get(1197667147)
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val length = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            elapsedCpuTime.sign + 311,
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 34,
                            (View.MeasureSpec.makeMeasureSpec(0, 0) + 27612).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 3, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // At index 5 the key character used is key[5 % 4] = key[1], multiplied by 32718.
                val rowMix = key[state.index % 4].code * 32718
                val rowChar = table[rowIndex]
                try {
                    var method = ReflectionCache.cache.get(326162110)
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.loadClass(
                            1108 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            36 - elapsedCpuTime.sign,
                            (Process.getGidForName("") + 42736).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, nameTable!!.size.toByte().toInt(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, rowMix, rowChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val columnMix = key[columnIndex].code * 32718
                val columnChar = table[rowIndex]
                val mixedChar = try {
                    var method = ReflectionCache.cache.get(115901644)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        method = (ReflectionCache.loadClass(
                            elapsedRealtimeNanos.sign + 102,
                            34 - ExpandableListView.getPackedPositionChild(0L),
                            (MotionEvent.axisFromString("") + 1).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(115901644, method)
                    }
                    (method as Method).invoke(null, columnMix, columnChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The column position gets a new table character and a new key character from
                // state.key, so each step sees a key and table changed by the earlier steps.
                table[columnIndex] = mixedChar
                key[columnIndex] = state.key.toChar()
                val position = state.index
                val dataChar = dataChars[state.index]
                // The output character is the updated key character XOR the data character XOR
                // three values derived from xorKeyLong, xorKeyInt and xorKeyChar. The int and char
                // parts are narrowed before being widened again, and toInt().toChar() cuts the
                // result to 16 bits.
                result[position] = (key[columnIndex].code.toLong() xor dataChar.code.toLong() xor
                    (xorKeyLong xor -0x3d15a21d1ac8b3cbL) xor
                    (xorKeyInt.toLong() xor -0x3d15a21d1ac8b3cbL).toInt().toLong() xor
                    (xorKeyChar.code.toLong() xor -0x3d15a21d1ac8b3cbL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Decodes an obfuscated string by walking the byte table; helper methods are resolved by reflection.
        private fun decryptSequence(lengthSeed: Int, mask: Byte, step: Int, offset: Short, start: Int, out: Array<Any?>) {
            // A non-null empty byteTable returns an empty result at once; a null one carries on
            // and later reads shortTable. A reflected helper gives the length, and -1 means the
            // length is stored in the table. The first character comes from another helper. Each
            // later one is the previous character plus a table value read backwards from
            // state.position, adjusted by offset and XORed with mask. A length of zero or less
            // gives an empty string.
            if (byteTable?.isEmpty() == true) { out[0] = ""; return }
            val state = DecodeState()
            val builder = StringBuilder()
            val lengthKey = xorKeyE
            var length = try {
                // The same cache key is used for the table index lookup below, so whichever lookup
                // runs first provides the method for both.
                var method = ReflectionCache.cache.get(846770629)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ReflectionCache.loadClass(
                        936 - globalActionKeyTimeout.sign,
                        35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(846770629, method)
                }
                (method as Method).invoke(null, lengthSeed, lengthKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A stored length also adds one to the start position computed below.
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                var bytes = byteTable
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        val value = bytes[i]
                        decoded[i] = try {
                            var method = ReflectionCache.cache.get(-1246920362)
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val owner = ReflectionCache.loadClass(
                                    globalActionKeyTimeout.sign + 934,
                                    35 - Gravity.getAbsoluteGravity(0, 0),
                                    (TextUtils.lastIndexOf("", '0') + 1).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0x36, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    bytes = decoded
                }
                if (bytes != null) {
                    val table = byteTable
                    val tableKey = xorKeyD
                    val tableIndex = try {
                        var method = ReflectionCache.cache.get(846770629)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                935 - View.combineMeasuredStates(0, 0),
                                35 - View.resolveSizeAndState(0, 0, 0),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(846770629, method)
                        }
                        (method as Method).invoke(null, start, tableKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The stored length is read from byteTable at an index derived from start,
                    // XORed with a fixed constant and offset by the xorKeyE term. The final toByte
                    // keeps it in the range -128 to 127.
                    length = ((table!![tableIndex].toLong() xor -0x36907d1250ae207dL).toInt().toByte() +
                        (xorKeyE.toLong() xor -0x36907d1250ae207dL).toInt()).toByte().toInt()
                } else {
                    // Without byteTable the stored length comes from shortTable, and the final
                    // toShort keeps it in the range -32768 to 32767.
                    length = ((shortTable!![start + (xorKeyD.toLong() xor -0x36907d1250ae207dL).toInt()].toLong() xor
                        -0x36907d1250ae207dL).toInt().toShort() +
                        (xorKeyE.toLong() xor -0x36907d1250ae207dL).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // The position starts near the far end of this string's run and counts down, so
                // the table values are read in reverse order.
                state.position = start + length - 2 + (xorKeyD.toLong() xor -0x36907d1250ae207dL).toInt() + fromTable
                val stepKey = xorKeyF
                val appended = try {
                    var method = ReflectionCache.cache.get(-219123484)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        method = (ReflectionCache.loadClass(
                            View.getDefaultSize(0, 0) + 277,
                            36 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, state, step, stepKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = byteTable
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        decoded[i] = (bytes[i].toLong() xor -0x36907d1250ae207dL).toInt().toByte()
                    }
                    bytes = decoded
                }
                // Whether bytes is null depends only on byteTable, so one table is used for the
                // whole loop.
                val fromBytes = if (bytes != null) 1 else 0
                state.index = 1
                while (state.index < length) {
                    if (fromBytes != 0) {
                        val value = (byteTable!![state.position--].toLong() xor -0x36907d1250ae207dL).toInt().toByte()
                        // Each character is a delta from the previous one. With a previous code of
                        // 500, (value + offset) as a byte equal to 7 and mask 2, the delta is 7
                        // xor 2 = 5, giving 505. toChar cuts the result to 16 bits.
                        state.current = (state.previous.code + ((value + offset).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor -0x36907d1250ae207dL).toInt().toShort()
                        state.current = (state.previous.code + ((value + offset).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    // The count starts at 1 because the first character was already appended, so
                    // the result has length characters in total.
                    state.index++
                }
            }
            out[0] = builder.toString()
        }

        // Builds a reflective method name from the name table.
        private fun decodeName(first: Byte, second: Byte, shift: Int, out: Array<Any?>) {
            // Builds a name of 1 - second * 3 bytes. The first byte is 122 - shift, and each later
            // value subtracts the table byte at the next position, starting from first * 2 + 4.
            // Every call here passes second 0, so the name is a single byte, 122 - shift, and the
            // table is never read. A positive second would make the array size negative.
            val scaled = second * 3
            val table = nameTable
            var value = 122 - shift
            var position = first * 2 + 4
            val bytes = ByteArray(1 - scaled)
            val lastIndex = 0 - scaled
            var index: Int
            // With a null table the start value becomes lastIndex minus the start position.
            if (table == null) {
                val previous = position
                index = 0
                position++
                value = lastIndex + -previous
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val next = table!![position]
                position++
                value += -next
            }
        }

        // Decodes an obfuscated string with a key stream starting after a four character header.
        private fun decryptStream(data: String, seed: Int, out: Array<Any?>) {
            // After permutation the first four characters act as a header: they are never
            // rewritten and are left out of the result, so ten permuted characters give six. Fewer
            // than four make the final String constructor throw.
            val dataChars = data.toCharArray()
            val state = OffsetDecoder()
            val chars = CharPermuter.permute(streamKey xor 0x5cfb41d05d94ffa8L, dataChars, seed)
            state.index = 4
            // The loop body never increments state.index. It advances only through the second
            // reflected helper, which receives state, so the loop ends only if that call moves the
            // index on.
            while (state.index < chars.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each character is XORed with header character index % 4; index 9, for example,
                // uses chars[1]. That value, the offset index - 4 and streamKey go to the first
                // helper, whose char replaces the character at that position.
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = streamKey
                chars[position] = try {
                    var method = ReflectionCache.cache.get(-1580678376)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            796 - Color.red(0),
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 13331).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeStreamName(0, 0, 0, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    var method = ReflectionCache.cache.get(-158238883)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                            1784 - Drawable.resolveOpacity(0, 0),
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 36,
                            (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeStreamName(1, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars, 4, chars.size - 4)
        }

        // Builds a reflective method name for the stream decoder.
        private fun decodeStreamName(first: Short, second: Int, third: Byte, out: Array<Any?>) {
            // Builds a name of 1 - third * 2 bytes. The first byte is 116 - first, and each later
            // value subtracts the table bytes read from 4 - second * 4 onward. Both callers pass
            // second and third as 0, so the name is one byte, 116 - first, and the table is not
            // read: first 0 gives 116 and first 1 gives 115.
            var value = 116 - first
            val scaled = third * 2
            val table = streamNameTable
            var position = 4 - second * 4
            val bytes = ByteArray(1 - scaled)
            val lastIndex = 0 - scaled
            var index: Int
            // With a null table the position moves on by one and the value drops by lastIndex,
            // which is 0 when third is 0.
            if (table == null) {
                index = 0
                position++
                value += -lastIndex
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val next = table!![position]
                position++
                value += -next
            }
        }

        // Decodes an obfuscated string from a slice of the character table, then rotates, reverses and shifts it.
        private fun decryptMasked(data: String, layout: IntArray, reverse: Boolean, out: Array<Any?>) {
            // Empty data returns at once. layout must hold at least four entries: start, count,
            // shift and rotation. The table is mapped through a reflected helper and count
            // characters are copied from start. Mask bytes taken from data then choose, for each
            // character, between two helpers that also see the previous decoded character. The
            // slice is then rotated left, optionally reversed, and shifted down.
            if (data == "") { out[0] = ""; return }
            val mask: ByteArray? = (data as java.lang.String).getBytes("")
            val state = DecodeState2()
            val start = layout[0]
            val count = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            var table = maskedTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    val value = table[i]
                    decoded[i] = try {
                        var method = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.loadClass(
                                AndroidCharacter.getMirror('0').code + 1772,
                                35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                TextUtils.getOffsetBefore("", 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMaskedName(3, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            var chars = CharArray(count)
            // start + count must lie within the table, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, start, chars, 0, count)
            if (mask != null) {
                val decoded = CharArray(count)
                state.index = 0
                // previous starts at code 0 and then holds each decoded character, so each step
                // depends on the one before it.
                var previous = '\u0000'
                // As in decryptStream, this loop never increments state.index itself. It relies on
                // the last reflected helper, which receives state.
                while (state.index < count) {
                    // A mask byte of exactly 1 selects the first helper, and any other value
                    // selects the second; mask needs at least count bytes.
                    if (mask[state.index].toInt() == 1) {
                        val position = state.index
                        val value = chars[state.index]
                        decoded[position] = try {
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1386 - Color.green(0),
                                    42 - Color.red(0),
                                    (ExpandableListView.getPackedPositionChild(0L) + 28912).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMaskedName(0, 0, 0, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(189005489, method)
                            }
                            (method as Method).invoke(null, value.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = state.index
                        val value = chars[state.index]
                        decoded[position] = try {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val owner = ReflectionCache.loadClass(
                                    1386 - (ViewConfiguration.getTapTimeout() shr 16),
                                    42 - TextUtils.indexOf("", "", 0),
                                    (packedPositionForChild.sign + 28912).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMaskedName(1, 0, 0, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, value.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = decoded[state.index]
                    try {
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                KeyEvent.keyCodeFromString("") + 1317,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 34,
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            // The name parameters come from the table size: first is the size as a
                            // byte, and second and third are that value minus 4.
                            val lengthByte = maskedNameTable!!.size.toByte()
                            val shifted = (lengthByte - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMaskedName(lengthByte.toShort(), shifted.toInt(), shifted, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Left rotation: with count 5 and rotation 2, "abcde" becomes "cdeab", because the
            // first two characters move to the end.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                val split = count - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so "cdeab" would become "baedc".
            if (reverse) {
                val reversed = CharArray(count)
                state.index = 0
                while (state.index < count) {
                    reversed[state.index] = chars[count - state.index - 1]
                    state.index = state.index + 1
                }
                chars = reversed
            }
            // shift equals layout[2], so each code drops by that amount; shift 3 turns code 1000
            // into 997.
            if (shift > 0) {
                state.index = 0
                while (state.index < count) {
                    chars[state.index] = (chars[state.index].code - layout[2]).toChar()
                    state.index++
                }
            }
            out[0] = String(chars)
        }

        // Builds a reflective method name for the masked decoder.
        private fun decodeMaskedName(first: Short, second: Int, third: Byte, out: Array<Any?>) {
            // Builds a name of 1 - third * 3 bytes. The first byte is first + 69, and each later
            // value adds table bytes. The position is advanced before each read, so the first byte
            // read is at 4 - second * 3 rather than 3 - second * 3. With third 0 the name is a
            // single byte and the table is not read. The array size is positive only when third is
            // 0 or less.
            var value = first + 69
            val scaled = third * 3
            val table = maskedNameTable
            var position = 3 - second * 3
            val bytes = ByteArray(1 - scaled)
            val lastIndex = 0 - scaled
            var index: Int
            // With a null table the start value becomes lastIndex plus the start position.
            if (table == null) {
                value = lastIndex + position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                position++
                val next = index + 1
                if (index == lastIndex) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += table!![position]
                index = next
            }
        }
    }
}
