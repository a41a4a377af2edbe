package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors

/** Parts of the payment details screen called through the screen's name. */
internal object PaymentDetailsScreen {

    /** The merchant's initial, upper case, on a primary-coloured badge of the given shape. */
    @Composable
    fun MerchantInitialBadge(shape: Shape, initial: String) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(shape)
                .background(MaterialTheme.visaColors.material.primary),
            contentAlignment = Alignment.Center
        ) {
            StyledText.Heading(text = initial.uppercase())
        }
    }
}
