/*
 * Places caller content in one full-width row with 20 dp bottom padding, spaced evenly unless
 * another arrangement is passed.
 */
package com.pelvinex.mobileEnablement.uiComponents.textview.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content runs in RowScope, so children can use row modifiers such as weight.
 */
@Composable
fun InputLayout(
    horizontalArrangement: Arrangement.Horizontal = Arrangement.SpaceEvenly,
    content: @Composable RowScope.() -> Unit
) {
    // Top alignment lines up children of unequal height by their top edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.Top,
    ) {
        content()
    }
}
