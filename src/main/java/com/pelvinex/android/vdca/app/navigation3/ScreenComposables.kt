package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Small composables the screens share. */
object ScreenComposables {
    /** A centred progress spinner, shown while [isVisible]. */
    @Composable
    fun LoadingSpinner(isVisible: Boolean) {
        if (isVisible) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }
}
