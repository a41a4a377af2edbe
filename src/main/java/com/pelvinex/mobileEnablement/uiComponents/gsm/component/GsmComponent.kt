/*
 * Renders snackbars from a SnackbarHostState: the host shows whichever message the state currently
 * holds, and these composables only decide how it is drawn. DefaultSnackbar draws padded white
 * body2 text plus an optional action button wired to the caller's onDismiss callback.
 */
package com.pelvinex.mobileEnablement.uiComponents.gsm.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun MyDefaultSnackbar(
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
) {

    // Uses the library's default Snackbar layout for whatever data the host is currently showing.
    SnackbarHost(
        hostState = snackbarHostState,
        snackbar = { Snackbar(it) },
    )
}

@Composable
fun DefaultSnackbar(
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
) {
    // The caller's modifier applies to the host, while each snackbar gets a fixed 16dp padding.
    SnackbarHost(
        modifier = modifier,
        hostState = snackbarHostState,
        snackbar = { snackbarData: SnackbarData ->
            Snackbar(
            modifier = Modifier.padding(16.dp),
            action = {
                val actionLabel = snackbarData.actionLabel
                if (actionLabel != null) {
                    // The button appears only when the shown message has an action label; a click
                    // invokes onDismiss, so the caller decides what the action does.
                    TextButton(onClick = { onDismiss() }) {
                        Text(
                            actionLabel,
                            color = Color.White,
                            style = MaterialTheme.typography.body2
                        )
                    }
                }
            },
            content = {
                Text(
                    text = snackbarData.message,
                    color = Color.White,
                    style = MaterialTheme.typography.body2
                )
            }
        )  })
}
