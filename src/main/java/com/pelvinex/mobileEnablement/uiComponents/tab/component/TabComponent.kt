/*
 * Renders a horizontally scrollable row of tabs with a divider beneath it and, under that, the
 * content of the selected tab. The caller's TabsState supplies the tab list and the starting
 * index. The selected index lives in a TabComponentState that rememberTabComponentState creates,
 * backed by saveable Compose state. Each click writes that index, and the indicator, the
 * highlighted label and the content area all recompose from that one value.
 */
package com.pelvinex.mobileEnablement.uiComponents.tab.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Keys the saved state on selectedIndex, so a new starting index from the caller discards the
 * user's choice and starts again from it. Otherwise the value survives recomposition and
 * saved-instance restoration.
 */
@Composable
fun rememberTabComponentState(
    selectedIndex: Int = 0,
): TabComponentState {
    val state = rememberSaveable(selectedIndex) {
        mutableStateOf(selectedIndex)
    }
    return TabComponentState(state)
}

@Composable
fun TabsComponent(
    state: TabsState
) {

    val internalState = rememberTabComponentState(
        selectedIndex = state.preselectedIndex
    )
    // Pulls a stale index back into range when the tab list shrinks. For example, index 5 with
    // three tabs becomes 2. An empty list leaves the index untouched.
    if (internalState.index > state.tabs.lastIndex && state.tabs.isNotEmpty()) {
        internalState.index = state.tabs.lastIndex
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The indicator reads the same index as the content and sits under that tab's position,
        // 2dp high in the theme's secondary colour. A zero edgePadding keeps the first tab flush
        // with the start.
        ScrollableTabRow(
            selectedTabIndex = internalState.index,
            backgroundColor = Color.Transparent,
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(
                        currentTabPosition = tabPositions[internalState.index]
                    ),
                    height = 2.dp,
                    color = MaterialTheme.colors.secondary
                )
            },
            divider = {
                Divider()
            },
            tabs = {
                state.tabs.forEachIndexed { index, tab ->

                    val selected = currentScreen(state, internalState) == tab

                    // Runs the tab's optional callback before the index changes. The minimum width
                    // splits the screen evenly: 360dp across four tabs gives each tab at least
                    // 90dp, and tabs that don't fit scroll.
                    Tab(
                        selected = selected,
                        onClick = {
                            tab.onTabClicked?.invoke()
                            internalState.index = index
                        },
                        modifier = Modifier
                            .testTag("${index}_${tab.componentId}")
                            .widthIn(min = LocalConfiguration.current.screenWidthDp.dp / state.tabs.size),
                        text = {
                            Text(
                                text = tab.name.get(),
                                color = if (selected) Color.Black else Color.Unspecified,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.visaTypography.tabText
                            )
                        }
                    )
                }
            }
        )

        Divider()

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Only the selected tab's content is composed, looked up through the same index the
            // row uses.
            currentScreen(state, internalState).content()
        }
    }
}

/**
 * Looks up the selected TabState by position and relies on the clamp in TabsComponent to keep the
 * index inside the list.
 */
private fun currentScreen(state: TabsState, internalState: TabComponentState) =
    state.tabs[internalState.index]

@Preview
@Composable
fun TabsComponentPreview() {
    VisaTheme {
        // Four fixed tabs are remembered so the list isn't rebuilt on each recomposition.
        val state = remember {
            TabsState(
                tabs = listOf(
                    TabState(
                        componentId = "Tab1",
                        name = "Tab1".asStringValue(),
                        content = { Text("Tab content of Tab1") },
                    ),
                    TabState(
                        componentId = "Tab2",
                        name = "Tab2".asStringValue(),
                        content = { Text("Tab content of Tab2") },
                    ),
                    TabState(
                        componentId = "Tab3",
                        name = "Tab3".asStringValue(),
                        content = { Text("Tab content of Tab3") },
                    ),
                    TabState(
                        componentId = "Tab4",
                        name = "Tab4".asStringValue(),
                        content = { Text("Tab content of Tab4") },
                    )
                )
            )
        }


        TabsComponent(state)
    }
}
