/*
 * Draws a full-width, top-aligned, horizontally centred column: the state's image inside a Card
 * that wraps its height, an 8 dp gap, then the state's number as text.
 */
package com.pelvinex.mobileEnablement.uiComponents.card.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.uiUtil.toPainter

/**
 * This function shares its name with the CardItem data class, and the parameter type resolves to
 * that class.
 */
@Composable
fun CardItem(state: CardItem) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Card(modifier = Modifier.wrapContentHeight()) {
            // FillWidth scales the image to the card's width while keeping its aspect ratio, so
            // the image sets the card's height.
            Image(
                painter = state.image.toPainter(),
                contentDescription = "",
                contentScale = ContentScale.FillWidth
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The text comes from the imported get() extension on number and uses the visa theme's
        // buttonSubtitle style.
        Text(text = state.number.get(), style = MaterialTheme.visaTypography.buttonSubtitle)
    }
}
