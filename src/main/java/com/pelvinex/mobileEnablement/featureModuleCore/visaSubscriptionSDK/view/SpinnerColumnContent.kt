/*
 * Renders the shared loading spinner inside a Column, with its visibility fixed by the flag given
 * at construction.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.pelvinex.android.vdca.app.navigation3.ScreenComposables

internal class SpinnerColumnContent(val isVisible: Boolean) {
    @Composable
    fun Content(){
        Column {
            ScreenComposables.LoadingSpinner(isVisible)
        }
    }
}
