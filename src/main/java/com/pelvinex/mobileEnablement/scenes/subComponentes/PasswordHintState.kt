/*
 * Data read by PasswordHintComponent; only newPassword is a var, so its input state can be swapped
 * in place.
 */
package com.pelvinex.mobileEnablement.scenes.subComponentes

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class PasswordHintState(
    var newPassword: InputUiState,
    val hintLabel: StringValue,
    val hints: List<StringValue>,
)
