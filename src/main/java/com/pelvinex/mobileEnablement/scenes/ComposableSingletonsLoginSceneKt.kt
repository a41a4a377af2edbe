/*
 * Holds three composable lambdas in private vars and hands each one out through its own getter.
 * One lambda draws a centered "Login" heading, and the other two render LoginScene with fixed
 * sample configurations. Both sample functions read the current Context from LocalContext, build a
 * LoginSceneConfig entirely from literal strings and empty callbacks, and pass it to LoginScene.
 * The only callbacks that do anything are the logo's, which show toasts. The two configurations
 * differ only in the input errors, the logo's extra callback and the value at the seventh argument
 * position.
 */
package com.pelvinex.mobileEnablement.scenes

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import com.pelvinex.mobileEnablement.uiComponents.R as UiComponentsR
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component.DropDownMenuItemState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputError
import com.pelvinex.mobileEnablement.uiComponents.textField.component.MessageType
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiUtil.IconButtonState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

object ComposableSingletonsLoginSceneKt {
    /**
     * Colour and typography come from the current MaterialTheme, so the text follows the active
     * scheme, and semantics marks it as a heading for accessibility services.
     */
    private var lambda_1: @Composable () -> Unit = {
        Text(text = "Login", style = MaterialTheme.typography.displaySmall, color = MaterialTheme.colorScheme.onBackground, textAlign = TextAlign.Center, modifier = Modifier.semantics { heading() })
    }

    // Login scene with error messages on both input fields
    private var lambda_2: @Composable () -> Unit = { LoginSceneWithErrors() }

    // Login scene with the fingerprint login button
    private var lambda_3: @Composable () -> Unit = { LoginSceneWithFingerprint() }

    @Composable
    private fun LoginSceneWithErrors() {
        // The Context is read here because the toast helpers are plain functions that cannot read
        // LocalContext. The logo callbacks capture this value and pass it to them.
        val context = LocalContext.current
        // Both inputs carry an ERROR-type InputError, and the password is prefilled with 123456
        // behind ProtectedFieldConfig show and hide labels. Log in is disabled. Null fills the
        // seventh argument, which LoginSceneWithFingerprint fills with a fingerprint button. The
        // logo gets a third callback, which is also the tap toast.
        val loginSceneConfig = LoginSceneConfig(IconButtonState(R.drawable.img_signin_logo, "Logo".asStringValue(), { showTapToast(context) }, { showLongPressToast(context) }, { showTapToast(context) }), ButtonUiState(label = "More".asStringValue(), iconResId = UiComponentsR.drawable.ic_vpds_more_vert), createNewInput("", "Username".asStringValue(), error = InputError("Error on username field".asStringValue(), type = MessageType.ERROR), onChanged = { }), createNewInput("123456", "Password".asStringValue(), protectedFieldConfig = ProtectedFieldConfig("Show Password".asStringValue(), "Hide Password".asStringValue()), error = InputError("Error on password field".asStringValue(), type = MessageType.ERROR), onChanged = { }), ButtonUiState(label = "Forgot username/password".asStringValue(), onClick = { }), ButtonUiState(label = "Log in".asStringValue(), enabled = false, onClick = { }), null, ButtonUiState(label = "Activate card".asStringValue(), iconResId = UiComponentsR.drawable.ic_vpds_card_small, onClick = { }), ButtonUiState(label = "Sign up".asStringValue(), onClick = { }), listOf<DropDownMenuItemState>(DropDownMenuItemState("1. Test".asStringValue(), onItemClicked = { }), DropDownMenuItemState("2. Test".asStringValue(), onItemClicked = { }), DropDownMenuItemState("3. Test".asStringValue(), onItemClicked = { })))
        LoginScene(loginSceneConfig)
    }

    /**
     * Both toasts use LENGTH_LONG. Only their text, onTap or onLongPress, tells the two logo
     * gestures apart on screen.
     */
    private fun showTapToast(context: Context) {
        Toast.makeText(context, "onTap", Toast.LENGTH_LONG).show()
    }

    private fun showLongPressToast(context: Context) {
        Toast.makeText(context, "onLongPress", Toast.LENGTH_LONG).show()
    }

    @Composable
    private fun LoginSceneWithFingerprint() {
        val context = LocalContext.current
        // This is the same configuration as the error variant, but without the InputErrors, with a
        // two-callback IconButtonState, and with a fingerprint ButtonUiState in the seventh slot
        // instead of null.
        val loginSceneConfig = LoginSceneConfig(IconButtonState(R.drawable.img_signin_logo, "Logo".asStringValue(), { showTapToast(context) }, { showLongPressToast(context) }), ButtonUiState(label = "More".asStringValue(), iconResId = UiComponentsR.drawable.ic_vpds_more_vert), createNewInput("", "Username".asStringValue(), onChanged = { }), createNewInput("123456", "Password".asStringValue(), protectedFieldConfig = ProtectedFieldConfig("Show Password".asStringValue(), "Hide Password".asStringValue()), onChanged = { }), ButtonUiState(label = "Forgot username/password".asStringValue(), onClick = { }), ButtonUiState(label = "Log in".asStringValue(), enabled = false, onClick = { }), ButtonUiState(label = "Log in with fingerprint".asStringValue(), iconResId = UiComponentsR.drawable.ic_vpds_fingerprint, onClick = { }), ButtonUiState(label = "Activate card".asStringValue(), iconResId = UiComponentsR.drawable.ic_vpds_card_small, onClick = { }), ButtonUiState(label = "Sign up".asStringValue(), onClick = { }), listOf<DropDownMenuItemState>(DropDownMenuItemState("1. Test".asStringValue(), onItemClicked = { }), DropDownMenuItemState("2. Test".asStringValue(), onItemClicked = { }), DropDownMenuItemState("3. Test".asStringValue(), onItemClicked = { })))
        LoginScene(loginSceneConfig)
    }

    /**
     * Each getter returns the stored lambda reference. Nothing in this object reassigns the vars,
     * so repeated calls always return the same instance.
     */
    fun `getLambda_1$scenes_release`(): @Composable () -> Unit {
        return lambda_1
    }

    fun `getLambda_2$scenes_release`(): @Composable () -> Unit {
        return lambda_2
    }

    fun `getLambda_3$scenes_release`(): @Composable () -> Unit {
        return lambda_3
    }
}
