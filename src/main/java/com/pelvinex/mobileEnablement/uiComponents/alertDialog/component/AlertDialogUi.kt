/*
 * Builds Compose alert dialogs from an AlertDialogValues description: a title, a body text, an
 * optional negative button and a required positive button. AlertDialogUi turns those values into
 * composable slots and hands them to AlertDialogContent. AlertDialogContent wraps a Column in a
 * Dialog and a Surface; the Column holds AlertDialogBaselineLayout, which stacks the title over
 * the text, and AlertDialogFlowRow, which wraps the buttons into centred rows.
 * ScrollableAlertDialogUi and AlertDialogWithScrollableDescription build that tree directly and
 * make the body text scroll vertically. Every variant emits the negative button before the
 * positive one, so the negative button comes first in the button row.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlin.math.max

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Horizontal inset for the title Box in AlertDialogBaselineLayout.
 */
internal val TitlePadding = Modifier.padding(start = 24.dp, end = 24.dp)
/**
 * The 28dp bottom padding is part of the text Box, so it counts toward the text placeable's height
 * and the dialog's measured height.
 */
internal val TextPadding = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 28.dp)
private val TitleBaselineDistanceFromTop = 54.sp
private val TextBaselineDistanceFromTitle = 36.sp
private val TextBaselineDistanceFromTop = 52.sp

/**
 * Shared 14sp body style, used by the text slot in all three dialog builders.
 */
internal val alertTextStyle: TextStyle = TextStyle.Default.copy(fontSize = 14.sp)

/**
 * Maps AlertDialogValues onto AlertDialogContent's slots. A null title or text gives a null slot,
 * so AlertDialogBaselineLayout leaves that Box out. Dismissing with the back button or an outside
 * tap calls onDismissRequest when it is set, otherwise the negative button's handler. If both are
 * null, dismissing does nothing.
 */
@Composable
fun AlertDialogUi(value: AlertDialogValues) {
    AlertDialogContent(
        onDismissRequest = {
            (value.onDismissRequest ?: value.negativeButton?.onClicked)?.invoke()
        },
        title = value.title?.let { title ->
            {
                // Title at 24sp across the full width, with 10dp below it before the text. The
                // test tag comes from titleTestTag when one is given.
                Text(
                    title.get(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                        .semantics(mergeDescendants = false) {}
                        .testTag(value.titleTestTag?.get()),
                    fontSize = 24.sp,
                    textAlign = TextAlign.Start
                )
            }
        },
        text = value.text?.get()?.let { text ->
            if (value.clickableItems.isNotEmpty()) {
                {
                    // Each clickable item is located by the first occurrence of its string in the
                    // text, and the end is start plus length. Example: for text "Reset your
                    // password here" and item "here", this gives (20, 24). An item that is not in
                    // the text gives -1 and is dropped by the filter. Repeated occurrences after
                    // the first are not linked.
                    val clickables = value.clickableItems.map {
                        val item = it.item.get()
                        Triple(
                            text.indexOf(item),
                            text.indexOf(item) + item.length,
                            it
                        )
                    }.filter { it.first >= 0 }
                    // Each surviving match becomes a styled range in secondaryVariant colour with
                    // an underline, tagged with the item's tag string.
                    val clickableSpanRanges = clickables.map {
                        AnnotatedString.Range(
                            SpanStyle(
                                color = MaterialTheme.colors.secondaryVariant,
                                textDecoration = TextDecoration.Underline
                            ),
                            it.first,
                            it.second,
                            it.third.tag.get()
                        )
                    }
                    // The text is drawn as one AnnotatedString, so the linked ranges keep their
                    // style inside the normal body text.
                    ClickableText(
                        AnnotatedString(text, clickableSpanRanges),
                        modifier = Modifier
                            .fillMaxWidth()
                            .semantics(mergeDescendants = false) {}
                            .testTag(value.textTestTag?.get()),
                        style = alertTextStyle,
                        onClick = {}
                    )
                }
            } else {
                {
                    // Without clickable items, the body is plain Text in the shared alert style.
                    Text(
                        text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .semantics(mergeDescendants = false) {}
                            .testTag(value.textTestTag?.get()),
                        style = alertTextStyle,
                        textAlign = TextAlign.Start
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { value.positiveButton.onClicked?.invoke() },
                modifier = Modifier
                    .semantics(mergeDescendants = false) {}
                    .testTag(value.positiveButton.testTag.get())
            ) {
                Text(value.positiveButton.title.get())
            }
        },
        dismissButton = {
            value.negativeButton?.let {
                // The dismiss slot lambda is always passed. When negativeButton is null it emits
                // nothing, so the flow row measures only the confirm button.
                TextButton(
                    modifier = Modifier
                        .semantics(mergeDescendants = false) {}
                        .testTag(it.testTag.get()),
                    onClick = { it.onClicked?.invoke() }
                ) {
                    Text(it.title.get())
                }
            }
        }
    )
}

/**
 * Builds the dialog without AlertDialogContent. The body Text gets a vertical scroll, so a long
 * text scrolls inside the height AlertDialogBaselineLayout gives it. Only onDismissRequest handles
 * dismissal, with no fallback to the negative button. The buttons carry no test tags and have no
 * 8dp Box around them.
 */
@Composable
fun ScrollableAlertDialogUi(value: AlertDialogValues) {
    Dialog(
        onDismissRequest = {
            (value.onDismissRequest)?.invoke()
        }
    ) {
        // Same 31dp horizontal inset and 28dp corners as AlertDialogContent, with elevation set to
        // 0dp.
        Surface(
            modifier = Modifier.padding(horizontal = 31.dp),
            shape = RoundedCornerShape(28.dp),
            color = MaterialTheme.visaColors.white,
            contentColor = contentColorFor(MaterialTheme.visaColors.white),
            elevation = 0.dp,
        ) {
            Column {
                // Because it takes weight(1f, fill = false) in this Column, the title and text
                // shrink when space is short and leave room for the button row below.
                AlertDialogBaselineLayout(
                    title = value.title?.let { title ->
                        {
                            Text(
                                title.get(),
                                modifier = Modifier.testTag(value.titleTestTag?.get()),
                                fontSize = 24.sp,
                                textAlign = TextAlign.Start
                            )
                        }
                    },
                    text = value.text?.let { text ->
                        {
                            // verticalScroll sits on the Text itself, so the Text scrolls when the
                            // text Box's height cap is smaller than its content.
                            Text(
                                text.get(),
                                modifier = Modifier
                                    .verticalScroll(rememberScrollState())
                                    .testTag(value.textTestTag?.get()),
                                style = alertTextStyle,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                )
                // Negative first, then positive, which matches the order used by
                // AlertDialogContent.
                AlertDialogFlowRow(mainAxisSpacing = 8.dp, crossAxisSpacing = 12.dp) {
                    value.negativeButton?.let { negativeButton ->
                        TextButton(onClick = { negativeButton.onClicked?.invoke() }) {
                            Text(negativeButton.title.get())
                        }
                    }
                    TextButton(onClick = { value.positiveButton.onClicked?.invoke() }) {
                        Text(value.positiveButton.title.get())
                    }
                }
            }
        }
    }
}

/**
 * Builds the same tree as ScrollableAlertDialogUi: a scrolling body text, dismissal only through
 * onDismissRequest, and untagged buttons.
 */
@Composable
fun AlertDialogWithScrollableDescription(values: AlertDialogValues) {
    Dialog(
        onDismissRequest = { (values.onDismissRequest)?.invoke() })
    {
        Surface(
            modifier = Modifier.padding(horizontal = 31.dp),
            shape = RoundedCornerShape(28.dp),
            color = MaterialTheme.visaColors.white,
            contentColor = contentColorFor(MaterialTheme.visaColors.white),
            elevation = 0.dp
        ) {
            Column {
                AlertDialogBaselineLayout(
                    title = values.title?.let { title ->
                        {
                            Text(
                                title.get(),
                                modifier = Modifier.testTag(values.titleTestTag?.get()),
                                fontSize = 24.sp,
                                textAlign = TextAlign.Start
                            )
                        }
                    },
                    text = values.text?.let { text ->
                        {
                            Text(
                                text.get(),
                                modifier = Modifier
                                    .verticalScroll(rememberScrollState())
                                    .testTag(values.textTestTag?.get()),
                                style = alertTextStyle,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                )
                AlertDialogFlowRow(mainAxisSpacing = 8.dp, crossAxisSpacing = 12.dp) {
                    values.negativeButton?.let { negativeButton ->
                        TextButton(onClick = { negativeButton.onClicked?.invoke() }) {
                            Text(negativeButton.title.get())
                        }
                    }
                    TextButton(onClick = { values.positiveButton.onClicked?.invoke() }) {
                        Text(values.positiveButton.title.get())
                    }
                }
            }
        }
    }
}


/**
 * Preview of the standard dialog with a short text and two buttons.
 */
@Preview
@Composable
private fun VisaAlertDialogPreview() {
    AlertDialogUi(
        AlertDialogValues(
            title = "Having trouble signing in?".asStringValue(),
            text = "You can find your username or reset your password.".asStringValue(),
            negativeButton = ButtonValue(
                "Forgot Username".asStringValue(),
                onClicked = {}),
            positiveButton = ButtonValue(
                "Forgot Password".asStringValue(),
                onClicked = {}),
        )
    )
}

/**
 * Preview with a long title and a very long body to show the body scrolling.
 */
@Preview
@Composable
private fun VisaAlertDialogPreview2() {
    ScrollableAlertDialogUi(
        AlertDialogValues(
            title = "Having trouble signing in?Having trouble signing in?Having trouble signing in?".asStringValue(),
            text = "You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.".asStringValue(),
            negativeButton = ButtonValue("Forgot Username".asStringValue(),onClicked = {}),
            positiveButton = ButtonValue("Forgot Password".asStringValue(),onClicked = {})
        )
    )
}

/**
 * Same long-content preview, rendered through AlertDialogWithScrollableDescription.
 */
@Preview
@Composable
private fun VisaAlertDialogPreview3() {
    AlertDialogWithScrollableDescription(
        AlertDialogValues(
            title = "Having trouble signing in?Having trouble signing in?Having trouble signing in?".asStringValue(),
            text = "You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.You can find your username or reset your password.".asStringValue(),
            negativeButton = ButtonValue("Forgot Username".asStringValue(),onClicked = {}),
            positiveButton = ButtonValue("Forgot Password".asStringValue(),onClicked = {})
        )
    )
}


/**
 * Slot-based dialog shell. The optional title and text go through AlertDialogBaselineLayout, and
 * the buttons go through AlertDialogFlowRow. The background defaults to the theme's white, and the
 * content colour is derived from whatever background is passed.
 */
@Composable
fun AlertDialogContent(
    onDismissRequest: () -> Unit,
    confirmButton: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    dismissButton: @Composable (() -> Unit)? = null,
    title: @Composable (() -> Unit)? = null,
    text: @Composable (() -> Unit)? = null,
    shape: Shape = RoundedCornerShape(28.dp),
    backgroundColor: Color = MaterialTheme.visaColors.white,
    contentColor: Color = contentColorFor(backgroundColor),
) {
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(
            modifier = modifier.padding(horizontal = 31.dp),
            shape = shape,
            color = backgroundColor,
            contentColor = contentColor
        ) {
            Column {
                AlertDialogBaselineLayout(title = title, text = text)
                // The 8dp padding on all sides makes the flow row's maximum width 16dp narrower
                // than the Surface.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(all = 8.dp)
                ) {
                    AlertDialogFlowRow(
                        mainAxisSpacing = 8.dp,
                        crossAxisSpacing = 12.dp
                    ) {
                        // The dismiss button is emitted before confirm, so on a shared row it sits
                        // first. When the buttons wrap, it takes the upper row.
                        dismissButton?.invoke()
                        confirmButton()
                    }
                }
            }
        }
    }
}

/**
 * Flow layout that fills rows with children left to right and starts a new row when the next child
 * plus mainAxisSpacing would pass maxWidth. Each row is centred horizontally, rows are stacked
 * with crossAxisSpacing between them, and each child is top-aligned in its row.
 */
@Composable
fun AlertDialogFlowRow(
    mainAxisSpacing: Dp,
    crossAxisSpacing: Dp,
    content: @Composable () -> Unit,
) {
    Layout(content) { measurables, constraints ->
        val sequences = mutableListOf<List<Placeable>>()
        val crossAxisSizes = mutableListOf<Int>()
        val crossAxisPositions = mutableListOf<Int>()

        // mainAxisSpace tracks the widest finished row. crossAxisSpace is the running height,
        // ending as the total height of all rows plus gaps.
        var mainAxisSpace = 0
        var crossAxisSpace = 0

        val currentSequence = mutableListOf<Placeable>()
        var currentMainAxisSize = 0
        var currentCrossAxisSize = 0

        // Commits the current row. The gap is added only before rows after the first. Example at
        // density 1 with 12dp spacing and two rows 40px tall: tops at 0 and 52, total height 92.
        fun startNewSequence() {
            if (sequences.isNotEmpty()) {
                crossAxisSpace += crossAxisSpacing.roundToPx()
            }
            // The copy is needed because currentSequence is cleared at the end of this function
            // and reused.
            sequences += currentSequence.toList() // Copy the current sequence.
            crossAxisSizes += currentCrossAxisSize
            crossAxisPositions += crossAxisSpace

            crossAxisSpace += currentCrossAxisSize
            mainAxisSpace = max(mainAxisSpace, currentMainAxisSize)

            currentSequence.clear()
            currentMainAxisSize = 0
            currentCrossAxisSize = 0
        }

        for (measurable in measurables) {
            // Children are measured with min width 0, unbounded height and the row's max width, so
            // any single child may take a whole row.
            val placeable = measurable.measure(
                constraints = Constraints(maxWidth = constraints.maxWidth)
            )

            when {
                // The first child of a row is always taken, even if it is wider than maxWidth, so
                // a row is never empty.
                currentSequence.isEmpty() -> {
                    currentSequence += placeable
                    currentMainAxisSize += placeable.width
                    currentCrossAxisSize = max(currentCrossAxisSize, placeable.height)
                }

                // Example with maxWidth 300 and 8px spacing: a row at 140 takes a 140px child (288
                // ≤ 300), but a 160px child (308) wraps.
                currentMainAxisSize + mainAxisSpacing.roundToPx() + placeable.width <=
                        constraints.maxWidth -> {
                    currentSequence += placeable
                    currentMainAxisSize += mainAxisSpacing.roundToPx() + placeable.width
                    currentCrossAxisSize = max(currentCrossAxisSize, placeable.height)
                }

                else -> {
                    // The child does not fit, so the row so far is committed and this child starts
                    // the next row.
                    startNewSequence()
                    currentSequence += placeable
                    currentMainAxisSize += placeable.width
                    currentCrossAxisSize = max(currentCrossAxisSize, placeable.height)
                }
            }
        }

        // Commits the final row. With no children, sequences stays empty and the height falls back
        // to minHeight.
        if (currentSequence.isNotEmpty()) startNewSequence()

        // With a bounded width, the layout takes all of it, so centring is relative to the full
        // width and not to the widest row.
        val mainAxisLayoutSize =
            if (constraints.maxWidth != Constraints.Infinity) {
                constraints.maxWidth
            } else {
                max(mainAxisSpace, constraints.minWidth)
            }

        val crossAxisLayoutSize = max(crossAxisSpace, constraints.minHeight)

        layout(mainAxisLayoutSize, crossAxisLayoutSize) {
            // Each child's size includes the trailing spacing except for the last, so the centred
            // group has the right gaps. Example: width 300 with children 100 and 100 at 8px
            // spacing gives sizes 108 and 100, total 208, and x positions 46 and 154.
            sequences.fastForEachIndexed { i, placeables ->
                val childrenMainAxisSizes = IntArray(placeables.size) { j ->
                    placeables[j].width +
                            if (j < placeables.lastIndex) mainAxisSpacing.roundToPx() else 0
                }
                // Passing layoutDirection lets the Center arrangement mirror the child order in
                // right-to-left layouts.
                val arrangement = Arrangement.Center
                val mainAxisPositions = IntArray(childrenMainAxisSizes.size) { 0 }
                with(arrangement) {
                    arrange(mainAxisLayoutSize, childrenMainAxisSizes, layoutDirection, mainAxisPositions)
                }
                // Every child in a row is placed at the row's top y, so shorter buttons line up at
                // the top, not at the centre.
                placeables.fastForEachIndexed { j, placeable ->
                    placeable.place(
                        x = mainAxisPositions[j],
                        y = crossAxisPositions[i]
                    )
                }
            }
        }
    }
}

/**
 * Stacks an optional title above an optional text, each in its own Box found by layoutId. The
 * weight with fill = false lets the surrounding Column shrink this block below its natural height
 * but never stretch it. The width is the wider of the two children, and both are placed at x = 0.
 */
@Composable
fun ColumnScope.AlertDialogBaselineLayout(
    title: (@Composable () -> Unit)?,
    text: (@Composable () -> Unit)?,
) {
    Layout(
        {
            if (title != null) {
                Box(TitlePadding.layoutId("title").align(Alignment.Start)) {
                    title()
                }
            }
            if (text != null) {
                Box(TextPadding.layoutId("text").align(Alignment.Start)) {
                    text()
                }
            }

        },
        modifier = Modifier.weight(1f, fill = false),
        measurePolicy = { measurables, constraints ->
            // Title on top, text below it in the height that is left
            val looseConstraints = constraints.copy(minHeight = 0)
            val titlePlaceable = measurables.firstOrNull { it.layoutId == "title" }?.measure(looseConstraints)
            val titleHeight = titlePlaceable?.height ?: 0
            val textConstraints = if (constraints.hasBoundedHeight) {
                // The text is capped at the height left after the title. Example: maxHeight 500
                // with a title 80 tall leaves 420. A title taller than the bound gives 0 and not a
                // negative height.
                looseConstraints.copy(maxHeight = (constraints.maxHeight - titleHeight).coerceAtLeast(0))
            } else {
                looseConstraints
            }
            val textPlaceable = measurables.firstOrNull { it.layoutId == "text" }?.measure(textConstraints)
            val layoutWidth = max(titlePlaceable?.width ?: 0, textPlaceable?.width ?: 0)
            val layoutHeight = titleHeight + (textPlaceable?.height ?: 0)
            layout(layoutWidth, layoutHeight) {
                // The title goes at the top and the text right under it, with no gap beyond the
                // title's own padding.
                titlePlaceable?.place(0, 0)
                textPlaceable?.place(0, titleHeight)
            }
        }
    )
}

/**
 * Index-based loop over the list with no iterator. On an empty list, 0..-1 is an empty range, so
 * the action never runs.
 */
private inline fun <T> List<T>.fastForEachIndexed(action: (index: Int, T) -> Unit) {
    for (index in 0..lastIndex) {
        action(index, this[index])
    }
}
