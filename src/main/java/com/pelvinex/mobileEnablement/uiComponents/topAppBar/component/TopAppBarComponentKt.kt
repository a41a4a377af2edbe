package com.pelvinex.mobileEnablement.uiComponents.topAppBar.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

// Default snackbar host slot: shows the snackbars of the given state.
internal val defaultSnackbarHost: @Composable (SnackbarHostState) -> Unit = { snackbarHostState ->
    SnackbarHost(snackbarHostState)
}

// Default actions slot: renders nothing.
internal val emptyActions: @Composable RowScope.() -> Unit = {}
