/*
 * Drives a screen that shows a card's direct-deposit account and routing numbers, putting a
 * step-up challenge in front of the lookup when the card's group properties call for one. bind
 * stores the instrument, reads an enable flag from cardGroupProperties, then either starts the
 * lookup at once or publishes a StepUpInfo whose observer starts it after a successful challenge.
 * Lookups flow from lookupTrigger through a switchMap onto the repository, and each result becomes
 * either an AccountInfo or an error message. Challenge failures are mapped onto errorMessage or
 * loadingFlow. bind must be called before anything reads the lateinit paymentInstrument.
 */
package com.pelvinex.android.vdca.app.display

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.accountinfo.AccountField
import com.pelvinex.android.vdca.app.accountinfo.AccountInfo
import com.pelvinex.android.vdca.app.cardstatus.CardStatusRepository
import com.pelvinex.android.vdca.app.cipher.CipherCursor
import com.pelvinex.android.vdca.app.directdeposit.DirectDepositInformation
import com.pelvinex.android.vdca.app.directdeposit.PlainTextAccountInfo
import com.pelvinex.android.vdca.app.events.CardObserver
import com.pelvinex.android.vdca.app.events.ErrorType
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.VCVError
import com.pelvinex.android.vdca.app.events.VCVStepUpResponse
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.stepup.StepUpInfo
import com.pelvinex.android.vdca.app.stepup.StepUpManager
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Gets the card-status repository and a string resource helper by injection; all user-facing text
 * comes from resourceProvider.
 */
class PaymentInstrumentViewModel @Inject constructor(
    private val repository: CardStatusRepository,
    private val resourceProvider: ResourceHelper
) : ViewModel() {


    /* --------------------------- Card Related Details ---------------------------*/
    private lateinit var paymentInstrument: PaymentInstrument
    /**
     * Defaults to true; only readEnabledFlag changes it, so a card without the matching property
     * still goes through step-up whenever a type is resolved.
     */
    private var isEnabled = true

    private lateinit var paymentFlow: ScreenName

    /* ------------------------------- Live Data ----------------------------------*/
    private val lookupTrigger = SingleLiveEvent<String>()
    /**
     * Its only source is the repository chain added in init; it stays publicly mutable, and
     * accountDetails2 gives a read-only view of it.
     */
    val accountDetails = MediatorLiveData<AccountInfo>()
    val errorMessage = MutableLiveData<String>()
    val uiState = MutableLiveData<StepUpInfo>()
    /**
     * Starts true so the screen shows progress until the first repository result, which always
     * sets it back to false.
     */
    val loading = MutableLiveData(true)

    /**
     * Starts false and is set to true only when the user cancels the step-up challenge.
     */
    val loadingFlow = MutableStateFlow(false)

    /**
     * Wires the chain once: each new id on lookupTrigger makes switchMap drop the previous
     * repository LiveData and observe getCardStatus for the new id, and the mediator hands each
     * emission to handleAccountResult.
     */
    init {
        lookupTrigger.switchMap { paymentInstrumentId ->
            repository.getCardStatus(paymentInstrumentId)
        }.let { result ->
            accountDetails.addSource(result, Observer { r ->
                handleAccountResult(r)
            })
        }
    }

    /**
     * Fields are assigned first because readEnabledFlag and updateUiState both read
     * paymentInstrument.
     */
    fun bind(paymentInstrument: PaymentInstrument, paymentFlow: ScreenName) {
        this.paymentInstrument = paymentInstrument
        this.paymentFlow = paymentFlow
        // Must run before updateUiState, which reads isEnabled to choose between a challenge and a
        // direct lookup.
        readEnabledFlag()
        updateUiState()
    }

    private fun updateUiState() {
        // The result is cast to StepUpType?, which only the first branch of dispatch returns; null
        // means no recognised step-up type among the card's properties.
        val paymentType = dispatch(
            arrayOf<Any?>(this),
            1593536510,
            -1593536509,
            System.identityHashCode(this)
        ) as StepUpType?
        val paymentTypeLocal = paymentType
        // Without a challenge type, or with step-up turned off, the account lookup starts straight
        // away.
        if (paymentTypeLocal == null || !isEnabled) {
            publishAccountNumber()
        } else {
            // Captured so the anonymous observer can reach the view model, since this inside the
            // object expression refers to the observer.
            val self = this
            uiState.value = StepUpInfo(
                object : CardObserver {
                    // A successful challenge reruns the lookup, which now fetches the account
                    // details.
                    override fun dispatchResult(value: VCVStepUpResponse) {
                        self.refresh()
                    }

                    // A failed or cancelled challenge is mapped to UI state by notifyFlowEvent.
                    override fun dispatchError(value: VCVError) {
                        self.notifyFlowEvent(value)
                    }
                },
                paymentInstrument.cardId,
                decryptString("", 3).intern(),
                paymentTypeLocal,
                StepUpManager.getCardGroupDefaultLocale2(),
                StepUpManager.toPropertyList(paymentInstrument.cardGroupProperties)
            )
        }
    }


    /**
     * Scans every property without breaking, so the last matching one wins; toBoolean gives true
     * only for "true" in any case, and anything else, null included, turns step-up off.
     */
    private fun readEnabledFlag() {
        paymentInstrument.cardGroupProperties?.let { it ->
            for (property in it) {
                if (property.propertyTypeName == decryptString(
                        "",
                        19
                    ).intern()
                ) {
                    isEnabled = property.propertyTypeValue.toBoolean()
                }
            }
        }
    }

    /**
     * SUCCESS with accountInfo publishes raw and labelled numbers; SUCCESS without it shows the
     * generic technical error; ERROR shows the error's localized message, which may be null; any
     * other status only clears loading.
     */
    private fun handleAccountResult(result: Resource<DirectDepositInformation>) {
        val data = result.data
        when {
            result.status == Resource.Status.SUCCESS -> {
                data?.accountInfo?.let {
                    accountDetails.value = AccountInfo(
                        it.accountNumber,
                        it.routingNumber,
                        formatAccountField(AccountField.ACCOUNT_NUMBER, it),
                        formatAccountField(AccountField.ROUTING_NUMBER, it)
                    )
                } ?: run {
                    errorMessage.value = resourceProvider.getString(R.string.technical_error_message)
                }
            }
            result.status == Resource.Status.ERROR -> {
                errorMessage.value = result.error?.localizedMessage
            }
        }
        loading.value = false
    }
    /**
     * Each labelled value is the label string followed by the spaced-out digits, so an account
     * number "1234" shows as the account-number label plus "1 2 3 4".
     */
    private fun formatAccountField(field: AccountField, info: PlainTextAccountInfo): String {
        return when (field) {
            AccountField.ACCOUNT_NUMBER -> {
                "${resourceProvider.getString(R.string.dda_account_number)}${
                    formatText(
                        info.accountNumber
                    )
                }"
            }
            AccountField.ROUTING_NUMBER -> {
                "${resourceProvider.getString(R.string.dda_routing_number)}${
                    formatText(
                        info.routingNumber
                    )
                }"
            }
        }
    }



    /**
     * Setting the card id on lookupTrigger makes the init chain request fresh card status for that
     * id.
     */
    private fun publishAccountNumber() {
        lookupTrigger.value = paymentInstrument.cardId
    }

    /**
     * Called after a successful challenge; it repeats the same lookup that the no-challenge path
     * uses.
     */
    private fun refresh() {
        publishAccountNumber()
    }

    /**
     * Passes the view model and the error to dispatch, whose final branch reads args[1] as a
     * VCVError and sets either loadingFlow or errorMessage.
     */
    private fun notifyFlowEvent(error: VCVError) {
        dispatch(arrayOf<Any?>(this, error), -228040598, 228040598, System.identityHashCode(this))
    }

    /**
     * These read-only views expose the mutable holders above without letting observers write to
     * them.
     */
    val accountDetails2: LiveData<AccountInfo>
        get() = accountDetails

    val uiState2: LiveData<StepUpInfo>
        get() = uiState

    val errorMessage2: LiveData<String>
        get() = errorMessage

    val loading2: LiveData<Boolean>
        get() = loading

    val loadingFlow2: StateFlow<Boolean>
        get() = loadingFlow

    /**
     * Makes the same dispatch call as updateUiState and returns the resolved step-up type, or
     * null.
     */
    private fun resolvePaymentType(): StepUpType? {
        return dispatch(arrayOf<Any?>(this), 1593536510, -1593536509, System.identityHashCode(this)) as StepUpType?
    }

    /**
     * The constants and helpers here are shared by every instance; dispatch reaches instance state
     * only through the view model passed in args.
     */
    companion object {
        private const val MIX_KEY_FIRST = '\u3327'
        private const val ROUND_KEY_FIRST = '\u803d'
        private const val MIX_KEY_SECOND = '\ucdbc'
        private const val ROUND_KEY_SECOND = '\u57f9'

        private val methodNameTable = byteArrayOf()

        /**
         * Routes through dispatch and casts to String, which only the branch calling spaceOutChars
         * returns; the current time is passed as the hash argument.
         */
        private fun formatText(s: String): String {
            return dispatch(arrayOf<Any?>(s), 1612346518, -1612346516, System.currentTimeMillis().toInt()) as String
        }

        /**
         * Puts a single space between characters and none before the first: "021" folds to "0",
         * then "0 2", then "0 2 1"; an empty string stays empty.
         */
        private fun spaceOutChars(args: Array<Any?>): String {
            var index = 0
            return (args[0] as String)
                .asIterable()
                .fold("") { spaced, ch -> if (index++ > 0) "$spaced $ch" else "$spaced$ch" }
        }

        // Selects one of the merged helper bodies by a value derived from the three keys.
        private fun dispatch(args: Array<Any?>, id: Int, key: Int, hash: Int): Any? {
            val notKey = key.inv()
            val notHash = hash.inv()
            // The selector is computed from all three arguments; the cast each caller applies
            // (StepUpType?, String or none) shows which branch it relies on.
            val selector = id * 46 + key * 46 +
                ((notKey or notHash).inv() or id) * -90 +
                ((key or id).inv() or (notKey or hash).inv()) * -45 +
                ((id or notHash).inv() or ((id.inv() or hash).inv() or notKey)) * 45
            when (selector) {
                // Finds a property with the matching name, logs its value, then maps that value to
                // a StepUpType; the hashCode switch picks a candidate and the string equality
                // confirms it.
                1 -> {
                    val viewModel = args[0] as PaymentInstrumentViewModel
                    viewModel.paymentInstrument.cardGroupProperties?.let {
                        for (property in it) {
                            if (property.propertyTypeName == decryptString("", 14).intern()) {
                                // The raw property value is written through HttpLogger before it
                                // is matched.
                                HttpLogger.log("" + property.propertyTypeValue)
                                val value = property.propertyTypeValue
                                if (value != null) {
                                    when (value.hashCode()) {
                                        51202 -> if (value == decryptString("", 3).intern()) return StepUpType.ThreeDS
                                        74186 -> if (value == decryptString("", 3).intern()) return StepUpType.KBA
                                        78603 -> if (value == decryptString("", 3).intern()) return StepUpType.OTP
                                    }
                                }
                            }
                        }
                    }
                }

                // Formatting branch used by formatText; it returns the spaced-out form of args[0].
                2 -> {
                    return spaceOutChars(args)
                }

                else -> {
                    // Error branch: a user cancel raises loadingFlow, a network failure shows the
                    // retry message, and every other error type shows the generic technical
                    // message.
                    val viewModel = args[0] as PaymentInstrumentViewModel
                    val error = args[1] as VCVError
                    when (error.type) {
                        ErrorType.UserCancelled -> {
                            viewModel.loadingFlow.value = true
                        }
                        ErrorType.NetworkFailure -> {
                            viewModel.errorMessage.value = viewModel.resourceProvider.getString(R.string.error_network_unavailable_try_again)
                        }
                        else -> {
                            viewModel.errorMessage.value = viewModel.resourceProvider.getString(R.string.technical_error_message)
                        }
                    }
                }
            }
            // Reached when the first branch finds no matching property or value, and after the
            // error branch, whose callers ignore the result.
            return null
        }

        // Reverses the block cipher applied to embedded string constants, two chars at a time.
        private fun decryptString(encrypted: String, length: Int): String {
            // Decodes two chars per block with 16 rounds each; a running sum changes every round,
            // and each half is rebuilt from the other half through a reflected four-int method.
            val source = encrypted.toCharArray()
            val cursor = CipherCursor()
            val output = CharArray(source.size)
            cursor.index = 0
            val block = CharArray(2)
            while (cursor.index < source.size) {
                block[0] = source[cursor.index]
                block[1] = source[cursor.index + 1]
                var sum = 58224
                for (round in 0 until 16) {
                    val low = block[1]
                    val high = block[0]
                    val firstMix = (high.code + sum) xor
                        ((high.code shl 4) + ((MIX_KEY_FIRST.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xffff))
                    val firstShift = high.code ushr 5
                    val newLow = try {
                        // The reflected method is looked up once and cached in
                        // ReflectionCache.methodCache under a fixed key; both halves use that key,
                        // so whichever lookup runs first fills it for all later rounds.
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getScrollBarSize() shr 8),
                                -16777181 - Color.rgb(0, 0, 0),
                                ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, low.code, firstMix, firstShift, ROUND_KEY_FIRST.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the callee's exception in InvocationTargetException;
                        // rethrowing its cause surfaces the original failure.
                        throw e.cause ?: e
                    }
                    // The low half is replaced before the second mix, so the high half's update
                    // uses the new low value.
                    block[1] = newLow
                    val base = block[0]
                    val secondMix = (newLow.code + sum) xor
                        ((newLow.code shl 4) + ((MIX_KEY_SECOND.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xffff))
                    val secondShift = newLow.code ushr 5
                    val newHigh = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - Color.red(0),
                                TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, base.code, secondMix, secondShift, ROUND_KEY_SECOND.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newHigh
                    // The sum moves by a fixed step after each round, so every round uses a
                    // different value.
                    sum -= 40503
                }
                output[cursor.index] = block[0]
                output[cursor.index + 1] = block[1]
                // cursor.index changes only through this reflected call, invoked with the cursor
                // as both arguments, so the loop relies on it to advance to the next block.
                try {
                    var method = ReflectionCache.methodCache[-937935772]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val holder = ReflectionCache.loadClass(
                            1144 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (MotionEvent.axisFromString("") + 24943).toChar()
                        ) as Class<*>
                        method = holder.getMethod(buildMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are returned, trimming the decoded output to the
            // requested size.
            return String(output, 0, length)
        }

        // Builds a reflective method name from the byte table.
        private fun buildMethodName(offset: Byte, halfLength: Int, start: Short): String {
            // Each char is the previous value plus the next table byte, read from offset*3+4; with
            // the (0, 0, 0) arguments used above, last is 0, so one char of value 114 is emitted
            // and the table is never read.
            var value = start * 4 + 114
            val table = methodNameTable
            val last = halfLength * 2
            var tableIndex = offset * 3 + 4
            val bytes = ByteArray(last + 1)
            var index = -1
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Bytes are widened as unsigned values, so each stored byte maps to a char
                    // from 0 to 255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += table[tableIndex]
                tableIndex++
            }
        }
    }
}
