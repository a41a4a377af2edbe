package com.pelvinex.android.vdca.app.sheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * A sheet page laid out inside [padding]: the [title] and [subtitle] over [content], which
 * scrolls while [scrollable] (the page of [ScreenContentLambda]).
 */
@Composable
internal fun Screen(
    modifier: Modifier,
    scrollable: Boolean,
    padding: PaddingValues,
    title: StringValue,
    subtitle: StringValue,
    content: @Composable () -> Unit,
) {
    Box(modifier = modifier.padding(padding)) {
        SheetScreen(false, content, {}, SheetHeaderStyle(), title, subtitle, scrollable)
    }
}
