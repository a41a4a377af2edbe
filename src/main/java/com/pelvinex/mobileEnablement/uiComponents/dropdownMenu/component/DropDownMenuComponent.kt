/*
 * Shows a dropdown menu next to a trigger supplied by the caller. The trigger gets a callback that
 * flips a remembered expanded flag, and that flag drives the menu's visibility. Each entry in
 * state.menuItems closes the menu before running its own click action.
 */
package com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.get

@Composable
fun DropDownMenuComponent(
    modifier : Modifier = Modifier
        .fillMaxWidth()
        .wrapContentSize(Alignment.TopEnd)
        .windowInsetsPadding(WindowInsets.navigationBars),
    state: DropDownMenuState,
    parent: @Composable (onClick: () -> Unit) -> Unit
) {
    // Held with remember, so each call site keeps its own open or closed state, which starts
    // closed.
    var expanded by remember { mutableStateOf(false) }
    // The trigger is composed outside the Box, and its callback toggles the flag, so a second tap
    // closes the menu.
    parent {
        expanded = !expanded
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        val background = Modifier.background(
            color = MaterialTheme.visaColors.white
        )
        // A dismiss request only clears the flag. The offset places the menu 50dp below the Box's
        // top edge.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = background,
            offset = DpOffset(0.dp, 50.dp)
        ) {
            state.menuItems.forEach {
                // The flag is cleared before onItemClicked runs, so picking an entry always closes
                // the menu.
                DropdownMenuItem(onClick = {
                    expanded = false
                    it.onItemClicked()
                }) {
                    // The label and tag are resolved with get(). testTagsAsResourceId exposes the
                    // tag as a resource id for UI tests, and a null testTag is passed through
                    // unchanged.
                    Text(
                        text = it.name.get(),
                        modifier = Modifier
                            .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
                            .testTag(
                                it.testTag?.get()
                            )
                    )
                }
            }
        }
    }

}
