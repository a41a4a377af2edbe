package com.pelvinex.android.vdca.app.compose

import androidx.compose.runtime.Composable
import com.pelvinex.android.vdca.app.sheet.MeIconButton

// Composable content that renders the model's back button.
internal fun ButtonComposable(
    model: VivaTransactionState,
): @Composable () -> Unit = {
    MeIconButton(model.backButton)
}
