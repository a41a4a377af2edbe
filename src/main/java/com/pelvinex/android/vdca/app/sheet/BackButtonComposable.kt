/*
 * Renders a back icon button in a sheet by building a ButtonUiState from a drawable and a string
 * resource and passing it to MeIconButton.
 */
package com.pelvinex.android.vdca.app.sheet

import androidx.compose.runtime.Composable
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * As a Kotlin object it holds no state, so Content can be called from any composable without
 * creating an instance.
 */
object BackButtonComposable {

    // Icon-only back button with an accessibility description
    @Composable
    fun Content() {
        // The label goes in positionally as a literal, while the accessibility text is resolved
        // from a string resource id.
        MeIconButton(
            ButtonUiState(
                "".asStringValue(),
                iconResId = R.drawable.ic_viva_back,
                contentDescription = StringValue(R.string.vfa_transaction_detail_bottomsheet_back_btn_accessibility),
                onClick = {}
            )
        )
    }
}
