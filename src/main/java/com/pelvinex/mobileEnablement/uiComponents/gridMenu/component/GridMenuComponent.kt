/*
 * Renders a list of button items as a grid with a fixed number of columns. Each tile is a tinted
 * icon in a colored container, with a centered title below it. The ButtonsItem state supplies the
 * column count, the items, and the container's color, shape and content color. Each item supplies
 * its image, title, enabled flag and onClick. Disabled tiles are drawn at half opacity and never
 * invoke onClick.
 */
package com.pelvinex.mobileEnablement.uiComponents.gridMenu.component

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.uiUtil.toPainter

@SuppressLint("UnrememberedMutableInteractionSource")
@Composable
fun ButtonsItem(state: ButtonsItem) = Column(
    modifier = Modifier.fillMaxWidth()
) {
    // GridCells.Fixed requires state.columns to be positive, so zero or a negative count throws
    // when the grid is laid out.
    LazyVerticalGrid(
        columns = GridCells.Fixed(state.columns),
        modifier = Modifier.wrapContentHeight(),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        // The index is used only to build the test tag, so the third item is tagged
        // "gridMenuItem_2".
        itemsIndexed(state.items) { index, buttonItem ->
            var modifierItem = Modifier
                .defaultMinSize(minHeight = 80.dp)
                .padding(16.dp)

            // Disabled items are dimmed and swallow pointer input instead of being clickable
            modifierItem = if (!buttonItem.enabled) {
                // The alpha applies to the whole tile, so both icon and title are dimmed;
                // pointerInput keyed on Unit is set up once and never restarts.
                modifierItem
                    .fillMaxSize()
                    .alpha(0.5f)
                    .pointerInput(Unit) {}
            } else modifierItem
                .clickable { buttonItem.onClick() }

            // On enabled tiles, padding comes before clickable in the chain, so the outer 16dp of
            // padding is not part of the touch target.
            Column(
                modifier = modifierItem,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 24dp icon is centered in a 60dp container, leaving an 18dp band of
                // background on every side.
                Box(
                    Modifier
                        .background(
                            color = state.iconContainerColor,
                            shape = state.iconContainerShape,
                        )
                        .size(60.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The title doubles as the content description, so screen readers announce the
                    // same text as the visible label. testTagsAsResourceId exposes the test tag as
                    // a resource id to UI test tools.
                    Image(
                        painter = buttonItem.image.toPainter(),
                        contentDescription = buttonItem.title.get(),
                        modifier = Modifier.size(24.dp)
                            .semantics { testTagsAsResourceId = true }
                            .testTag("gridMenuItem_$index"),
                        contentScale = ContentScale.FillWidth,
                        colorFilter = ColorFilter.tint(
                            color = state.iconContainerContentColor
                        )
                    )
                }
                Spacer(Modifier.height(10.dp))
                // The title's width follows the column width, and long titles wrap with centered
                // alignment.
                Text(
                    text = buttonItem.title.get(),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
