/*
 * Models a sheet action as either a span style or a click callback.
 */
package com.pelvinex.android.vdca.app.sheet

import androidx.compose.ui.text.SpanStyle

sealed interface SheetAction {
    data class Style(val value: SpanStyle): SheetAction
    data class Click(val value: () -> Unit): SheetAction
}
