package com.pelvinex.mobileEnablement.scenes

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetComponent
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetItemState
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component.DropDownMenuItemState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiUtil.IconButtonState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Shows the login scene inside a bottom sheet whose three list items do nothing when clicked.
 */
@Composable
internal fun LoginSceneBottomSheetContent() {
    val context = LocalContext.current
    // Remembered so typed text survives recomposition; each field's onChange writes back here,
    // which keeps the inputs controlled by this composable.
    var localUserName by remember { mutableStateOf("test") }
    var localPwd by remember { mutableStateOf("123456") }

    BottomSheetComponent(
        helperConfig = BottomSheetState.BottomSheetListState(
            label = "label".asStringValue(), items = listOf(
                BottomSheetItemState("Item 1".asStringValue(),
                    onClick = {}),
                BottomSheetItemState("Item 2".asStringValue(),
                    onClick = {}),
                BottomSheetItemState("Item 3".asStringValue(),
                    onClick = {}),
            )
        )
    ){
            // bottomSheetTrigger comes from BottomSheetComponent; forgotPwdConfig is the only
            // control that invokes it.
            bottomSheetTrigger ->
        val iconConfig = IconButtonState(
            resId = R.drawable.img_signin_logo,
            contentDescription = "Logo".asStringValue(),
            onTap = { Toast.makeText(context, "onTap", Toast.LENGTH_LONG).show() },
            onLongPress = { Toast.makeText(context, "onLongPress", Toast.LENGTH_LONG).show() }
        )
        val moreConfig = ButtonUiState(
            text = "More".asStringValue(),
            leftImage = com.pelvinex.mobileEnablement.uiComponents.R.drawable.ic_vpds_more_vert
        )
        // With an empty rule list, the username field accepts any text, including an empty string.
        val usernameInputConfig = localUserName.createNewInput(label = "Username".asStringValue(),
            validationRules = emptyList(),
            onChange = { localUserName = it })
        // ProtectedFieldConfig supplies the labels for the toggle that shows or hides the password
        // text.
        val pwdInputConfig = localPwd.createNewInput(label = "Password".asStringValue(),
            visualTransformationConfig = ProtectedFieldConfig(
                showProtectedInputText = "Show Password".asStringValue(),
                hideProtectedInputText = "Hide Password".asStringValue()
            ),
            onChange = { localPwd = it })
        val forgotPwdConfig = ButtonUiState(
            text = "Forgot username/password?".asStringValue(),
            onTap = { bottomSheetTrigger() },
        )
        // Log in, Activate card, Sign up and the dropdown items all have empty tap handlers.
        val loginConfig = ButtonUiState(
            text = "Log in".asStringValue(), isFilled = true, onTap = {}
        )
        val activateCardConfig = ButtonUiState(
            text = "Activate card".asStringValue(),
            leftImage = com.pelvinex.mobileEnablement.uiComponents.R.drawable.ic_vpds_card_small,
            onTap = {}
        )
        val signUpConfig = ButtonUiState(
            text = "Sign up".asStringValue(), onTap = {}
        )
        val configDropDownMenuItem = listOf(
            DropDownMenuItemState(
                "1. Test".asStringValue(), onTap = {}
            ), DropDownMenuItemState("2. Test".asStringValue(),onTap = {}
            ), DropDownMenuItemState("3. Test".asStringValue(), onTap = {}
            )
        )

        // The first six arguments are positional, so their order must match LoginSceneConfig's
        // parameter order.
        LoginScene(
            LoginSceneConfig(
                iconConfig,
                moreConfig,
                usernameInputConfig,
                pwdInputConfig,
                forgotPwdConfig,
                loginConfig,
                activateCard = activateCardConfig,
                signUp = signUpConfig,
                dropDownList = configDropDownMenuItem
            )
        )
    }
}
