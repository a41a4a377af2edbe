/*
 * Shows an alert dialog in Compose, either from a fixed value or from a flow of optional values.
 * Both paths go through one private renderer that draws a dialog with a scrollable description.
 */
package com.pelvinex.android.vdca.app.quicksettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState

import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogWithScrollableDescription

import kotlinx.coroutines.flow.Flow

@Composable
fun showAlertDialog(values: AlertDialogValues) {
	renderAlertDialog(values)
}

@Composable
fun observeAlertDialog(flow: Flow<AlertDialogValues?>) {
    // The state starts as null, so nothing is drawn until the flow emits, and a later null
    // emission drops the dialog from composition.
    val currentValue = currentValue(flow.collectAsState(initial = null))
    currentValue?.let { renderAlertDialog(it) }
}

@Composable
@JvmName("observeAlertDialogOf")
fun Flow<AlertDialogValues?>.observeAlertDialog() = observeAlertDialog(this)

private fun currentValue(state: State<AlertDialogValues?>): AlertDialogValues? {
    return state.value
}

@Composable
private fun renderAlertDialog(values: AlertDialogValues) {
    AlertDialogWithScrollableDescription(values)
}
