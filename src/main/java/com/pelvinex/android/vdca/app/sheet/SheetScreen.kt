package com.pelvinex.android.vdca.app.sheet

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/** How the title block of a [SheetScreen] looks. */
data class SheetHeaderStyle(
    val titleStyle: TextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold),
    val subtitleStyle: TextStyle = TextStyle(fontSize = 14.sp),
)

/**
 * A sheet page: [header] on top, then the [title] and [subtitle], the scrolling [content] (a progress
 * indicator instead while [isLoading]) and the [footer] at the bottom.
 */
@Composable
fun SheetScreen(
    isLoading: Boolean,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
    footer: @Composable () -> Unit,
    title: StringValue?,
    subtitle: StringValue?,
    scrollState: ScrollState = rememberScrollState(),
) {
    SheetPage(isLoading, header, content, footer, SheetHeaderStyle(), title, subtitle, scrollState)
}

/**
 * A sheet page whose title block is drawn with [headerStyle]; [scrollable] tells whether the
 * [content] scrolls.
 */
@Composable
fun SheetScreen(
    isLoading: Boolean,
    content: @Composable () -> Unit,
    footer: @Composable () -> Unit,
    headerStyle: SheetHeaderStyle,
    title: StringValue?,
    subtitle: StringValue?,
    scrollable: Boolean,
) {
    SheetPage(isLoading, {}, content, footer, headerStyle, title, subtitle, if (scrollable) rememberScrollState() else null)
}

@Composable
private fun SheetPage(
    isLoading: Boolean,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
    footer: @Composable () -> Unit,
    headerStyle: SheetHeaderStyle,
    title: StringValue?,
    subtitle: StringValue?,
    scrollState: ScrollState?,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        header()
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            if (title != null) Text(text = title.get(), style = headerStyle.titleStyle)
            if (subtitle != null) Text(text = subtitle.get(), style = headerStyle.subtitleStyle)
        }
        val body = Modifier.weight(1f).fillMaxWidth()
        Box(modifier = if (scrollState != null) body.verticalScroll(scrollState) else body) {
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                content()
            }
        }
        footer()
    }
}

/**
 * The screen [sheetContent] with a modal sheet over it that shows the text of [sheetState] and its
 * close button while [sheetState] is set; [confirmStateChange] decides on each change of the sheet
 * (the screen clears the state once the sheet is hidden).
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ConfirmModalSheet(
    sheetState: BottomSheetTextState?,
    confirmStateChange: (ModalBottomSheetValue) -> Boolean,
    sheetContent: @Composable () -> Unit,
) {
    val modalState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, confirmValueChange = confirmStateChange)
    LaunchedEffect(sheetState) {
        if (sheetState != null) modalState.show() else modalState.hide()
    }
    ModalBottomSheetLayout(
        sheetState = modalState,
        sheetShape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        sheetContent = {
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.Top) {
                Text(text = sheetState?.bottomSheetText?.get().orEmpty(), modifier = Modifier.weight(1f))
                val close = sheetState?.bottomSheetCloseButton
                if (close != null) {
                    IconButton(onClick = close.onTap) {
                        Icon(painter = painterResource(close.resource), contentDescription = close.contentDescription.get())
                    }
                }
            }
        },
        content = sheetContent,
    )
}
