/*
 * Packs a confirmation flag and five input states into a no-argument callback; invoking it calls
 * acceptTerms on the view model with that flag and a block that submits the five current input
 * values.
 */
package com.pelvinex.android.vdca.app.enroll

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ConfirmSubmitAction(private val owner: EnrollViewModel, private val confirmed: Boolean, private val input1: InputUiState, private val input2: InputUiState, private val input3: InputUiState, private val input4: InputUiState, private val input5: InputUiState) : () -> Unit {

    fun confirm() {
        owner.acceptTerms(confirmed) {
            EnrollViewModel.submitInputs(owner, input1.value, input2.value, input3.value, input4.value, input5.value)
        }
    }

    override fun invoke() {
        confirm()
    }
}
