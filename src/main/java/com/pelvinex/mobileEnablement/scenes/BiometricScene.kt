/*
 * Composable screen that asks the user to turn on biometric sign-in, drawing everything from a
 * BiometricSceneConfig and keeping no state of its own. It fills two BasicScene slots: the middle
 * slot shows a centred row with one 60 dp icon per entry in biometricType, then a centred title
 * and subtitle. The bottom slot shows two full-width buttons, a primary enable button and a
 * tertiary "maybe later" button. Their states come straight from the config and go to ButtonUi.
 * Fixed test tags mark each element for UI tests, and two previews render sample configs inside
 * VisaTheme.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * The opt-in is for testTagsAsResourceId, which the middle slot sets so that its test tags are
 * exposed as resource ids.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BiometricScene(
    state: BiometricSceneConfig,
) {
    // The bottom slot holds the buttons. The middle slot adds its own verticalScroll, and
    // BasicScene is passed scrollable = false.
    BasicScene(
        bottom = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The test tag string is what UI tests look up. Changing it breaks any test that
                // finds the enable button by this tag.
                val positiveButtonConfig = ButtonUiConfig(
                    testTag = "btnBiometricsEnable",
                    buttonStyle = ButtonStyle.PRIMARY
                )
                ButtonUi(
                    state = state.positiveButton,
                    modifier = Modifier.fillMaxWidth(),
                    config = positiveButtonConfig
                )
                // The 5 dp gap separates the two stacked buttons.
                Spacer(modifier = Modifier.height(5.dp))
                // TERTIARY styling keeps the decline action visually below the PRIMARY enable
                // action.
                val negativeButtonConfig = ButtonUiConfig(
                    testTag = "btnBiometricsMaybeLater",
                    buttonStyle = ButtonStyle.TERTIARY
                )
                ButtonUi(
                    state = state.negativeButton,
                    modifier = Modifier.fillMaxWidth(),
                    config = negativeButtonConfig
                )
            }
        },
        scrollable = false,
        middle = { lateralPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(
                        rememberScrollState()
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The outer Row centres the whole group of icons horizontally, and each icon sits
                // in its own inner Row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // One icon is drawn per list entry in order. An empty list draws no icons but
                    // still shows the title and subtitle, and a duplicate entry draws the same
                    // icon twice. Every icon shares the tag "icBiometrics", so a test finds as
                    // many matches as there are entries, e.g. two for [FINGERPRINT, FACE].
                    state.biometricType.forEach {
                        Row(
                            modifier = Modifier
                                .semantics { testTagsAsResourceId = true }
                                .testTag("icBiometrics"),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Icon(
                                painter = painterResource(id = when (it) {
                                    BiometricType.FINGERPRINT -> R.drawable.ic_vpds_biometric
                                    BiometricType.FACE -> R.drawable.ic_vpds_face_unlock
                                    BiometricType.IRIS -> R.drawable.ic_vpds_iris_scan
                                }),
                                contentDescription = null,
                                modifier = Modifier.size(60.dp),
                                tint = MaterialTheme.visaColors.black,
                            )
                        }
                    }
                }
                // 32 dp separates the icons from the title, and 16 dp separates the title from the
                // subtitle.
                Spacer(modifier = Modifier.height(32.dp))
                // The title and subtitle are stretched to full width so that TextAlign.Center
                // centres them on screen, not only within their own text width.
                Text(
                    text = state.title.get(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { testTagsAsResourceId = true }
                        .testTag("textBiometricTitle"),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.visaTypography.title
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = state.subtitle.get(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { testTagsAsResourceId = true }
                        .testTag("textBiometricSubtitle"),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.visaTypography.subtitle,
                )
            }
        }
    )
}

/**
 * Default-device preview of the scene.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun BiometricScenePreview() {
    VisaTheme(){
        // The sample is rendered inside VisaTheme, the theme that supplies the visaColors and
        // visaTypography the scene reads.
        ComposableSingletonsBiometricScene.lambda_1()
    }
}

/**
 * The device spec fixes the preview size at 411 by 891 dp.
 */
@Preview(showBackground = true, showSystemUi = true,device = "spec:width=411dp,height=891dp")
@Composable
fun BiometricSceneFingerPreview() {
    VisaTheme {
        // This uses the fingerprint-only sample, on a fixed 411x891 dp device.
        ComposableSingletonsBiometricScene.lambda_2()
    }
}
