/*
 * Tracks a mobile-number entry screen through three LiveData streams. One switches the UI between
 * the entry and error states, and one receives the first validator that rejects a number. The
 * third receives the number itself once no validator rejects it, and each validateNumber call
 * publishes to exactly one of the last two.
 */
package com.pelvinex.android.vdca.app.contacts

import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.validation.ValidationRule
import com.pelvinex.android.vdca.app.validation.ValidationType2
import com.pelvinex.android.vdca.app.validation.Validator
import com.pelvinex.android.vdca.app.addcard2.FieldValidator
import com.pelvinex.android.vdca.app.content.MobileNumberStep
import javax.inject.Inject

class MobileNumberViewModel @Inject
constructor() {

    val entryState = MutableLiveData<MobileNumberStep>()

    val resultLiveData = MutableLiveData<Validator<*>>()

    val messageLiveData = MutableLiveData<String>()

    fun showEntryError(showError: Boolean) {
        entryState.value = if (showError) MobileNumberStep.UI_MOBILE_NUMBER_ERROR else MobileNumberStep.UI_MOBILE_NUMBER_ENTRY
    }

    fun validateNumber(mobileNumber: String, validators: List<ValidationType2>, phoneUtilWrapper: ValidationRule) {
        // A null result means no rule in validators rejected the number, so the unchanged number
        // is forwarded.
        val failedValidator = FieldValidator.findFailedValidator(mobileNumber, validators, phoneUtilWrapper)
        if (failedValidator != null) {
            resultLiveData.setValue(failedValidator)
        } else {
            messageLiveData.setValue(mobileNumber)
        }
    }

}
