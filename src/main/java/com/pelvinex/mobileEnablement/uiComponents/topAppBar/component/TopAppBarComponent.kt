/*
 * Builds a Material Scaffold whose top bar is chosen by a TopAppBarStyle value. TopAppBarScaffold
 * passes the scaffold state, drawer, snackbar host and page content straight to Scaffold, and
 * hands the style and colours to the private TopAppBarComponent. That component switches on the
 * style to draw a caller-supplied bar row, a titled bar with navigation icon and actions, or
 * nothing. Both drawn bars use the given background and content colours with zero elevation.
 */
package com.pelvinex.mobileEnablement.uiComponents.topAppBar.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * A custom Visa Scaffold composable configured using the TopAppBarStyle style.
 */
@Composable
fun TopAppBarScaffold(
    modifier : Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    drawerContent: @Composable (ColumnScope.() -> Unit)? = null,
    snackBarHost: @Composable (SnackbarHostState) -> Unit = { SnackbarHost(it) },
    topAppBarStyle : TopAppBarStyle,
    backgroundColor : Color = MaterialTheme.visaColors.white,
    contentColor: Color = MaterialTheme.visaColors.black,
    content : @Composable (PaddingValues) -> Unit
) {
    // The open flag is read when this function composes. While the drawer is closed, swiping
    // cannot open it, so a caller has to open it through scaffoldState.drawerState.
    val drawerState = scaffoldState.drawerState.isOpen
    Scaffold(
        modifier = modifier,
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBarComponent(topAppBarStyle, backgroundColor, contentColor)
        },
        snackbarHost = snackBarHost,
        drawerContent = drawerContent,
        drawerGesturesEnabled = drawerState, // drawer gestures are only enabled while the drawer is open
        content = content
    )
}

/**
 * Used by TopAppBarScaffold for consistent styling amongst default TopAppBar.
 */
@Composable
private fun TopAppBarComponent(style : TopAppBarStyle, backgroundColor : Color, contentColor: Color) {
    // The Column stacks its content from the top-start corner, and its bare Modifier adds no
    // sizing or padding.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // For None nothing is emitted, so the Scaffold's top bar slot is left empty.
        when(style) {
            is TopAppBarStyle.Custom -> {
                // The caller's topBarContent fills the bar's row on its own, with no title,
                // navigation or action slots.
                TopAppBar (
                    backgroundColor = backgroundColor,
                    contentColor = contentColor,
                    elevation = 0.dp,
                    content = style.topBarContent
                )
            }
            is TopAppBarStyle.Title -> {
                // A missing actions lambda is replaced with an empty one. A null title leaves the
                // title slot blank while the navigation icon and actions still show.
                TopAppBar (
                    title = {
                        style.title?.let {
                            Text(
                                text = it.get(),
                                modifier = Modifier
                                    .semantics(mergeDescendants = false) {
                                        // With this flag, the "toolbar_title" test tag is exposed
                                        // as a resource id, so UI automation tools outside Compose
                                        // can find the title.
                                        testTagsAsResourceId = true
                                    }
                                    .testTag("toolbar_title"),
                                style = MaterialTheme.visaTypography.topAppBarText
                            )
                        }
                    },
                    navigationIcon = style.navigationIcon,
                    actions = style.actions ?: {},
                    backgroundColor = backgroundColor,
                    contentColor = contentColor,
                    elevation = 0.dp
                )
            }
            is TopAppBarStyle.None -> { }
        }
    }
}
