/*
 * Observes a card by id and turns each result into a one-shot event, and separately picks the PIN
 * screen's hint text. observeStatus adds getCard's LiveData as a source of unitLiveData, so
 * handleStatus runs only while unitLiveData is observed. Errors or empty data go to textLiveData;
 * anything else goes to errorLiveData as a MessageEvent.
 */
package com.pelvinex.android.vdca.app.pinentry

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrumentWrapper
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.paymentinstrument.PaymentInstrumentViewModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.base.MessageEvent
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject

class PinEntryViewModel @Inject constructor(
    private val repository: PaymentInstrumentViewModel,
    private val resources: ResourceHelper
) : ViewModel() {

    val unitLiveData by lazy { MediatorLiveData<Unit>() }
    val errorLiveData: MutableLiveData<NavigationState> by lazy { SingleLiveEvent<NavigationState>() }
    val textLiveData: MutableLiveData<String> by lazy { SingleLiveEvent<String>() }

    /**
     * Adding the same LiveData instance a second time throws, because each call passes a new
     * observer lambda.
     */
    fun observeStatus(id: String) {
        val source = repository.getCard(id)
        unitLiveData.addSource(source) {
            handleStatus(it, id) }
    }

    private fun handleStatus(resource: Resource<PaymentInstrumentWrapper>, id: String) {

        // Missing data counts as a failure even when the status is not ERROR.
        if (resource.data == null || resource.status == Resource.Status.ERROR) {
            textLiveData.setValue(resources.getString(R.string.technical_error_message))
        } else {
            errorLiveData.setValue(MessageEvent(id))
        }
    }

    /**
     * A credit card with isChange true returns please_enter_pin, a space, then
     * pin_is_for_atm_transactions. Any accountType that matches neither name falls back to
     * pin_edit_description.
     */
    fun getPinHint(accountType: String, isChange: Boolean): String {
        val stringId = when (accountType) {
            PaymentInstrument.AccountType.CREDIT_CARD.accessibilityName -> {
                if (isChange) {
                    // Returns early with the joined text and skips the single lookup at the end.
                    return resources.getString(R.string.please_enter_pin) + " " + resources.getString(R.string.pin_is_for_atm_transactions)
                } else {
                    R.string.pin_is_for_atm_transactions
                }
            }

            PaymentInstrument.AccountType.DEBIT_CARD.accessibilityName -> if (isChange) {
                R.string.pin_edit_description
            } else {
                R.string.pin_create_description
            }
            else -> R.string.pin_edit_description
        }
        return resources.getString(stringId)
    }
}
