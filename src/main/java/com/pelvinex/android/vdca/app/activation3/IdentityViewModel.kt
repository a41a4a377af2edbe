/*
 * Collects a user's identity answers for card activation, checks them and turns them into request
 * models for submission. updateRequirements runs first: it stores the client values and the
 * required field names, and raises a required flag for each name it recognizes. Each setter or
 * post method stores or rechecks one input, then calls refreshValidity, which recomputes
 * allFieldsValid and fires the onReady callback. submitFields builds the domain objects and hands
 * them to CardActivationCoroutine, while requestToken fetches an access token and reports the
 * outcome through LiveData. Text constants come from companion decode helpers that call methods
 * found by reflection and cached in ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.app.activation3

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.flow.ActivationFlow
import com.pelvinex.android.vdca.app.io.AccessTokenApi
import com.pelvinex.android.vdca.app.io.CardActivationApi
import com.pelvinex.android.vdca.app.io.SessionCheck
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData as EventLiveData
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.feature3.FeatureResult as ActivationStatus
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.validation.ValidationRule
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mepfeatureuibase.InputValidator
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.BirthDate
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.DriverLicense
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.MothersMaidenName
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.PhoneNumber
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.SocialSecurity
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Only accessTokenApi is used directly in this class. cardRepository and tokenStore are internal,
 * so other code in the module that holds this instance can reach them.
 */
class IdentityViewModel(
    internal val cardRepository: CardActivationApi,
    internal val tokenStore: SessionCheck,
    private val accessTokenApi: AccessTokenApi,
    application: Application
) : BaseViewModel(application) {

    // ---------------------------------------------------------------------
    // Requirements
    // ---------------------------------------------------------------------
    private var onReady: () -> Unit = {}

    /**
     * Set by updateRequirements. These are internal and mutable, so other code in the module can
     * read or replace them. requestToken never reads these fields, because its parameters of the
     * same names shadow them.
     */
    internal var clientId = ""
    internal var clientSecret = ""
    internal var scope = ""
    /**
     * Holds the names from the last updateRequirements call, and refreshValidity walks this list.
     * Until that call the list is empty, so any refresh before it sets allFieldsValid to true.
     */
    private var requiredFields = emptyList<String>()
    /**
     * During updateRequirements, receives the current validator result of each recognized required
     * field, null entries included. Only the reference present at that moment is added, so later
     * reassignment of a formatted field does not change entries already in the list. The licence
     * name adds two entries, state first and then number.
     */
    private var pendingFields = mutableListOf<String?>()

    // ---------------------------------------------------------------------
    // Validator output per input
    // ---------------------------------------------------------------------
    private var formattedSsn: String? = null
    /**
     * One validator result per input, written by each setter and post method. refreshValidity
     * counts a value as passing only when it is non-null and empty, so null never passes.
     */
    private var formattedSsnPart: String? = null
    private var formattedPhone: String? = null
    private var formattedLicense: String? = null
    private var formattedLicenseState: String? = null
    private var formattedBirthDate: String? = null
    private var formattedMaidenName: String? = null

    // ---------------------------------------------------------------------
    // Raw user input
    // ---------------------------------------------------------------------
    private var ssnInput = ""
    /**
     * Raw text exactly as entered. submitFields builds its models from these fields, not from the
     * formatted results. The fallback SSN is sent only when ssnInput is empty.
     */
    private var ssnFallbackInput = ""
    private var phoneInput = ""
    private var licenseNumberInput = ""
    private var licenseStateInput = ""
    private var birthDateInput = ""
    private var maidenNameInput = ""

    /**
     * Written only by refreshValidity, and false until the first refresh.
     */
    private var allFieldsValid = false

    fun isAllFieldsValid(): Boolean = allFieldsValid

    // ---------------------------------------------------------------------
    // Validation rules
    // ---------------------------------------------------------------------
    private val phoneListLazy: List<ValidationRule> by lazy { emptyList<ValidationRule>() }
    /**
     * These are the rule lists handed to InputValidator.validate. Each is created on first access
     * and is an empty list.
     */
    private val ssnListLazy: List<ValidationRule> by lazy { emptyList<ValidationRule>() }
    private val ssnFallbackListLazy: List<ValidationRule> by lazy { emptyList<ValidationRule>() }
    private val stateListLazy: List<ValidationRule> by lazy { emptyList<ValidationRule>() }
    private val licenseListLazy: List<ValidationRule> by lazy { emptyList<ValidationRule>() }
    private val birthListLazy: List<ValidationRule> by lazy { emptyList<ValidationRule>() }
    private val maidenListLazy: List<ValidationRule> by lazy { emptyList<ValidationRule>() }

    // ---------------------------------------------------------------------
    // Live data
    // ---------------------------------------------------------------------
    val phoneLiveData = EventLiveData<String?>()

    /**
     * Each of these carries a validator result and is posted only by its matching post method,
     * never by the plain setters.
     */
    val ssnLiveData = EventLiveData<String?>()

    val fallbackLiveData = EventLiveData<String?>()

    val stateLiveData = EventLiveData<String?>()

    val licenseLiveData = EventLiveData<String?>()

    val birthDateLiveData = EventLiveData<String?>()

    val maidenNameLiveData = EventLiveData<String?>()

    /**
     * Set to true by updateRequirements for each recognized required name. Nothing in this class
     * sets them back to false.
     */
    val phoneRequiredLiveData = EventLiveData<Boolean>()

    val ssnRequiredLiveData = EventLiveData<Boolean>()

    val ssnFallbackRequiredLiveData = EventLiveData<Boolean>()

    val licenseRequiredLiveData = EventLiveData<Boolean>()

    val birthDateRequiredLiveData = EventLiveData<Boolean>()

    val maidenNameRequiredLiveData = EventLiveData<Boolean>()

    /**
     * requestToken posts the token here when the decoded type equals its second argument, and
     * posts null here when the request does not succeed.
     */
    val accessTokenLiveData = EventLiveData<String?>()

    /**
     * Posted with fallbackTextLazy when a successful response carries a null or empty access
     * token.
     */
    val tokenErrorLiveData = EventLiveData<String?>()

    /**
     * submitFields posts true at its start, and requestToken posts false at its end.
     */
    val loadingLiveData = EventLiveData<Boolean>()

    /**
     * Posted right after ActivationFlow.setVerified(true), on the second comparison branch of
     * requestToken.
     */
    val tokenLiveData = EventLiveData<String?>()

    /**
     * completeSuccess posts null here, so observers react to the event itself, not to a value.
     */
    val completionLiveData = EventLiveData<Unit?>()

    private val defaultTextLazy: String by lazy { "" }
    private val fallbackTextLazy: String by lazy { "" }

    internal fun defaultText(): String = defaultTextLazy

    /**
     * Returns the same text that requestToken posts to tokenErrorLiveData, so callers can show a
     * matching message.
     */
    internal fun defaultStatusError(): String = fallbackTextLazy

    /**
     * Passes the auth code and the pin-management value as requestToken's two arguments. A null
     * pinManagement becomes an empty string, which then takes part in requestToken's comparisons.
     */
    internal suspend fun fetchAccessToken(xAuthCode: String, pinManagement: String?) = requestToken(xAuthCode, pinManagement ?: "")

    // ---------------------------------------------------------------------
    // Setters
    // ---------------------------------------------------------------------
    fun setPhoneNumber(value: String) {
        // Stores and checks the input at once but posts nothing to LiveData; only postPhone
        // publishes the result. The other setters below follow the same pattern for their own
        // input.
        phoneInput = value
        formattedPhone =
            InputValidator.validate(
                phoneListLazy,
                value
            )
        // Runs after the new result is stored, so the count and the onReady callback see the
        // updated value.
        refreshValidity()
    }

    fun setSsn(value: String) {
        ssnInput = value
        formattedSsn =
            InputValidator.validate(
                ssnListLazy,
                value
            )
        refreshValidity()
    }

    fun setLicenseNumber(value: String) {
        licenseNumberInput = value
        formattedLicense =
            InputValidator.validate(
                licenseListLazy,
                value
            )
        refreshValidity()
    }

    fun setLicenseState(value: String) {
        licenseStateInput = value
        formattedLicenseState =
            InputValidator.validate(
                stateListLazy,
                value
            )
        refreshValidity()
    }

    fun setBirthDate(value: String) {
        birthDateInput = value
        formattedBirthDate =
            InputValidator.validate(
                birthListLazy,
                value
            )
        refreshValidity()
    }

    fun setMaidenName(value: String) {
        maidenNameInput = value
        formattedMaidenName =
            InputValidator.validate(
                maidenListLazy,
                value
            )
        refreshValidity()
    }

    /**
     * Validates the field it has just assigned, so the result matches the value argument exactly
     * as in the other setters.
     */
    fun setSsnFallback(value: String) {
        ssnFallbackInput = value
        formattedSsnPart =
            InputValidator.validate(
                ssnFallbackListLazy,
                ssnFallbackInput
            )
        refreshValidity()
    }

    /**
     * Keeps one callback only, replacing any earlier one; the default does nothing. The callback
     * is not invoked when it is registered, so it first runs on the next refresh.
     */
    fun setOnReady(callback: () -> Unit) {
        onReady = callback
    }

    // ---------------------------------------------------------------------
    // Requirements setup
    // ---------------------------------------------------------------------
    fun updateRequirements(
        id: String,
        secret: String,
        scopeValue: String,
        fields: List<String>
    ) {
        // Clears pendingFields but does not reset earlier required flags or inputs. Calling this
        // again with fewer names therefore leaves flags that were raised by an earlier call.
        clientId = id
        clientSecret = secret
        scope = scopeValue
        requiredFields = fields
        pendingFields.clear()

        // Each field name is matched by hash first, then against its decoded name
        for (field in fields) {
            // A different name whose hash collides still fails the equality check below. A name
            // that matches no case raises no flag and adds nothing to pendingFields.
            when (field.hashCode()) {
                -1444457469 -> {
                    val name = arrayOfNulls<Any>(1)
                    // The decode helpers return through a one-slot out array. Each branch decodes
                    // its expected name this way, with a key argument built from a constant and a
                    // platform call result.
                    decodeSimple("", (Process.myPid() shr 22) + 1151, name)
                    // Kotlin's == calls equals, so the match depends on content, not on the
                    // instance returned by intern().
                    if (field == (name[0] as String).intern()) {
                        maidenNameRequiredLiveData.value = true
                        pendingFields.add(formattedMaidenName)
                    }
                }
                -136803298 -> {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyed(
                        "", -266225173 - Color.alpha(0), "",
                        (9163 - packedPositionForGroup.compareTo(0L)).toChar(), "", name
                    )
                    if (field == (name[0] as String).intern()) {
                        ssnFallbackRequiredLiveData.value = true
                        pendingFields.add(formattedSsnPart)
                    }
                }
                82414 -> {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyed(
                        "", currentThreadTimeMillis.compareTo(-1L) + 1539169216, "",
                        ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 46657).toChar(), "", name
                    )
                    if (field == (name[0] as String).intern()) {
                        ssnRequiredLiveData.value = true
                        pendingFields.add(formattedSsn)
                    }
                }
                40276826 -> {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val name = arrayOfNulls<Any>(1)
                    decodeSimple("", 40628 - elapsedRealtime.compareTo(0L), name)
                    if (field == (name[0] as String).intern()) {
                        phoneRequiredLiveData.value = true
                        pendingFields.add(formattedPhone)
                    }
                }
                84104461 -> {
                    val name = arrayOfNulls<Any>(1)
                    decodeSimple("", 51563 - Color.red(0), name)
                    if (field == (name[0] as String).intern()) {
                        licenseRequiredLiveData.value = true
                        // The licence field needs two inputs, so this branch adds both the state
                        // result and the number result.
                        pendingFields.add(formattedLicenseState)
                        pendingFields.add(formattedLicense)
                    }
                }
                1683369806 -> {
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyed(
                        "", ViewConfiguration.getTapTimeout() shr 16, "",
                        Color.blue(0).toChar(), "", name
                    )
                    if (field == (name[0] as String).intern()) {
                        birthDateRequiredLiveData.value = true
                        pendingFields.add(formattedBirthDate)
                    }
                }
            }
        }
        // Without this call, allFieldsValid would keep its value from the previous name list until
        // the next input change.
        refreshValidity()
    }

    // ---------------------------------------------------------------------
    // Validation and posting when an input is left
    // ---------------------------------------------------------------------
    fun postPhone(empty: Boolean) {
        // When empty is true the method returns at once, leaving the stored result, the LiveData
        // and allFieldsValid as they were. Otherwise it rechecks the raw input kept by the setter,
        // posts the result, and refreshes; the other post methods below follow the same order.
        if (empty) return
        formattedPhone =
            InputValidator.validate(
                phoneListLazy,
                phoneInput
            )
        phoneLiveData.postValue(formattedPhone)
        refreshValidity()
    }

    fun postSsn(empty: Boolean) {
        if (empty) return
        formattedSsn =
            InputValidator.validate(
                ssnListLazy,
                ssnInput
            )
        ssnLiveData.postValue(formattedSsn)
        refreshValidity()
    }

    fun postState(empty: Boolean) {
        if (empty) return
        formattedLicenseState =
            InputValidator.validate(
                stateListLazy,
                licenseStateInput
            )
        stateLiveData.postValue(formattedLicenseState)
        refreshValidity()
    }

    fun postLicense(empty: Boolean) {
        if (empty) return
        formattedLicense =
            InputValidator.validate(
                licenseListLazy,
                licenseNumberInput
            )
        licenseLiveData.postValue(formattedLicense)
        refreshValidity()
    }

    fun postSsnFallback(empty: Boolean) {
        if (empty) return
        formattedSsnPart =
            InputValidator.validate(
                ssnFallbackListLazy,
                ssnFallbackInput
            )
        fallbackLiveData.postValue(formattedSsnPart)
        refreshValidity()
    }

    fun postBirthDate(empty: Boolean) {
        if (empty) return
        formattedBirthDate =
            InputValidator.validate(
                birthListLazy,
                birthDateInput
            )
        birthDateLiveData.postValue(formattedBirthDate)
        refreshValidity()
    }

    fun postMaidenName(empty: Boolean) {
        if (empty) return
        formattedMaidenName =
            InputValidator.validate(
                maidenListLazy,
                maidenNameInput
            )
        maidenNameLiveData.postValue(formattedMaidenName)
        refreshValidity()
    }

    // ---------------------------------------------------------------------
    // Navigation / completion
    // ---------------------------------------------------------------------
    fun completeSuccess() {
        // Marks the flow inactive before finishing it with COMPLETE_SUCCESS, then posts the
        // completion event for the screen.
        ActivationFlow.setActive(false)
        ActivationFlow.finish(ActivationStatus.COMPLETE_SUCCESS)
        completionLiveData.postValue(null)
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------
    private fun isValid(value: String?): Boolean {
        // Returns true only for a non-null empty string. For example, null gives false, an empty
        // result gives true, and any text gives false.
        if (value != null) {
            return value.isEmpty()
        }
        return false
    }

    private fun refreshValidity() {
        // Each required name adds 1 when its result passes and subtracts 1 when it fails, while
        // unrecognized names add 0. For example, three names with two passing and one failing give
        // 1, which is not 3, so the form is not valid. Duplicate names are counted each time they
        // appear.
        var valid = 0

        for (field in requiredFields) {
            // These cases must match the ones in updateRequirements. A field type added only there
            // would never add 1 here, so the form could never become valid.
            when (field.hashCode()) {
                -1444457469 -> {
                    val name = arrayOfNulls<Any>(1)
                    decodeSimple("", View.getDefaultSize(0, 0) + 1151, name)
                    if (field == (name[0] as String).intern()) {
                        valid += if (isValid(formattedMaidenName)) 1 else -1
                    }
                }
                -136803298 -> {
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyed(
                        "", -266225173 - View.resolveSize(0, 0), "",
                        (9163 - Drawable.resolveOpacity(0, 0)).toChar(), "", name
                    )
                    if (field == (name[0] as String).intern()) {
                        valid += if (isValid(formattedSsnPart)) 1 else -1
                    }
                }
                82414 -> {
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyed(
                        "", View.MeasureSpec.makeMeasureSpec(0, 0) + 1539169217, "",
                        (ImageFormat.getBitsPerPixel(0) + 46658).toChar(), "", name
                    )
                    if (field == (name[0] as String).intern()) {
                        valid += if (isValid(formattedSsn)) 1 else -1
                    }
                }
                40276826 -> {
                    val name = arrayOfNulls<Any>(1)
                    decodeSimple("", Color.blue(0) + 40627, name)
                    if (field == (name[0] as String).intern()) {
                        valid += if (isValid(formattedPhone)) 1 else -1
                    }
                }
                84104461 -> {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val name = arrayOfNulls<Any>(1)
                    decodeSimple("", 51564 - uptimeMillis.compareTo(0L), name)
                    if (field == (name[0] as String).intern()) {
                        // The licence entry adds 1 only when both the state result and the number
                        // result pass.
                        valid += if (isValid(formattedLicenseState) && isValid(formattedLicense)) 1 else -1
                    }
                }
                1683369806 -> {
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyed(
                        "", ViewConfiguration.getKeyRepeatDelay() shr 16, "",
                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), "", name
                    )
                    if (field == (name[0] as String).intern()) {
                        valid += if (isValid(formattedBirthDate)) 1 else -1
                    }
                }
            }
        }

        // Only a list in which every entry added 1 reaches its own size. With an empty list, 0
        // equals 0, so the form counts as valid.
        allFieldsValid =
            valid == requiredFields.size
        // Runs on every refresh, including those started by setters and by updateRequirements,
        // whether or not allFieldsValid changed.
        onReady()
    }

    // ---------------------------------------------------------------------
    // Backend submission
    // ---------------------------------------------------------------------
    fun submitFields() {
        // The matching false is posted by requestToken, not here. Each model below is null when
        // its raw input is empty, so the request carries only the fields that were answered.
        loadingLiveData.postValue(true)

        val phone: PhoneNumber?
        if (phoneInput.isEmpty()) {
            phone = null
        } else {
            val uptimeMillis = SystemClock.uptimeMillis()
            val pattern = arrayOfNulls<Any>(1)
            decodeKeyed(
                "", uptimeMillis.compareTo(0L) - 1, "",
                View.MeasureSpec.getSize(0).toChar(), "", pattern
            )
            // Removes every match of the decoded pattern from the raw phone text. The pattern is
            // decoded and compiled again on each call.
            val digits = Regex((pattern[0] as String).intern()).replace(phoneInput, "")
            val type = arrayOfNulls<Any>(1)
            decodeKeyed(
                "", (Process.myPid() shr 22) + 1221921432, "",
                (33520 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(), "", type
            )
            // The phone type string is decoded on each call and interned before it is passed to
            // PhoneNumber.
            phone = PhoneNumber(digits, (type[0] as String).intern())
        }

        // The SSN model is null only when both ssnInput and the fallback are empty.
        val ssn: SocialSecurity?
        if (ssnInput.isEmpty() && ssnFallbackInput.isEmpty()) {
            ssn = null
        } else {
            val patternOut = arrayOfNulls<Any>(1)
            decodeKeyed(
                "", ViewConfiguration.getTapTimeout() shr 16, "",
                (TextUtils.lastIndexOf("", '0', 0) + 34248).toChar(), "", patternOut
            )
            val pattern = (patternOut[0] as String).intern()
            // ssnInput wins whenever it is non-empty, and the fallback is used only otherwise.
            // Both paths strip the same pattern but pass different type strings to SocialSecurity.
            if (ssnInput.isEmpty()) {
                val digits = Regex(pattern).replace(ssnFallbackInput, "")
                val type = arrayOfNulls<Any>(1)
                decodeKeyed(
                    "", 1605811854 - View.resolveSize(0, 0), "",
                    (TextUtils.indexOf("", '0') + 17971).toChar(), "", type
                )
                ssn = SocialSecurity(digits, (type[0] as String).intern())
            } else {
                val digits = Regex(pattern).replace(ssnInput, "")
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val type = arrayOfNulls<Any>(1)
                decodeSimple("", zoomControlsTimeout.compareTo(0L) + 63418, type)
                ssn = SocialSecurity(digits, (type[0] as String).intern())
            }
        }

        // The licence model is built only when both the number and the state are present; a number
        // without a state is dropped. The country comes from ActivationFlow.licenseCountry(), not
        // from user input.
        val driverLicense: DriverLicense? =
            if (licenseNumberInput.isNotEmpty() && licenseStateInput.isNotEmpty()) {
                DriverLicense(
                    licenseNumberInput,
                    ActivationFlow.licenseCountry(),
                    licenseStateInput
                )
            } else {
                null
            }

        val birthDate: BirthDate?
        if (birthDateInput.isEmpty()) {
            birthDate = null
        } else {
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val separator = arrayOfNulls<Any>(1)
            decodeKeyed(
                "", 1774549279 - Color.argb(0, 0, 0, 0), "",
                (globalActionKeyTimeout.compareTo(0L) + 13791).toChar(), "", separator
            )
            // Removes every occurrence of the decoded separator from the raw birth date. The text
            // is not otherwise checked here.
            birthDate = BirthDate(birthDateInput.replace((separator[0] as String).intern(), ""))
        }

        // takeIf turns an empty name into null; any other name is sent unchanged.
        val mothersMaidenName: MothersMaidenName? =
            maidenNameInput.takeIf { it.isNotEmpty() }?.let {
                MothersMaidenName(
                    it
                )
            }

        // launch returns without waiting, so the tracking event below is sent whatever the request
        // later does. If the ViewModel is cleared first, viewModelScope cancels the request.
        viewModelScope.launch {
            // The request and its outcome (tokens, texts, loading state) are handled by CardActivationCoroutine.
            CardActivationCoroutine(this@IdentityViewModel, phone, ssn, driverLicense, birthDate, mothersMaidenName)()
        }

        // On every call, decodes an event name, category and action and passes them to
        // ActivationFlow.trackEvent.
        val complexToFloat = TypedValue.complexToFloat(0)
        val eventName = arrayOfNulls<Any>(1)
        decodeKeyed(
            "", View.getDefaultSize(0, 0), "",
            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(), "", eventName
        )
        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val eventCategory = arrayOfNulls<Any>(1)
        decodeKeyed(
            "", -1226099448 - (ViewConfiguration.getJumpTapTimeout() shr 16), "",
            (37386 - actionKeyTimeout.compareTo(0L)).toChar(), "", eventCategory
        )
        val eventAction = arrayOfNulls<Any>(1)
        decodeKeyed(
            "", ViewConfiguration.getFadingEdgeLength() shr 16, "",
            View.MeasureSpec.getMode(0).toChar(), "", eventAction
        )
        ActivationFlow.trackEvent(
            (eventName[0] as String).intern(),
            (eventCategory[0] as String).intern(),
            (eventAction[0] as String).intern()
        )
    }

    /**
     * Only the first argument goes to fetchAccessToken; the second only decides which LiveData
     * receives the token. Inside this method, clientId and clientSecret refer to these parameters,
     * not to the fields. Every path that finishes normally ends by posting loading false.
     */
    private suspend fun requestToken(
        clientId: String,
        clientSecret: String
    ) {
        val res = accessTokenApi.fetchAccessToken(clientId)

        if (res is ApiResult.SuccessResult) {
            // The as cast throws for any success body of another type, and requestToken then exits
            // before loading is reset.
            val details = res.body as UserAuthenticatedDetails
            // Only the response code is logged, not the body.
            HttpLogger.log(
                "${res.code}"
            )

            // A null or empty token posts the fallback text and skips both comparisons.
            if (details.accessToken.isNullOrEmpty()) {
                tokenErrorLiveData.postValue(fallbackTextLazy)
            } else {
                val accessTokenType = arrayOfNulls<Any>(1)
                decodeKeyed(
                    "", TextUtils.indexOf("", '0') + 921210216, "",
                    View.MeasureSpec.getMode(0).toChar(), "", accessTokenType
                )
                // First comparison: when the decoded type equals the second argument, the token
                // goes to accessTokenLiveData.
                if ((accessTokenType[0] as String).intern() == clientSecret) {
                    accessTokenLiveData.postValue(details.accessToken)
                } else {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val tokenType = arrayOfNulls<Any>(1)
                    decodeSimple("", 58368 - currentThreadTimeMillis.compareTo(-1L), tokenType)
                    // ifEmpty replaces the decoded value with the set-PIN resource text only when
                    // that value is empty. On a match the flow is marked verified before
                    // tokenLiveData is posted. If neither comparison matches, no token event is
                    // posted at all.
                    if ((tokenType[0] as String).intern().ifEmpty {
                            getApplication<Application>().getString(R.string.card_activation_pin_management_set_pin) } == clientSecret) {
                        ActivationFlow.setVerified(true)
                        tokenLiveData.postValue(details.accessToken)
                    }
                }
            }
        } else {
            // Any non-success result logs a decoded message and posts null, so observers of
            // accessTokenLiveData must treat null as failure.
            val message = arrayOfNulls<Any>(1)
            decodeKeyed(
                "", Process.myPid() shr 22, "",
                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 14868).toChar(), "", message
            )
            HttpLogger.log((message[0] as String).intern())
            accessTokenLiveData.postValue(null)
        }

        loadingLiveData.postValue(false)
    }

    private companion object {
        /**
         * These are inputs to the decode helpers. nameTable feeds decodeMethodName, simpleKey
         * feeds decodeSimple, and mixKey, mixSeed and mixChar feed the final XOR in decodeKeyed.
         */
        private val nameTable: ByteArray = byteArrayOf()
        private val simpleKey = -1490168256332427633L
        private val mixKey = -4401602456711640011L
        private val mixSeed = -449360843
        private val mixChar = '\u0cc3'

        // Decodes a string constant whose characters are produced by reflective helpers
        private fun decodeSimple(data: String, key: Int, out: Array<Any?>) {
            // Works in two passes over the input. The first pass turns each char into a long
            // through a reflective call and XORs it with a value derived from simpleKey; the
            // second narrows each long to a char. state carries the key and the index between
            // calls, and neither loop increments the index itself, so each ends only if the
            // reflective advance call moves state.index forward.
            val chars = data.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                val ch = chars[state.index]
                try {
                    // Lookups are cached in ClassResolver.methodCache under fixed keys. Class
                    // resolution and getMethod therefore run only on a cache miss, and later calls
                    // reuse the stored Method.
                    var method = ClassResolver.methodCache[-1316029800]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ClassResolver.resolveClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 312,
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 33,
                            (MotionEvent.axisFromString("") + 27613).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameTable[1].toInt(), 0, 0, name)
                        method = cls.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache[-1316029800] = method
                    }
                    val value = (method as Method).invoke(null, ch.code, state, state) as Long
                    values[index] = value xor (simpleKey xor 0x9c04dede05516d4L)

                    var advance = ClassResolver.methodCache[-1786619497]
                    if (advance == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val cls = ClassResolver.resolveClass(
                            TextUtils.getOffsetBefore("", 0) + 1855,
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (uptimeMillis.compareTo(0L) + 27145).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(17, 0, 0, name)
                        advance = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Method.invoke wraps a target's exception in InvocationTargetException.
                    // Rethrowing the cause passes the underlying error to callers, and a throwable
                    // with no cause is rethrown as it is.
                    throw e.cause ?: e
                }
            }
            // Holds one char per input position. toInt().toChar() keeps only the low 16 bits of
            // each long.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    // The second pass restarts at index 0 and relies on the same cached advance
                    // method as the first pass.
                    var advance = ClassResolver.methodCache[-1786619497]
                    if (advance == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cls = ClassResolver.resolveClass(
                            1855 - ((Process.getThreadPriority(0) + 20) shr 6),
                            36 - zoomControlsTimeout.compareTo(0L),
                            (27147 - globalActionKeyTimeout.compareTo(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(17, 0, 0, name)
                        advance = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Decodes a string constant from a key, a mixing table and the encoded data
        private fun decodeKeyed(
            key: String,
            shift: Int,
            table: String,
            seed: Char,
            data: String,
            out: Array<Any?>
        ) {
            // Empty data returns an empty result before the key or table is touched. Otherwise the
            // key must have at least four chars, because keys[state.index % 4] reads slots 0 to 3,
            // and the table at least three, because mixes[2] is adjusted.
            if (data == "") { out[0] = ""; return }
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = key.toCharArray()
            val state = DecodeState3()
            val keyLength = keyChars.size
            val keys = CharArray(keyLength)
            val tableLength = tableChars.size
            val mixes = CharArray(tableLength)
            // Working copies let the loop rewrite keys and mixes without touching the arguments.
            // The seed and the shift each change one slot before the loop starts.
            System.arraycopy(keyChars, 0, keys, 0, keyLength)
            System.arraycopy(tableChars, 0, mixes, 0, tableLength)
            keys[0] = (keys[0].code xor seed.code).toChar()
            mixes[2] = (mixes[2].code + shift.toChar().code).toChar()
            val dataLength = dataChars.size
            val result = CharArray(dataLength)
            state.index = 0
            while (state.index < dataLength) {
                try {
                    var first = ClassResolver.methodCache[-134573372]
                    if (first == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val cls = ClassResolver.resolveClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1889,
                            35 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (View.MeasureSpec.getMode(0) + 633).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(2, 0, 0, name)
                        first = cls.getMethod(name[0] as String, Any::class.java)
                        ClassResolver.methodCache[-134573372] = first
                    }
                    // firstIndex and secondIndex come from state through two reflective calls.
                    // They pick slots in mixes and keys, so they must stay within both arrays.
                    val firstIndex = (first as Method).invoke(null, state) as Int

                    var second = ClassResolver.methodCache[1197667147]
                    if (second == null) {
                        val cls = ClassResolver.resolveClass(
                            312 - KeyEvent.keyCodeFromString(""),
                            KeyEvent.keyCodeFromString("") + 34,
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 27612).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        second = cls.getMethod(name[0] as String, Any::class.java)
                        ClassResolver.methodCache[1197667147] = second
                    }
                    val secondIndex = (second as Method).invoke(null, state) as Int

                    val keyMix = keys[state.index % 4].code * 32718
                    val tableChar = mixes[firstIndex]
                    var update = ClassResolver.methodCache[326162110]
                    if (update == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val cls = ClassResolver.resolveClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1108,
                            TextUtils.lastIndexOf("", '0') + 36,
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 42735).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(1, 0, 0, name)
                        update = cls.getMethod(
                            name[0] as String,
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache[326162110] = update
                    }
                    (update as Method).invoke(null, state, keyMix, tableChar.code)

                    val secondMix = keys[secondIndex].code * 32718
                    val secondChar = mixes[firstIndex]
                    var combine = ClassResolver.methodCache[115901644]
                    if (combine == null) {
                        combine = (ClassResolver.resolveClass(
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 103,
                            35 - ExpandableListView.getPackedPositionType(0L),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache[115901644] = combine
                    }
                    val charValue = (combine as Method).invoke(null, secondMix, secondChar.code) as Char

                    // The combined char replaces one table slot and state.current replaces one key
                    // slot, so each later character depends on the ones decoded before it.
                    mixes[secondIndex] = charValue
                    keys[secondIndex] = state.current
                    val position = state.index
                    val encoded = dataChars[state.index]
                    // The output is the updated key slot XORed with the encoded char and three
                    // constant-derived values. Only the low 16 bits survive toInt().toChar().
                    val mixed = keys[secondIndex].code.toLong() xor encoded.code.toLong() xor
                        (mixKey xor 0xc2ea5de2e5374c35uL.toLong())
                    result[position] = ((mixSeed.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor
                        mixed xor
                        (mixChar.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong())
                        .toInt().toChar()
                    // Unlike decodeSimple, this loop advances the index itself.
                    state.index++
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the name table
        private fun decodeMethodName(base: Int, half: Int, start: Int, out: Array<Any?>) {
            // Writes 1 - 2*half bytes, starting from 119 - base and adding nameTable entries
            // cumulatively from index 4 - 2*start onward, so half must be 0 or less. For example,
            // half = 0 writes one byte and returns before the table is read. With half = -1 it
            // writes three bytes and stops when i reaches 2.
            var position = 3 - start * 2
            var value = 119 - base
            val table = nameTable
            val doubled = half * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var i = 0
            while (true) {
                position++
                bytes[i] = value.toByte()
                if (i == last) {
                    // ISO_8859_1 maps each byte to the char with the same unsigned value, 0 to
                    // 255, so no byte is lost or replaced.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                i++
                value += table[position]
            }
        }
    }
}
