package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

object ComposableSingletonsContactUsScene {
    /**
     * Fixed sample state, so the scene renders without live data. The edit icon is forced visible.
     */
    internal val lambda1: @Composable () -> Unit = @Composable {
        ContactUsScene(ContactUsState(
            title = asStringValue("Contact Us"),
            description = asStringValue("You may contact Example Bank using any of the methods below."),
            userInfo = UserInfoUiState(
                editIconVisible = true,
                phoneText = asStringValue("(800) 555-0100"),
                emailLabel = asStringValue("Sample Contact"),
                linkEmailValue = asStringValue("contact@bank.example"),
                address1Value = asStringValue("100 Sample Street"),
                address2Value = asStringValue("Sampletown, ST 00000")
            )
        ))
    }

    /**
     * Empty body: invoking it composes nothing.
     */
    internal val lambda2: @Composable () -> Unit = @Composable {
    }
}
