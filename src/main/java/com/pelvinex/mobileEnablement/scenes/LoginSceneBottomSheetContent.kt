/*
 * Renders a login screen inside a bottom sheet whose list holds three items and a cancel label.
 * The sheet component passes its content lambda a trigger function, and the forgot-credentials
 * button calls it. Username and password text live in remembered Compose state, and each field's
 * onChanged writes back into that state, so the next recomposition rebuilds the inputs with the
 * new text. All icon, button, input and menu settings are rebuilt on each recomposition and
 * bundled into LoginSceneConfig for LoginScene.
 */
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

@Composable
internal fun LoginSceneBottomSheetContent() {
    // Read once per composition because LocalContext can only be read inside a composable, not
    // inside the toast click lambdas that use it.
    val context = LocalContext.current
    // remember keeps the typed text across recompositions; without it, every recomposition would
    // reset the field to its starting value.
    var localUserName by remember { mutableStateOf("test") }
    // Password text is kept the same way and fed to the protected input below.
    var localPwd by remember { mutableStateOf("123456") }

    // Each sheet item's click handler is an empty lambda.
    BottomSheetComponent(
        state = BottomSheetState.BottomSheetListState(
            bottomSheetCancelLabel = "label".asStringValue(), bottomSheetItems = listOf(
                BottomSheetItemState("Item 1".asStringValue(),
                    onItemClicked = {}),
                BottomSheetItemState("Item 2".asStringValue(),
                    onItemClicked = {}),
                BottomSheetItemState("Item 3".asStringValue(),
                    onItemClicked = {}),
            )
        )
    ){
            // bottomSheetTrigger comes from BottomSheetComponent; calling it is the only way this
            // content reaches the sheet.
            bottomSheetTrigger ->
        val iconConfig = IconButtonState(
            resource = R.drawable.img_signin_logo,
            contentDescription = "Logo".asStringValue(),
            onTap = { Toast.makeText(context, "onTap", Toast.LENGTH_LONG).show() },
            onLongPress = { Toast.makeText(context, "onLongPress", Toast.LENGTH_LONG).show() }
        )
        val moreConfig = ButtonUiState(
            label = "More".asStringValue(),
            iconResId = com.pelvinex.mobileEnablement.uiComponents.R.drawable.ic_vpds_more_vert
        )
        // Value and onChanged form a loop: typing calls onChanged, which updates localUserName,
        // and the recomposition passes the new text back in as value.
        val usernameInputConfig = createNewInput(value = localUserName, label = "Username".asStringValue(),
            onChanged = { localUserName = it })
        // ProtectedFieldConfig supplies the accessibility descriptions for the control that shows
        // or hides the password.
        val pwdInputConfig = createNewInput(value = localPwd, label = "Password".asStringValue(),
            protectedFieldConfig = ProtectedFieldConfig(
                contentDescriptionShowValue = "Show Password".asStringValue(),
                contentDescriptionHideValue = "Hide Password".asStringValue()
            ),
            onChanged = { localPwd = it })
        // This is the only control wired to the sheet trigger.
        val forgotPwdConfig = ButtonUiState(
            label = "Forgot username/password?".asStringValue(),
            onClick = { bottomSheetTrigger() },
        )
        val loginConfig = ButtonUiState(
            label = "Log in".asStringValue(), onClick = {}
        )
        val activateCardConfig = ButtonUiState(
            label = "Activate card".asStringValue(),
            iconResId = com.pelvinex.mobileEnablement.uiComponents.R.drawable.ic_vpds_card_small,
            onClick = {}
        )
        val signUpConfig = ButtonUiState(
            label = "Sign up".asStringValue(), onClick = {}
        )
        val configDropDownMenuItem = listOf(
            DropDownMenuItemState(
                "1. Test".asStringValue(), onItemClicked = {}
            ), DropDownMenuItemState("2. Test".asStringValue(),onItemClicked = {}
            ), DropDownMenuItemState("3. Test".asStringValue(), onItemClicked = {}
            )
        )

        // Arguments before enrollButton are positional, so they must stay in LoginSceneConfig's
        // declared parameter order.
        LoginScene(
            LoginSceneConfig(
                iconConfig,
                moreConfig,
                usernameInputConfig,
                pwdInputConfig,
                forgotPwdConfig,
                loginConfig,
                enrollButton = activateCardConfig,
                signupButton = signUpConfig,
                menuItems = configDropDownMenuItem
            )
        )
    }
}
