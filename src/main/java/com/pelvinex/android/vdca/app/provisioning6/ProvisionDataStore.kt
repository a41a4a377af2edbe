package com.pelvinex.android.vdca.app.provisioning6

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionData
import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOption

/**
 * Pay-in-store provisioning data kept on the device, per card: the provisioning result, the OTP
 * expiry, and the chosen step-up option; plus the store-wide flags and counters the pay-in-store
 * code reads.
 */
object ProvisionDataStore {
    private const val PREFS = "pay_in_store_provision_data"
    private const val DATA = "provision_data_"
    private const val OTP_EXPIRY = "otp_expiration_"
    private const val STEP_UP_OPTION = "step_up_option"
    private const val STORED_COUNT = "stored_count"
    private const val ENROLLED = "enrolled"
    private const val SYNC_ENABLED = "sync_enabled"
    private const val SCHEDULED = "scheduled"
    private const val FLAG_TWO = "flag_two"
    private const val FLAG_THREE = "flag_three"
    private const val FLAG_FOUR = "flag_four"
    private const val FLAG_FIVE = "flag_five"
    private const val PAYMENT_COUNT = "payment_count"
    private const val PAYMENT_CARD_SELECTED = "payment_card_selected"
    const val SELECTED_CARD_ID = "selected_card_id"
    const val LAST_PAID_CARD_ID = "last_paid_card_id"

    private val gson = Gson()

    private val prefs: SharedPreferences
        get() = AppState.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The store can be used once the app context is set. */
    fun isStoreReady(): Boolean = runCatching { AppState.appContext }.isSuccess

    fun saveProvisionData(cardId: String, data: ProvisionData) {
        prefs.edit().putString(DATA + cardId, gson.toJson(data)).apply()
    }

    fun getProvisionData(cardId: String): ProvisionData? =
        prefs.getString(DATA + cardId, null)?.let { gson.fromJson(it, ProvisionData::class.java) }

    fun deleteProvisionData(cardId: String) {
        prefs.edit().remove(DATA + cardId).apply()
    }

    fun hasCard(cardId: String): Boolean = prefs.contains(DATA + cardId)

    /** Drops everything kept for the card. */
    fun removeCard(cardId: String) {
        prefs.edit().remove(DATA + cardId).remove(OTP_EXPIRY + cardId).apply()
    }

    fun getOtpExpiration(cardId: String): Long = prefs.getLong(OTP_EXPIRY + cardId, 0L)

    fun setOtpExpiration(cardId: String, value: Long) {
        prefs.edit().putLong(OTP_EXPIRY + cardId, value).apply()
    }

    fun saveStepUpOption(option: StepUpOption) {
        prefs.edit().putString(STEP_UP_OPTION, gson.toJson(option)).apply()
    }

    fun getStepUpOption(): StepUpOption? =
        prefs.getString(STEP_UP_OPTION, null)?.let { gson.fromJson(it, StepUpOption::class.java) }

    fun getStoredCount(): Int = prefs.getInt(STORED_COUNT, 0)

    fun setStoredCount(value: Int) {
        prefs.edit().putInt(STORED_COUNT, value).apply()
    }

    fun isEnrolled(): Boolean = prefs.getBoolean(ENROLLED, false)

    fun setSyncEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(SYNC_ENABLED, enabled).apply()
    }

    fun isScheduled(): Boolean = prefs.getBoolean(SCHEDULED, false)

    fun setScheduled(value: Boolean) {
        prefs.edit().putBoolean(SCHEDULED, value).apply()
    }

    fun setFlagTwo(value: Boolean) {
        prefs.edit().putBoolean(FLAG_TWO, value).apply()
    }

    fun getFlagThree(): Boolean = prefs.getBoolean(FLAG_THREE, false)

    fun setFlagFour(value: Boolean) {
        prefs.edit().putBoolean(FLAG_FOUR, value).apply()
    }

    fun getFlagFive(): Boolean = prefs.getBoolean(FLAG_FIVE, false)

    /** Card IDs kept for payments, under [SELECTED_CARD_ID] or [LAST_PAID_CARD_ID]. */
    fun getCardId(key: String): String? = prefs.getString(key, null)

    fun setCardId(key: String, cardId: String) {
        prefs.edit().putString(key, cardId).apply()
    }

    fun getPaymentCount(): Int = prefs.getInt(PAYMENT_COUNT, 0)

    fun setPaymentCount(value: Int) {
        prefs.edit().putInt(PAYMENT_COUNT, value).apply()
    }

    fun setPaymentCardSelected(value: Boolean) {
        prefs.edit().putBoolean(PAYMENT_CARD_SELECTED, value).apply()
    }

    /** Whether a card was picked for a manual payment (the HCE service reads it as the manual-payment mode). */
    fun isPaymentCardSelected(): Boolean = prefs.getBoolean(PAYMENT_CARD_SELECTED, false)

    /**
     * Packed form of the calls the pay-in-store repository makes: args[0] is this store, the
     * selector (first + second) picks the call: 0 = setOtpExpiration(id, value),
     * 1 = isEnrolled(), 3 = setSyncEnabled(flag).
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = when (first + second) {
        0 -> setOtpExpiration(args[1] as String, args[2] as Long)
        1 -> isEnrolled()
        3 -> setSyncEnabled(args[1] as Boolean)
        else -> null
    }
}
