/*
 * Drives the card-owner verification step: it reads a step-up request from a Bundle, fetches the
 * contacts a one-time code can be sent to, turns them into display items, and sends a code to the
 * contact the user picks. Results reach the screen through LiveData and single-shot events.
 * Failures, and the contact a code was sent to, go to the error and contact events of the shared
 * StepUpViewModel2 passed in. One loading flag guards both network calls. The request must be
 * loaded before any call that reads it. The companion object builds event names and analytics
 * labels at run time through helper methods that are looked up by reflection and cached.
 */
package com.pelvinex.android.vdca.app.stepup5

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonElement
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.cipher.CipherIndex as BlockIndex
import com.pelvinex.android.vdca.app.cipher.CipherIndex
import com.pelvinex.android.vdca.app.cipher.PairCipherState
import com.pelvinex.android.vdca.app.cipher.CipherIndex as StreamIndex
import com.pelvinex.android.vdca.app.links.AlertDialogBuilder2.AlertContent
import com.pelvinex.android.vdca.app.links.EventReporter as AnalyticsTracker
import com.pelvinex.android.vdca.app.links.SingleLiveEvent
import com.pelvinex.android.vdca.app.errors5.ApiErrorMapper as ErrorMapper
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.uiBase.LocaleUtils
import com.pelvinex.android.vdca.app.runtime.ReflectionCache as ReflectionBridge
import com.pelvinex.android.vdca.app.stepup7.StepUpFetcher as FetchContactsUseCase
import com.pelvinex.android.vdca.app.stepup7.StepUpRequest2 as SendCodeUseCase
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.CardOwnerVerificationContact
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.ContactsListViewState as ContactItem
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpMethodsRequest as ContactsRequest
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpMethodsResponse as ContactsResponse
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpGenerationRequest as SendCodeRequest
import com.pelvinex.mobileEnablement.visaInAppStepUp.TNCInfo
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpErrorType as VSUErrorType
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSURequest
import java.lang.reflect.Method
import kotlinx.coroutines.launch

/**
 * Holds per-screen state for contact selection. The StepUpViewModel2 dependency owns the error,
 * contact and dialog event streams, so the host observes outcomes there rather than here.
 */
class CardVerificationViewModel(
    private val application: Application,
    private val dependencies: StepUpViewModel2,
) : AndroidViewModel(application) {
    /**
     * Copied from the request in loadRequestFromBundle and null until then. selectContact reads
     * its agreement text and terms URL to choose between the plain phone message and the one with
     * a link.
     */
    private var tncInfo: TNCInfo? = null
    /**
     * lateinit, so getRequest, the contacts fetch and sendCode throw
     * UninitializedPropertyAccessException if neither setRequest nor a successful
     * loadRequestFromBundle has run first.
     */
    private lateinit var request: VSURequest
    /**
     * Assigned only in selectContact when the contact has the phone type. The phone message
     * builders and sendToSelectedContact read it, so they need that selection to have happened
     * first.
     */
    private lateinit var currentContact: CardOwnerVerificationContact
    /**
     * Assigned only in selectContact for contacts that are not the phone type, immediately before
     * sendVerificationCode reads it.
     */
    private lateinit var pendingContact: CardOwnerVerificationContact

    /**
     * Caches the raw contact list. refreshContacts reuses it instead of fetching again unless it
     * is empty or a reset is requested.
     */
    private val contactsLiveData = MutableLiveData<List<CardOwnerVerificationContact>>()
    private val contactItemsLiveData = MutableLiveData<List<ContactItem>>()
    /**
     * Single-shot events, so a phone dialog message is delivered once and not replayed to a new
     * observer after a configuration change.
     */
    private val phoneMessage = SingleLiveEvent<String>()
    private val phoneMessageWithLink = SingleLiveEvent<String>()
    /**
     * True while a network call is in flight. It starts out null, and the guards compare with
     * true, so null counts as not loading.
     */
    private val loadingState = MutableLiveData<Boolean>()

    /**
     * Both use cases below are built from the same config and account repositories taken from the
     * SDK handler when this view model is created.
     */
    private val apiClient = SdkFacade.handler
    private val configRepository = apiClient.createPaymentConfig(true)
    private val settingsRepository = apiClient.accountRepository
    private val verificationService = SendCodeUseCase(configRepository, settingsRepository)
    private val contactService = FetchContactsUseCase(configRepository, settingsRepository)

    /**
     * Aliases the dependency's dialog event stream, so observers of either object receive the same
     * events.
     */
    private val navigationEvent: SingleLiveEvent<Unit> = dependencies.dialogEvents

    /**
     * Returns the mutable type, which lets callers write the cached list directly. That changes
     * what refreshContacts decides on its next call.
     */
    fun getContactsLiveData(): MutableLiveData<List<CardOwnerVerificationContact>> = contactsLiveData
    fun getContactItemsLiveData(): LiveData<List<ContactItem>> = contactItemsLiveData
    fun getPhoneMessage(): SingleLiveEvent<String> = phoneMessage
    fun getPhoneMessageWithLink(): SingleLiveEvent<String> = phoneMessageWithLink

    fun setRequest(vsuRequest: VSURequest) {
        request = vsuRequest
    }

    fun getRequest(): VSURequest = request

    fun getVerificationService(): SendCodeUseCase = verificationService
    fun getContactService(): FetchContactsUseCase = contactService

    fun getLoadingState(): MutableLiveData<Boolean> = loadingState
    fun getNavigationEvent(): SingleLiveEvent<Unit> = navigationEvent

    /**
     * Reports an analytics event, then restores the request stored in the bundle.
     */
    fun loadRequestFromBundle(bundle: Bundle?) {
        AnalyticsTracker.reportEvent(
            decryptString(11, "", 110.toByte()),
            decryptString(11, "", 110.toByte()),
            decryptString(15, "", 119.toByte()),
            decryptString(15, "", 119.toByte())
        )
        // A null bundle and a missing key both yield null. A value of another type makes the cast
        // on the next lines throw ClassCastException.
        val serialized = bundle?.get(decryptString(11, "", 31.toByte()))
        if (serialized != null) {
            setRequest(serialized as VSURequest)
            tncInfo = getRequest().tncInfo
        }

        // With no request found, posts a generic API error carrying the SDK trace id, and the
        // request field stays uninitialised.
        if (serialized == null) {
            dependencies.errorEvents.postValue(
                StepUpViewModel2.Events.AlertError(
                    AlertContent.GENERIC_API_ERROR_WITH_DISMISS,
                    VSUError(
                        VSUErrorType.ApiError,
                        apiClient.traceId(),
                        ""
                    )
                )
            )
        }
    }

    /**
     * Sends to pendingContact. This throws if selectContact has never been called with a contact
     * that is not the phone type.
     */
    fun sendVerificationCode(context: Context) {
        sendCode(pendingContact, context)
    }

    /**
     * Formats the localized dialog text with the selected contact's value, publishes it as a
     * single event and then logs the published text.
     */
    private fun updatePhoneMessage(context: Context) {
        phoneMessage.setValue(
            LocaleUtils.createLocalizedContext(context)
                .getString(R.string.vsu_card_mup_alert_phone_number_dialog_message)
                .format(currentContact.contactValue)
        )
        HttpLogger.log("" + phoneMessage.getValue().toString())
    }

    /**
     * Same as updatePhoneMessage but uses the text variant with a link. selectContact picks it
     * only when terms data is present.
     */
    private fun updatePhoneMessageWithLink(context: Context) {
        phoneMessageWithLink.setValue(
            LocaleUtils.createLocalizedContext(context)
                .getString(R.string.vsu_card_mup_alert_phone_number_dialog_message_with_link)
                .format(currentContact.contactValue)
        )
        HttpLogger.log("" + phoneMessageWithLink.getValue().toString())
    }

    /**
     * Sets loading to true synchronously before launching, so a selectContact or sendCode call
     * made in between is already blocked.
     */
    private fun launchLoadContacts(context: Context) {
        loadingState.setValue(true)
        viewModelScope.launch {
            // The fetch is built from the request's encrypted payload and event type.
            val response = getContactService().fetchStepUp(
                ContactsRequest(
                    getRequest().encPayload,
                    getRequest().eventType
                )
            )

            // A successful call can still carry no contacts. That case is turned into an
            // OTPContactsFailed alert instead of an empty list on screen.
            if (response is ApiResult.SuccessResult) {
                val statusCode = response.code
                response.meta
                // Unchecked cast. A body of another type throws inside the coroutine.
                val contactsResponse = response.body as ContactsResponse
                // The flag is cleared before any event is posted, so a handler reacting to the
                // alert can start a new call straight away.
                loadingState.setValue(false)
                if (contactsResponse.cardOwnerVerificationContacts.isEmpty()) {
                    val vsuError = ErrorMapper.mapResult(VSUErrorType.OTPContactsFailed)
                    dependencies.errorEvents.postValue(
                        StepUpViewModel2.Events.AlertError(
                            ErrorMapper.toAlertContent(vsuError.type, true),
                            vsuError
                        )
                    )
                    // Reports the HTTP status code twice, once via toString and once by string
                    // concatenation.
                    AnalyticsTracker.reportFields(
                        decryptStreamString("", intArrayOf(), true),
                        decryptStreamString("", intArrayOf(), false),
                        vsuError.type.description,
                        statusCode.toString(),
                        "" + statusCode
                    )
                } else {
                    // The raw list goes out through postValue, which is delivered later on the
                    // main thread. setContactItems uses setValue, so item observers can fire
                    // before the list observers do.
                    contactsLiveData.postValue(contactsResponse.cardOwnerVerificationContacts)
                    setContactItems(contactsResponse.cardOwnerVerificationContacts, context)
                    AnalyticsTracker.reportPair(
                        decryptStreamString("", intArrayOf(), true),
                        decryptStreamString("", intArrayOf(), false)
                    )
                }
            }

            // Maps the transport error into a VSU ApiError, shows an alert for it and reports the
            // code extracted from the error.
            if (response is ApiResult.ErrorResult) {
                val apiError = response.error
                loadingState.setValue(false)
                val vsuError = ErrorMapper.mapResult(VSUErrorType.ApiError, apiError)
                dependencies.errorEvents.postValue(
                    StepUpViewModel2.Events.AlertError(
                        ErrorMapper.toAlertContent(vsuError.type, true),
                        vsuError
                    )
                )
                AnalyticsTracker.reportFields(
                    decryptStreamString("", intArrayOf(), true),
                    decryptStreamString("", intArrayOf(), false),
                    vsuError.type.description,
                    QueryEncoder.extractCode(apiError).toString(),
                    "" + QueryEncoder.extractCode(apiError)
                )
            }
        }
    }

    /**
     * Both guards return silently. A tap during any in-flight call, including the contacts fetch,
     * is dropped rather than queued.
     */
    private fun sendCode(contact: CardOwnerVerificationContact?, context: Context) {
        if (loadingState.getValue() == true) return
        if (contact == null) return

        loadingState.setValue(true)
        viewModelScope.launch {
            // The request combines the signed nonce, the chosen contact id, the locale string from
            // the localized resources and the event type.
            val response = getVerificationService().fetchStepUp(
                SendCodeRequest(
                    getRequest().signedNonce,
                    contact.contactId,
                    LocaleUtils.createLocalizedContext(context).getString(R.string.vsu_sdk_locale),
                    getRequest().eventType
                )
            )

            when (response) {
                is ApiResult.SuccessResult -> {
                    // These reads have no effect except that the cast on the body throws if it is
                    // not a JsonElement.
                    response.code
                    response.meta
                    response.body as JsonElement
                    loadingState.setValue(false)
                    // Publishing the contact on the shared contact stream is what tells the host
                    // that a code was sent to it.
                    dependencies.contactEvents.postValue(contact)
                    AnalyticsTracker.reportPair(
                        decryptBlockString("", 4),
                        decryptBlockString("", 9)
                    )
                }

                is ApiResult.ErrorResult -> {
                    val apiError = response.error
                    val vsuError = ErrorMapper.mapResult(VSUErrorType.ApiError, apiError)
                    // Loading is cleared before the error is posted, so the user can retry from
                    // the alert.
                    loadingState.setValue(false)
                    dependencies.errorEvents.postValue(
                        StepUpViewModel2.Events.AlertError(
                            ErrorMapper.toAlertContent(vsuError.type),
                            vsuError
                        )
                    )
                    AnalyticsTracker.reportFields(
                        decryptBlockString("", 4),
                        decryptBlockString("", 9),
                        vsuError.type.description,
                        QueryEncoder.extractCode(apiError).toString(),
                        "" + QueryEncoder.extractCode(apiError)
                    )
                }

                else -> Unit
            }
        }
    }

    /**
     * Sends to currentContact, which selectContact sets only for phone-type contacts.
     */
    fun sendToSelectedContact(context: Context) {
        sendCode(currentContact, context)
    }

    /**
     * With resetFromOrigin, the cache is cleared first, so the next step always fetches again.
     */
    fun refreshContacts(context: Context, resetFromOrigin: Boolean = false) {
        if (resetFromOrigin) {
            contactsLiveData.setValue(emptyList())
        }

        // A null or empty cache triggers a network fetch. Otherwise items are rebuilt from the
        // cached list with the current context, for example after a locale change.
        val current = contactsLiveData.getValue()
        if (current.isNullOrEmpty()) {
            launchLoadContacts(context)
        } else {
            setContactItems(current, context)
        }
    }

    /**
     * Rebuilds the display items from scratch. Every item gets flag 0 except the last, which gets
     * 8. Three contacts give 0, 0, 8, one contact gives 8, and an empty list gives no items.
     */
    fun setContactItems(contacts: List<CardOwnerVerificationContact>, context: Context) {
        val items = ArrayList<ContactItem>()
        var itemFlag = 0
        contacts.forEachIndexed { index, contact ->
            if (index == contacts.size - 1) {
                itemFlag = 8
            }
            items.add(
                ContactItem(
                    getContactTypeLabel(contact, context),
                    getSendCodeMessage(contact, context),
                    itemFlag, contact,
                    getMaskedContactValue(contact, context)
                )
            )
        }
        // setValue must run on the main thread. Both callers run either from the UI or inside
        // viewModelScope.
        contactItemsLiveData.setValue(items)
    }

    /**
     * Ignored while a call is in flight, so a contact chosen during loading neither changes the
     * selection nor sends anything.
     */
    fun selectContact(contact: CardOwnerVerificationContact, context: Context) {
        if (loadingState.getValue() == true) return

        val type = contact.contactType
        // The phone type is matched against a decoded string. If decoding yields an empty result,
        // the localized phone type label from resources is used as the fallback.
        if (type == decodeKeyedString(59607.toChar(), 0, 12).ifEmpty { context.getString(R.string.vsu_contact_type_phone) }) {
            currentContact = contact
            trackEvent(decodeKeyedString(54760.toChar(), 12, 10))
            val tnc = tncInfo
            // The link variant needs both the issuer agreement text and the terms URL to be
            // non-empty. Missing either one falls through to the plain phone message.
            if (!tnc?.issuerAgreementText.isNullOrEmpty()) {
                if (!tncInfo?.termsAndConditionsUrl.isNullOrEmpty()) {
                    updatePhoneMessageWithLink(context)
                    return
                }
            }
            updatePhoneMessage(context)
        } else {
            // Other contact types skip the dialog and send the code immediately.
            pendingContact = contact
            trackEvent(decodeKeyedString(0.toChar(), 22, 9))
            sendVerificationCode(context)
        }
    }

    /**
     * The localized template gets the raw contact value as its only format argument.
     */
    fun getSendCodeMessage(contact: CardOwnerVerificationContact, context: Context): String {
        val format = LocaleUtils.createLocalizedContext(context)
            .getString(R.string.vsu_card_send_verification_code_to)
        return format.format(contact.contactValue)
    }

    /**
     * Returns an empty string for contacts labelled as email, because only the other label passes
     * the check below.
     */
    fun getMaskedContactValue(
        contact: CardOwnerVerificationContact,
        context: Context
    ): String {
        // The label comes from a localized context while the comparison string comes from the
        // plain context, so the check relies on both resolving to the same text.
        val typeLabel = getContactTypeLabel(contact, context)
        if (typeLabel != context.getString(R.string.vsu_card_cbp_verify_text)) {
            return ""
        }

        val builder = StringBuilder()
        val value = contact.contactValue
        // Inserts a decoded separator between characters but not after the last one. A value of
        // length 3 yields 3 characters and 2 separators.
        value.forEachIndexed { index, ch ->
            builder.append(ch)
            if (index != value.length - 1) append@ builder.append(decryptString(1, "", 125.toByte()))
        }
        val formatted by lazy { builder.toString() }
        val template = LocaleUtils.createLocalizedContext(context).getString(R.string.vsu_card_cbp_verify_text)
        // format is called with no arguments, so the joined text must not contain a format
        // specifier that needs an argument, or it throws.
        return "$template $formatted".format()
    }

    /**
     * Contacts whose type matches the decoded email type, or the email resource label if decoding
     * yields an empty result, get the email label. Every other type gets the generic label.
     */
    fun getContactTypeLabel(
        contact: CardOwnerVerificationContact,
        context: Context
    ): String = when (contact.contactType) {
        decryptString(5, "", 32.toByte()).ifEmpty { context.getString(R.string.vsu_contact_type_email) } -> LocaleUtils.createLocalizedContext(context).getString(R.string.vsu_card_cbp_verify_email)
        else -> LocaleUtils.createLocalizedContext(context).getString(R.string.vsu_card_cbp_verify_text)
    }

    /**
     * Sends the given name as the third field of a four-field analytics event whose other fields
     * are decoded constants.
     */
    private fun trackEvent(eventName: String) {
        AnalyticsTracker.reportEvent(
            decryptString(3, "", 28.toByte()),
            decryptString(4, "", 21.toByte()),
            eventName,
            decryptString(15, "", 119.toByte())
        )
    }

    /**
     * Tables and keys that feed the three string decoders and the method-name builders below.
     */
    companion object {
        private val SUBSTITUTION_TABLE = charArrayOf()
        private const val SUBSTITUTION_KEY = '\uf4e8'
        private val KEYED_DATA = charArrayOf()
        private const val KEYED_SEED = 1828709025005880362L
        private val METHOD_NAME_BYTES = byteArrayOf()

        private const val BLOCK_KEY_A = '\ucbaa'
        private const val BLOCK_KEY_B = '\u1ced'
        private const val BLOCK_KEY_C = '\u71f5'
        private const val BLOCK_KEY_D = '\u2fdb'
        private val BLOCK_METHOD_NAME_BYTES = byteArrayOf()

        private val STREAM_DATA = charArrayOf()
        private val STREAM_METHOD_NAME_BYTES = byteArrayOf()

        // Resolves a static helper method once, caches it and invokes it; failures surface their cause.
        private fun invokeBridge(
            key: Int,
            classIndex: Int,
            classLength: Int,
            classKey: Char,
            methodName: () -> String,
            parameterTypes: List<Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                // The cache is keyed by the int id alone. The first call loads the class from
                // index, length and key and looks up the public method, and later calls with the
                // same id reuse it without reflection.
                var method: Any? = ReflectionBridge.methodCache.get(key)
                if (method == null) {
                    val type = ReflectionBridge.loadClass(classIndex, classLength, classKey) as Class<*>
                    method = type.getMethod(methodName(), *parameterTypes.toTypedArray())
                    ReflectionBridge.methodCache.put(key, method)
                }
                // The receiver is null, so every resolved method must be static.
                return (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                // Unwraps the reflective wrapper, so the helper's own exception reaches the caller
                // instead of an InvocationTargetException.
                throw error.cause ?: error
            }
        }

        // Same as java.lang.String(bytes, 0): every byte becomes one char.
        private fun asciiString(bytes: ByteArray): String =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

        /**
         * Passes one table value through a reflected helper. Both the substitution table and the
         * grid size are derived this way.
         */
        private fun decodeTableChar(value: Int): Char =
            invokeBridge(
                -1245877677, 935, 35, '\u0000', { decodeMethodName(0, 0, 0) },
                listOf(Int::class.java), value
            ) as Char

        // Pair substitution over a decoded table, followed by a fixed xor.
        private fun decryptString(length: Int, encoded: String?, key: Byte): String {
            // An empty input returns before any table work. A null input reaches the pair loop,
            // where the non-null assertion fails unless the length is zero.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = PairCipherState()
            // The table is decoded again on every call, so the cost grows with the table size on
            // each string.
            var table = SUBSTITUTION_TABLE
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    decodedTable[index] = decodeTableChar(table[index].code)
                }
                table = decodedTable
            }
            // The grid size is the width of the square table. A position is row times gridSize
            // plus column.
            val gridSize = decodeTableChar(SUBSTITUTION_KEY.code).code
            val result = CharArray(length)
            val pairLength: Int
            // An odd length leaves the last char unpaired, and it is decoded alone by subtracting
            // the key. With length 11, pairs cover indices 0 to 9 and index 10 is handled here.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (chars!![pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // Identical chars in a pair skip the table and each just has the key
                    // subtracted.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - key).toChar()
                        result[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        // This method never assigns the row or column fields of the state. They
                        // are only filled through the helper calls that receive it, and the
                        // branches below read them from there.
                        val column = invokeBridge(
                            811414467, 449, 42, 21036.toChar(), { decodeMethodName(0, 0, 6) },
                            listOf(
                                Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java
                            ),
                            state, state, gridSize, state, state, gridSize, state, state, gridSize,
                            state, state, gridSize, state
                        ) as Int
                        // Same column: the first output comes from the index the helper returns,
                        // and the second from the second char's own table position.
                        if (column == state.secondColumn) {
                            val tableIndex = invokeBridge(
                                -2055731456, 1535, 35, '\u0000', { decodeMethodName(0, 0, 8) },
                                listOf(
                                    Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                    Any::class.java, Int::class.java, Any::class.java
                                ),
                                state, state, gridSize, gridSize, state, state, gridSize, gridSize,
                                state, gridSize, state
                            ) as Int
                            val secondIndex = state.secondRow * gridSize + state.secondColumn
                            result[state.index] = table[tableIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move left by one and wrap. With gridSize 5,
                            // column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize
                            state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize
                            result[state.index] = table[state.firstRow * gridSize + state.firstColumn]
                            result[state.index + 1] = table[state.secondRow * gridSize + state.secondColumn]
                        } else {
                            // Different row and column: the two chars swap columns and keep their
                            // rows.
                            result[state.index] = table[state.firstRow * gridSize + state.secondColumn]
                            result[state.index + 1] = table[state.secondRow * gridSize + state.firstColumn]
                        }
                    }
                    state.index += 2
                }
            }
            // The xor runs after both the pair and tail steps, so every output char, including the
            // odd tail, is masked once.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            // Interning makes repeated decodes of the same text share one String instance.
            return String(result).intern()
        }

        /**
         * Advances the index through a reflected helper. Both loops in decodeKeyedString only end
         * because of this call.
         */
        private fun advanceKeyedIndex(state: CipherIndex) {
            invokeBridge(
                997724515, 1143, 35, 24942.toChar(), { decodeMethodName(0, 0, 10) },
                listOf(Any::class.java, Any::class.java), state, state
            )
        }

        /**
         * Reads length chars from KEYED_DATA starting at offset. selectContact uses offsets 0, 12
         * and 22 with lengths 12, 10 and 9, which are adjacent slices covering 0 to 30.
         */
        private fun decodeKeyedString(key: Char, offset: Int, length: Int): String {
            if (KEYED_DATA.isEmpty()) return ""
            val state = CipherIndex()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                val encodedChar = KEYED_DATA[offset + state.index]
                // Each stored char is first mixed by one helper and then combined with its
                // position, the fixed seed and the caller's key by a second helper.
                val mixed = invokeBridge(
                    982565968, 695, 33, 8571.toChar(),
                    { decodeMethodName(0, 0, METHOD_NAME_BYTES.size.toByte().toInt()) },
                    listOf(Int::class.java), encodedChar.code
                ) as Long
                values[position] = invokeBridge(
                    -1144030592, 414, 35, 32578.toChar(), { decodeMethodName(0, 0, 5) },
                    listOf(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                    mixed, state.index.toLong(), KEYED_SEED, key.code
                ) as Long
                advanceKeyedIndex(state)
            }
            // The second pass keeps only the low 16 bits of each long as a char.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                chars[state.index] = values[state.index].toInt().toChar()
                advanceKeyedIndex(state)
            }
            return String(chars).intern()
        }

        /**
         * Builds a method name of 1 - seed*4 bytes. With seed 0, which is every call shown, it
         * writes one byte derived from base and returns before reading the byte table.
         */
        private fun decodeMethodName(seed: Int, offsetSeed: Int, base: Int): String {
            var value = base + 103
            val count = seed * 4
            val bytes = METHOD_NAME_BYTES
            var position = 4 - offsetSeed * 4
            val decoded = ByteArray(1 - count)
            val last = 0 - count
            val index: Int
            if (bytes == null) {
                val next = position + 1
                index = 0
                value = -position + last
                position = next
            } else {
                index = 0
            }
            var current = index
            while (true) {
                decoded[current] = value.toByte()
                if (current == last) {
                    return asciiString(decoded)
                }
                current++
                val next = bytes[position]
                position++
                value = -next + value
            }
        }

        /**
         * One Feistel-style half-round. The combination of its four inputs is left to the
         * reflected helper.
         */
        private fun blockRound(value: Int, mixed: Int, shifted: Int, roundKey: Char): Char =
            invokeBridge(
                -1116243548, 103, 35, '\u0000', { "" },
                listOf(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                value, mixed, shifted, roundKey.code
            ) as Char

        // Sixteen-round block cipher over pairs of chars.
        private fun decryptBlockString(encoded: String, length: Int): String {
            // Input is consumed two chars per block. The helper call at the end of each block
            // advances the shared index.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val state = BlockIndex()
            val result = CharArray(chars.size)
            state.index = 0
            val block = CharArray(2)
            while (state.index < chars.size) {
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                // The sum starts at 58224 and drops by 40503 after each of the 16 rounds, ending
                // at 58224 - 16 * 40503 = -589824.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // Mixes the left half with the running sum and with its own left shift plus a
                    // 16-bit round constant derived from key A. The right half is then updated
                    // from this value.
                    val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + ((BLOCK_KEY_A.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xffff))
                    val first = blockRound(right.code, mixedLeft, left.code ushr 5, BLOCK_KEY_B)
                    block[1] = first
                    val leftValue = block[0]
                    val mixedRight = (first.code + sum) xor
                        ((first.code shl 4) + ((BLOCK_KEY_C.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xffff))
                    val second = blockRound(leftValue.code, mixedRight, first.code ushr 5, BLOCK_KEY_D)
                    block[0] = second
                    sum -= 40503
                }
                // The two halves are stored back in place, so the output keeps the input's length
                // before truncation.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                invokeBridge(
                    -937935772, 1143, 35, 24942.toChar(), { decodeBlockMethodName(0, 0, 0) },
                    listOf(Any::class.java, Any::class.java), state, state
                )
            }
            // Truncating to length drops trailing chars added to fill the last pair.
            return String(result, 0, length).intern()
        }

        /**
         * Same construction as decodeMethodName, but the first byte comes from a fixed base
         * reduced by seed*4. With countSeed 0 it returns one byte without reading the table.
         */
        private fun decodeBlockMethodName(seed: Int, offsetSeed: Int, countSeed: Int): String {
            var position = 4 - offsetSeed * 4
            val bytes = BLOCK_METHOD_NAME_BYTES
            val count = countSeed * 3
            var value = 114 - seed * 4
            val decoded = ByteArray(1 - count)
            val last = 0 - count
            var index: Int
            if (bytes == null) {
                value = last + -position
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                decoded[index] = value.toByte()
                if (index == last) {
                    return asciiString(decoded)
                }
                index++
                value += -bytes[position]
                position++
            }
        }

        /**
         * Decodes one source table char through a reflected helper, in the same way as
         * decodeTableChar.
         */
        private fun decodeStreamSourceChar(value: Int): Char =
            invokeBridge(
                -1806255874, 1820, 35, '\u0000', { decodeStreamMethodName(1, 0, 0) },
                listOf(Int::class.java), value
            ) as Char

        // Chained char transform followed by optional rotation, reversal and shift.
        private fun decryptStreamString(encoded: String?, params: IntArray, reverse: Boolean): String {
            if (encoded == "") return ""
            val bytes = encoded?.toByteArray(charset(""))
            val state = StreamIndex()
            // params holds, in order, the offset into the source table, the output length, a
            // subtractive shift and a left rotation.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // The source table is decoded on every call, and then the slice at offset of length
            // chars is copied out.
            var source = STREAM_DATA
            if (source != null) {
                val decodedSource = CharArray(source.size)
                for (index in source.indices) {
                    decodedSource[index] = decodeStreamSourceChar(source[index].code)
                }
                source = decodedSource
            }
            var chars = CharArray(length)
            System.arraycopy(source, offset, chars, 0, length)
            // Each output char depends on the previous output char, starting from zero. A flag
            // byte of 1 at a position selects one helper and any other value selects the other.
            if (bytes != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    if (bytes[state.index].toInt() == 1) {
                        decoded[position] = invokeBridge(
                            189005489, 1386, 42, 28911.toChar(),
                            {
                                val size = STREAM_METHOD_NAME_BYTES.size.toByte()
                                val offsetSeed = (size - 4).toByte()
                                decodeStreamMethodName(size.toInt(), offsetSeed.toInt(), offsetSeed.toInt())
                            },
                            listOf(Int::class.java, Int::class.java), chars[state.index].code, previous.code
                        ) as Char
                    } else {
                        decoded[position] = invokeBridge(
                            1076509170, 1386, 42, 28911.toChar(), { decodeStreamMethodName(3, 0, 0) },
                            listOf(Int::class.java, Int::class.java), chars[state.index].code, previous.code
                        ) as Char
                    }
                    previous = decoded[state.index]
                    invokeBridge(
                        1378882838, 1317, 34, '\u0000', { decodeStreamMethodName(0, 0, 0) },
                        listOf(Any::class.java, Any::class.java), state, state
                    )
                }
                chars = decoded
            }
            // Left rotation by rotation positions. With length 5 and rotation 2, abcde becomes
            // cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so the two steps do not commute.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // The shift is subtracted from every char only when it is positive. Zero or negative
            // values leave the chars unchanged.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    state.index++
                }
            }
            return String(chars).intern()
        }

        /**
         * Builds a method name like the other builders. With countSeed 0 it writes one byte equal
         * to 73 minus seed and returns before reading the table.
         */
        private fun decodeStreamMethodName(seed: Int, offsetSeed: Int, countSeed: Int): String {
            var value = 73 - seed
            val count = countSeed * 3
            val bytes = STREAM_METHOD_NAME_BYTES
            var position = 4 - offsetSeed * 4
            val decoded = ByteArray(1 - count)
            val last = 0 - count
            var index = -1
            if (bytes == null) {
                value += position++
                index = -1
            }
            while (true) {
                index++
                decoded[index] = value.toByte()
                if (index == last) {
                    return asciiString(decoded)
                }
                val next = bytes[position]
                position++
                value = next + value
            }
        }
    }
}
