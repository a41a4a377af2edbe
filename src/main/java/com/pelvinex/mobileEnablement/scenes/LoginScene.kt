/*
 * Builds a Compose login screen entirely from one LoginSceneConfig, which supplies every button
 * state, field state, image and callback. The scene keeps no state of its own. Scaffold places the
 * output in three slots. The top bar holds an optional tappable logo and a more-actions button
 * that opens a dropdown. The body holds username and password inputs and the sign-in buttons. The
 * bottom bar holds the signup button and an optional enroll button. Nullable config parts are
 * drawn only when present, and the previews render the scene inside the theme wrapper.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component.DropDownMenuComponent
import com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component.DropDownMenuState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUi
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textview.component.InputLayout
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleColumn
import com.pelvinex.mobileEnablement.uiUtil.MaxHeightImageComponent
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * The function is expression-bodied, so it returns Scaffold's result. Scaffold passes its inner
 * padding to the content slot as `it`, which the body column applies so its fields are not covered
 * by the bars.
 */
@Composable
fun LoginScene(
    config: LoginSceneConfig,
) = Scaffold(
    topBar = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // When logo is null, nothing is drawn here and the menu button still appears.
                // Inside run, resource, contentDescription and the tap callbacks are read from the
                // logo object.
                config.logo?.run {
                    // Padding is applied before height, so the image takes 30 dp of top padding
                    // plus 60 dp of content, 90 dp in all.
                    Image(
                        painter = painterResource(id = resource),
                        contentDescription = contentDescription.get(),
                        contentScale = ContentScale.FillHeight,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(top = 30.dp)
                            .height(60.dp)
                            .testTag("ivLoginIssuerLogo")
                            .pointerInput(Unit) {
                                // The block is keyed on Unit, so the detector starts once and
                                // keeps calling the callbacks of the logo captured at that point.
                                // Because onDoubleTap is set, onTap fires only after the
                                // double-tap timeout passes without a second tap.
                                detectTapGestures(
                                    onDoubleTap = { onDoubleTap() },
                                    onLongPress = { onLongPress() },
                                    onTap = { onTap() }
                                )
                            }
                    )
                }

                // The trailing lambda receives a function `it` from the menu component. The
                // button's onClick is replaced by a call to that function, and copy keeps every
                // other field of moreButton.
                DropDownMenuComponent(state = DropDownMenuState(config.menuItems)) {
                    // offset(12.dp) moves the button 12 dp along x toward the end side, with no
                    // vertical shift.
                    ButtonUi(
                        state = config.moreButton.copy(onClick = { it() }),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .offset(12.dp),
                        config = ButtonUiConfig(
                            testTag = "btMoreAction",
                            buttonStyle = ButtonStyle.ICON,
                        )
                    )
                }
            }
        }
    },

    bottomBar = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(20.dp),
        ) {
            // The signup button is always shown, unlike the enroll button below.
            ButtonUi(
                state = config.signupButton,
                config = ButtonUiConfig(
                    testTag = "btSignupAction",
                    buttonStyle = ButtonStyle.SECONDARY,
                ),
                modifier = Modifier.fillMaxWidth(),
            )

            // The spacer sits inside run, so no 5 dp gap is left when enrollButton is null.
            config.enrollButton?.run {
                Spacer(modifier = Modifier.height(5.dp))
                ButtonUi(
                    state = this,
                    config = ButtonUiConfig(
                        testTag = "btActivateAction",
                        buttonStyle = ButtonStyle.TERTIARY,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    },

    content = {
        config.backgroundImage?.let {
            // The background image does not receive the scaffold padding, unlike the column below.
            MaxHeightImageComponent(image = it)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(it)
                .padding(start = 20.dp, end = 20.dp, top = 5.dp),
        ) {

            // keyboardType is forced to Text on a copy, so the caller's other field values and
            // callbacks pass through unchanged.
            TitleColumn {
                InputLayout(
                    content = {
                        InputUi(
                            state = config.username.copy(
                                keyboardType = KeyboardType.Text
                            ),
                            config = InputUiConfig(
                                testTag = "etUsername",
                            )
                        )
                    }
                )

                // PasswordVisualTransformation masks only what is displayed, while the state keeps
                // the typed text. The Password keyboard type is forced on this copy the same way
                // as for the username.
                InputLayout(
                    content = {
                        InputUi(
                            state = config.password.copy(
                                keyboardType = KeyboardType.Password
                            ),
                            config = InputUiConfig(
                                testTag = "etPassword",
                                visualTransformation = PasswordVisualTransformation(),
                            )
                        )
                    }
                )
            }

            // This fixes a 10 dp gap between the input fields and the sign-in button.
            Spacer(modifier = Modifier.height(10.dp))

            ButtonUi(
                state = config.signInButton,
                config = ButtonUiConfig(
                    testTag = "btLoginAction",
                ),
                modifier = Modifier.fillMaxWidth(),
            )

            // This spacer is outside the biometric null check, so the 5 dp gap remains even when
            // that button is absent.
            Spacer(modifier = Modifier.height(5.dp))

            // The biometric button appears only when its state is non-null, styled like the forgot
            // button.
            config.signInBiometricButton?.run {
                ButtonUi(
                    state = this,
                    config = ButtonUiConfig(
                        testTag = "btLoginBiometricAction",
                        buttonStyle = ButtonStyle.TERTIARY,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // The forgot button is always rendered last in the body column.
            ButtonUi(
                state = config.forgotButton,
                config = ButtonUiConfig(
                    testTag = "btForgotAction",
                    buttonStyle = ButtonStyle.TERTIARY,
                ),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
)

@Preview
@Composable
fun LoginScenePreview() = VisaTheme {
    // Shows the login sample without errors or the biometric button.
    LoginSceneBottomSheetContent()
}

/**
 * Renders a preview through the theme wrapper, like the preview above.
 */
@Preview
@Composable
fun LoginSceneErrorPreview() = VisaTheme {
    // The first call returns a composable lambda, and the second pair of parentheses invokes it
    // inside the theme.
    ComposableSingletonsLoginSceneKt.`getLambda_2$scenes_release`()()
}

@Preview
@Composable
fun LoginSceneBiometricPreview() = VisaTheme {
    // This line uses the same getter-then-invoke pattern with a different stored lambda.
    ComposableSingletonsLoginSceneKt.`getLambda_3$scenes_release`()()
}
