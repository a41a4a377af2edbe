/*
 * Bundles the UI state for a login screen's logo, more button, username and password inputs,
 * action buttons, dropdown menu items and optional background into one data class value.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component.DropDownMenuItemState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.IconButtonState

/**
 * signInBiometricButton and backgroundImage default to null and can be omitted, while logo and
 * enrollButton are also nullable but must always be passed explicitly.
 */
data class LoginSceneConfig(
    val logo: IconButtonState?,
    val moreButton: ButtonUiState,
    val username: InputUiState,
    val password: InputUiState,
    val forgotButton: ButtonUiState,
    val signInButton : ButtonUiState,
    val signInBiometricButton : ButtonUiState? = null,
    val enrollButton : ButtonUiState?,
    val signupButton: ButtonUiState,
    val menuItems: List<DropDownMenuItemState>,
    val backgroundImage: Int? = null


)
