/*
 * Draws a themed button from a ButtonUiState (label, icon, enabled, loading, click) and a
 * ButtonUiConfig (style, background mode, icon position and size, text limits). ButtonUi switches
 * on the style and hands off to one private renderer. PRIMARY, SECONDARY and TERTIARY go through
 * Buttons, which picks an outlined or filled Material button, and overlay ButtonLoading while
 * loading. TEXT and HYPERLINK are clickable rows, SUBTITLED is a plain Material Button and ICON is
 * an IconButton. Every renderer except ICON places icon and label with PositionItem and
 * ButtonIcon. Colors, shapes and typography are read from theme extensions on MaterialTheme, which
 * several previews swap to show custom values.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.ButtonTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.ComponentTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.lightVisaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaShapes
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiComponents.R.drawable
import com.pelvinex.mobileEnablement.uiUtil.BackgroundMode
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Public entry point. Callers pick the look only through config.buttonStyle. The elevation
 * argument matters only for styles rendered as Material buttons; TEXT, HYPERLINK and ICON never
 * receive it.
 */
@Composable
fun ButtonUi(
    state: ButtonUiState,
    modifier: Modifier = Modifier,
    config: ButtonUiConfig = ButtonUiConfig(),
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
) {
    // PRIMARY and SECONDARY share one renderer, which later tells them apart by style for colors,
    // shape and the outlined border. ICON receives neither config nor elevation, so icon position,
    // size, test tag and text limits have no effect on it.
    when (config.buttonStyle) {
        ButtonStyle.PRIMARY, ButtonStyle.SECONDARY -> {
            ButtonUiPrimary(
                modifier = modifier,
                config = config,
                state = state,
                elevation = elevation,
            )
        }

        ButtonStyle.TERTIARY -> {
            ButtonUiTeriary(
                modifier = modifier,
                config = config,
                state = state,
                elevation = elevation,
            )
        }

        ButtonStyle.TEXT -> {
            ButtonUiText(
                modifier = modifier,
                state = state,
                config = config,
            )
        }

        ButtonStyle.SUBTITLED -> {
            ButtonUiSubtitled(
                modifier = modifier,
                config = config,
                state = state,
                elevation = elevation,
            )
        }

        ButtonStyle.HYPERLINK -> {
            ButtonUiHyperlink(
                modifier = modifier,
                state = state,
                config = config,
            )
        }

        ButtonStyle.ICON -> {
            ButtonUiIcon(
                modifier = modifier,
                state = state,
            )
        }
    }
}

/**
 * Renders PRIMARY and SECONDARY. The outer Box holds the caller's modifier, and the inner Button
 * gets its own fresh modifier chain. This lets ButtonLoading be drawn as a sibling over the
 * button.
 */
@Composable
private fun ButtonUiPrimary(
    modifier: Modifier,
    config: ButtonUiConfig,
    state: ButtonUiState,
    elevation: ButtonElevation?,
) {
    // Read once per composition so the click lambda below can hide the soft keyboard; it may be
    // null when no controller is available.
    val keyboardController = LocalSoftwareKeyboardController.current

    // propagateMinConstraints makes the Box pass its minimum size to its children. A caller that
    // sizes the Box, for example with fillMaxWidth, therefore stretches the Button to match.
    Box(modifier = modifier, propagateMinConstraints = true) {
        // Starts from Modifier, not from the caller's modifier, which is already applied to the
        // Box. The button is at least 48dp wide and 58dp tall. The same test tag is also put on
        // the label Text below, so a lookup by tag finds both nodes.
        val buttonConfiguredModifier =
            Modifier
                .semantics(mergeDescendants = false) {}
                .defaultMinSize(48.dp, 58.dp)
                .testTag(config.testTag)

        // Inner spacing is 20dp left and right and 12dp top and bottom; the 58dp minimum height
        // still applies when the content is shorter.
        val buttonPaddingValues = PaddingValues(20.dp, 12.dp, 20.dp, 12.dp)
        // ButtonUi sends only PRIMARY and SECONDARY here; any other style gets plain Material
        // default colors. Each style is then split by background mode, LIGHT or PRIMARY.
        val buttonColors = when (config.buttonStyle) {
            ButtonStyle.PRIMARY -> when (config.backgroundMode) {
                // On a light background the theme's primary-button colors are used. The disabled
                // colors are the same colors at 40% alpha, so an opaque fill turns into a
                // 0.4-alpha fill.
                BackgroundMode.LIGHT -> ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.visaColors.primaryButton.active.color,
                    contentColor = MaterialTheme.visaColors.primaryButton.active.onColor,
                    disabledBackgroundColor = MaterialTheme.visaColors.primaryButton.active.color.copy(0.4f),
                    disabledContentColor = MaterialTheme.visaColors.primaryButton.active.onColor.copy(0.4f),
                )

                // On a colored background the button is inverted to a white fill with black
                // content, and it dims to 40% alpha when disabled.
                BackgroundMode.PRIMARY -> ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.visaColors.white,
                    contentColor = MaterialTheme.visaColors.black,
                    disabledBackgroundColor = MaterialTheme.visaColors.white.copy(0.4f),
                    disabledContentColor = MaterialTheme.visaColors.black.copy(0.4f),
                )
            }

            // Outlined colors take no disabled background, so the fill stays the same when
            // disabled and only the content dims. The border itself is added in Buttons.
            ButtonStyle.SECONDARY -> when (config.backgroundMode) {
                // Uses the theme's secondary-button colors on a light background. The content
                // color here is also the border color that Buttons picks for LIGHT.
                BackgroundMode.LIGHT -> ButtonDefaults.outlinedButtonColors(
                    backgroundColor = MaterialTheme.visaColors.secondaryButton.active.color,
                    contentColor = MaterialTheme.visaColors.secondaryButton.active.onColor,
                    disabledContentColor = MaterialTheme.visaColors.secondaryButton.active.onColor.copy(
                        0.4f
                    ),
                )

                // On a colored background the fill is transparent and the content is white,
                // matching the white border that Buttons picks for PRIMARY mode.
                BackgroundMode.PRIMARY -> ButtonDefaults.outlinedButtonColors(
                    backgroundColor = MaterialTheme.visaColors.transparent,
                    contentColor = MaterialTheme.visaColors.white,
                    disabledContentColor = MaterialTheme.visaColors.white.copy(0.4f),
                )
            }

            else -> ButtonDefaults.buttonColors()
        }

        // Loading forces the disabled state. With enabled = true and loading = true this gives
        // false, so taps are ignored and disabled colors show while the spinner runs.
        val enabled = state.enabled && !state.loading
        // Only this renderer asks getButtonShape for a style-specific shape; the tertiary renderer
        // falls back to the default shape in Buttons.
        val buttonShape = getButtonShape(config.buttonStyle)

        // Arguments are positional and must follow the parameter order of Buttons: click,
        // modifier, enabled, elevation, colors, padding, style, background mode, shape.
        Buttons(
            {
                // The click handler runs first, and then the keyboard is hidden, for example after
                // a form field was being edited.
                state.onClick()
                keyboardController?.hide()
            },
            buttonConfiguredModifier,
            enabled,
            elevation,
            buttonColors,
            buttonPaddingValues,
            config.buttonStyle,
            config.backgroundMode,
            buttonShape,
        ) {
            // While loading, the content is left out, so the button shows only its background at
            // its minimum size. ButtonLoading then draws the spinner centered over it.
            if (!state.loading) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // By default the icon goes after the label, at 16dp unless config.iconSize is
                    // set. The label's weight(1f, false) lets it shrink, wrapping or cutting off
                    // per maxLines and overflow, so the icon stays visible. The label does not
                    // fill spare width.
                    PositionItem(
                        position = config.iconPosition ?: Position.END,
                        positioned = {
                            ButtonIcon(
                                iconResId = state.iconResId,
                                size = config.iconSize ?: 16.dp,
                                spacePosition = it.not(),
                            )
                        },
                        content = {
                            Text(
                                text = state.label.get(),
                                modifier = Modifier.weight(1f, false).testTag(config.testTag),
                                maxLines = config.maxLines,
                                overflow = config.overflow,
                            )
                        }
                    )
                }
            }
        }
        ButtonLoading(state.loading)
    }
}

// Shows a progress indicator centered in the box while loading.
@Composable
fun BoxScope.ButtonLoading(loading: Boolean) {
    // The spinner is a sibling drawn after the Button, so it paints on top of it. requiredSize
    // keeps it at 25dp even when the Box passes larger minimum constraints, and the white color is
    // fixed whatever the style or background mode.
    if (loading) {
        CircularProgressIndicator(
            modifier = Modifier
                .requiredSize(25.dp)
                .semantics(mergeDescendants = false) { }
                .align(Alignment.Center),
            color = MaterialTheme.visaColors.white,
            strokeWidth = 2.dp,
        )
    }
}


/**
 * Renders TERTIARY with the same Box, spinner and keyboard handling as the primary renderer. Its
 * colors depend only on the background mode, and no shape is passed, so Buttons uses
 * MaterialTheme.shapes.small.
 */
@Composable
private fun ButtonUiTeriary(
    modifier: Modifier,
    config: ButtonUiConfig,
    state: ButtonUiState,
    elevation: ButtonElevation?,
) {
    val keyboardController = LocalSoftwareKeyboardController.current

    Box(modifier = modifier, propagateMinConstraints = true) {
        val buttonConfiguredModifier =
            Modifier
                .semantics(mergeDescendants = false) {}
                .defaultMinSize(48.dp, 58.dp)
                .testTag(config.testTag)

        // Uses the same 20dp horizontal and 12dp vertical padding as the primary renderer.
        val buttonPaddingValues = PaddingValues(20.dp, 12.dp, 20.dp, 12.dp)
        // Both modes use the tertiary fill; only the content color differs. A disabled tertiary
        // button has a transparent fill, with black at 40% alpha on a light background or white at
        // 40% alpha on a colored one.
        val buttonColors = when (config.backgroundMode) {
            BackgroundMode.LIGHT -> ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.visaColors.ternaryButton.active.color,
                contentColor = MaterialTheme.visaColors.ternaryButton.active.onColor,
                disabledBackgroundColor = MaterialTheme.visaColors.transparent,
                disabledContentColor = MaterialTheme.visaColors.black.copy(0.4f),
            )

            BackgroundMode.PRIMARY -> ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.visaColors.ternaryButton.active.color,
                contentColor = MaterialTheme.visaColors.white,
                disabledBackgroundColor = MaterialTheme.visaColors.transparent,
                disabledContentColor = MaterialTheme.visaColors.white.copy(0.4f),
            )
        }

        // As in the primary renderer, loading turns the button off so repeated taps are not
        // delivered.
        val enabled = state.enabled && !state.loading

        // backgroundMode and shape are left at their defaults, LIGHT and the small theme shape.
        // This is safe for the border only because TERTIARY never takes the outlined branch in
        // Buttons.
        Buttons(
            {
                state.onClick()
                keyboardController?.hide()
            },
            buttonConfiguredModifier,
            enabled,
            elevation,
            buttonColors,
            buttonPaddingValues,
            config.buttonStyle,
        ) {
            // The tertiary icon defaults to the start side. Its size is fixed at 16dp, so
            // config.iconSize has no effect in this style.
            if (!state.loading) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    PositionItem(
                        position = config.iconPosition ?: Position.START,
                        positioned = {
                            ButtonIcon(
                                iconResId = state.iconResId,
                                size = 16.dp,
                                spacePosition = it.not(),
                            )
                        },
                        content = {
                            Text(
                                text = state.label.get(),
                                modifier = Modifier.weight(1f, false).testTag(config.testTag),
                                maxLines = config.maxLines,
                                overflow = config.overflow,
                            )
                        }
                    )
                }
            }
        }
        ButtonLoading(state.loading)
    }
}

/**
 * Renders TEXT as a row with a click handler rather than a Material button, so it has no
 * background, elevation, ripple bounds of a button or loading spinner. It also does not hide the
 * keyboard.
 */
@Composable
private fun ButtonUiText(
    modifier: Modifier,
    state: ButtonUiState,
    config: ButtonUiConfig,
) {
    // wrapContentWidth(Start) keeps the click target as wide as the content and pins it left
    // inside wider constraints. Clickability follows state.enabled only; state.loading is not
    // consulted here.
    val buttonConfiguredModifier =
        modifier
            .wrapContentWidth(Alignment.Start)
            .clickable(enabled = state.enabled) {
                state.onClick()
            }

    // The outer row aligns to the top, and the inner row centers the icon and label against each
    // other vertically.
    Row(modifier = buttonConfiguredModifier, verticalAlignment = Alignment.Top) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon defaults to the end side and honors config.iconSize with a 16dp fallback.
            // The label is always black, whatever the background mode.
            PositionItem(
                position = config.iconPosition ?: Position.END,
                positioned = {
                    ButtonIcon(
                        iconResId = state.iconResId,
                        size = config.iconSize ?: 16.dp,
                        spacePosition = it.not(),
                    )
                },
                content = {
                    val textStyle = if (config.underlineText) {
                        // underlineText only switches between two theme text styles; this code
                        // does not set any underline itself.
                        MaterialTheme.visaTypography.buttonText
                    } else {
                        MaterialTheme.visaTypography.buttonTitle
                    }
                    Text(
                        text = state.label.get(),
                        modifier = Modifier
                            .weight(1f, false)
                            .testTag(config.testTag)
                            .semantics(mergeDescendants = false) {},
                        color = MaterialTheme.visaColors.black,
                        maxLines = config.maxLines,
                        overflow = config.overflow,
                        style = textStyle
                    )
                }
            )
        }
    }
}


/**
 * Renders SUBTITLED as a direct Material Button with the default shape. It is at least 70dp by
 * 70dp, state.loading is ignored, and the keyboard is not hidden on click.
 */
@Composable
private fun ButtonUiSubtitled(
    modifier: Modifier,
    config: ButtonUiConfig,
    state: ButtonUiState,
    elevation: ButtonElevation?,
) {
    Box(modifier = modifier, propagateMinConstraints = true) {
        val buttonConfiguredModifier =
            Modifier
                .defaultMinSize(70.dp, 70.dp)
                .testTag(config.testTag)
                .semantics(mergeDescendants = false) {}

        // The click lambda is passed through unchanged, so the button reacts exactly as the
        // caller's onClick does, with nothing added.
        val clickCall = state.onClick
        val buttonPaddingValues = PaddingValues(20.dp, 12.dp, 20.dp, 12.dp)
        // Unlike the tertiary renderer, the disabled look comes from the theme's separate disabled
        // tertiary colors instead of alpha copies.
        val buttonColors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.visaColors.ternaryButton.active.color,
            contentColor = MaterialTheme.visaColors.ternaryButton.active.onColor,
            disabledBackgroundColor = MaterialTheme.visaColors.ternaryButton.disabled.color,
            disabledContentColor = MaterialTheme.visaColors.ternaryButton.disabled.onColor,
        )

        Button(
            onClick = clickCall,
            modifier = buttonConfiguredModifier,
            enabled = state.enabled,
            elevation = elevation,
            colors = buttonColors,
            contentPadding = buttonPaddingValues,
        ) {
            // Top alignment keeps the icon level with the first line when the label wraps onto
            // several lines.
            Row(verticalAlignment = Alignment.Top) {
                PositionItem(
                    position = config.iconPosition ?: Position.END,
                    positioned = {
                        ButtonIcon(
                            iconResId = state.iconResId,
                            size = config.iconSize ?: 16.dp,
                            spacePosition = it.not(),
                        )
                    },
                    content = {
                        Text(
                            text = state.label.get(),
                            modifier = Modifier.weight(1f, false).testTag(config.testTag),
                            maxLines = config.maxLines,
                            overflow = config.overflow,
                        )
                    }
                )
            }
        }
    }
}


/**
 * Renders HYPERLINK with the same clickable-row structure as TEXT. The label is always black and
 * uses the theme's tertiary button text style; there is no underline switch.
 */
@Composable
private fun ButtonUiHyperlink(
    modifier: Modifier,
    state: ButtonUiState,
    config: ButtonUiConfig,
) {
    // As in TEXT, the click target wraps its content and is pinned left, and only state.enabled
    // turns clicks off.
    val buttonConfiguredModifier =
        modifier
            .wrapContentWidth(Alignment.Start)
            .clickable(enabled = state.enabled) {
                state.onClick()
            }

    Row(modifier = buttonConfiguredModifier, verticalAlignment = Alignment.Top) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon defaults to the end side and honors config.iconSize with a 16dp fallback.
            PositionItem(
                position = config.iconPosition ?: Position.END,
                positioned = {
                    ButtonIcon(
                        iconResId = state.iconResId,
                        size = config.iconSize ?: 16.dp,
                        spacePosition = it.not(),
                    )
                },
                content = {
                    Text(
                        text = state.label.get(),
                        modifier = Modifier
                            .weight(1f, false)
                            .testTag(config.testTag)
                            .semantics(mergeDescendants = false) {},
                        color = MaterialTheme.visaColors.black,
                        maxLines = config.maxLines,
                        overflow = config.overflow,
                        style = MaterialTheme.visaTypography.buttonTertiary
                    )
                }
            )
        }
    }
}

// Draws the icon only for a positive resource id, with a spacer on the given side.
@Composable
internal fun RowScope.ButtonIcon(iconResId: Int?, size: Dp, spacePosition: Position) {
    // A null, zero or negative id gives null, so nothing is drawn, not even the spacer. A label
    // with no icon therefore has no stray 8dp gap.
    val resId = iconResId.takeIf { it != null && it > 0 }
    // Callers pass the flipped icon position here. An icon at START gets spacePosition END, so the
    // order is icon, spacer, label; an icon at END gives label, spacer, icon.
    resId?.let { iconId ->
        PositionItem(
            position = spacePosition,
            positioned = { Spacer(modifier = Modifier.width(8.dp)) },
            content = {
                Icon(
                    painter = painterResource(iconId),
                    contentDescription = null,
                    modifier = Modifier
                        .size(size)
                        .testTag("icon")
                        .align(alignment = Alignment.CenterVertically)
                        .semantics(mergeDescendants = false) {},
                    tint = LocalContentColor.current
                )
            }
        )
    }
}

/**
 * Maps START to END and every other value to START; it is used to put the icon's spacer on the
 * side that faces the label.
 */
fun Position.not(): Position = if (this == Position.START) Position.END else Position.START

/**
 * Renders ICON as a Material IconButton with the caller's modifier. The icon is 24dp and always
 * tinted black, and its content description comes from state.
 */
@Composable
private fun ButtonUiIcon(modifier: Modifier, state: ButtonUiState) {
    IconButton(
        onClick = state.onClick,
        modifier = modifier,
        enabled = state.enabled,
    ) {
        // A null or zero id leaves the IconButton empty, but it still takes space and accepts
        // taps. The non-null check also lets the compiler treat the id as Int in the call below.
        if (state.iconResId != null && state.iconResId != 0) {
            Icon(
                painter = painterResource(state.iconResId),
                contentDescription = state.contentDescription.get(),
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.visaColors.black,
            )
        }
    }
}

/**
 * Material button for a style: SECONDARY is outlined, with a border in the content color of the
 * background mode; every other style is a filled button.
 */
@Composable
private fun Buttons(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    elevation: ButtonElevation?,
    colors: ButtonColors,
    contentPadding: PaddingValues,
    buttonStyle: ButtonStyle,
    backgroundMode: BackgroundMode = BackgroundMode.LIGHT,
    shape: Shape = MaterialTheme.shapes.small,
    content: @Composable RowScope.() -> Unit,
) {
    // Only SECONDARY is outlined. The border color follows the background mode and matches the
    // content colors chosen by the primary renderer.
    if (buttonStyle == ButtonStyle.SECONDARY) {
        val borderColor = when (backgroundMode) {
            BackgroundMode.LIGHT -> MaterialTheme.visaColors.secondaryButton.active.onColor
            BackgroundMode.PRIMARY -> MaterialTheme.visaColors.white
        }
        // The 1dp border drops to 40% alpha when disabled, which includes the loading state
        // because the callers pass a combined enabled flag.
        OutlinedButton(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            elevation = elevation,
            shape = shape,
            border = BorderStroke(1.dp, if (enabled) borderColor else borderColor.copy(0.4f)),
            colors = colors,
            contentPadding = contentPadding,
            content = content,
        )
    } else {
        // Every other style gets a filled button with the caller's colors and shape.
        Button(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            elevation = elevation,
            shape = shape,
            colors = colors,
            contentPadding = contentPadding,
            content = content,
        )
    }
}

// Places [positioned] before [content] for START and after it for END.
@Composable
private fun PositionItem(
    position: Position,
    positioned: @Composable (Position) -> Unit,
    content: @Composable () -> Unit
) {
    // The lambda receives the position it was placed at, so callers can derive the spacer side
    // from it with Position.not.
    if (position == Position.START) {
        positioned(position)
    }
    content()
    if (position == Position.END) {
        positioned(position)
    }
}

/**
 * Only the primary renderer calls this. PRIMARY and SECONDARY each map to their own theme shape,
 * and every other style maps to the shared basic element shape.
 */
@Composable
fun getButtonShape(buttonStyle: ButtonStyle): Shape {
    return when (buttonStyle) {
        ButtonStyle.PRIMARY -> MaterialTheme.visaShapes.primaryButtonShape
        ButtonStyle.SECONDARY -> MaterialTheme.visaShapes.secondaryButtonShape
        else -> MaterialTheme.visaShapes.newBasicElementShape
    }
}

/**
 * Stacks several variants in one column: primary with the icon at the end and at the start, and
 * text style at 16dp, 30dp and 60dp icon sizes. It ends with two raw Material buttons that put the
 * icon before and after the text.
 */
@Preview
@Composable
fun ButtonUiPreview() {
    VisaTheme {
        Column(Modifier.padding(4.dp)) {
            ButtonUi(
                state = ButtonUiState(
                    label = "button label".asStringValue(),
                    iconResId = drawable.ic_close,
                    enabled = true,
                    onClick = {}
                ),
                config = ButtonUiConfig(
                    buttonStyle = ButtonStyle.PRIMARY,
                )
            )
            ButtonUi(
                state = ButtonUiState(
                    label = "button label".asStringValue(),
                    iconResId = drawable.ic_close,
                    enabled = true,
                    onClick = {}
                ),
                config = ButtonUiConfig(
                    buttonStyle = ButtonStyle.PRIMARY,
                    iconPosition = Position.START,
                )
            )
            // text
            ButtonUi(
                state = ButtonUiState(
                    label = "button label".asStringValue(),
                    iconResId = drawable.ic_close,
                    enabled = true,
                    onClick = {}
                ),
                config = ButtonUiConfig(
                    buttonStyle = ButtonStyle.TEXT,
                    iconPosition = Position.START,
                )
            )
            ButtonUi(
                state = ButtonUiState(
                    label = "button label".asStringValue(),
                    iconResId = drawable.ic_close,
                    enabled = true,
                    onClick = {}
                ),
                config = ButtonUiConfig(
                    buttonStyle = ButtonStyle.TEXT,
                    iconPosition = Position.END,
                    iconSize = 30.dp,
                )
            )
            ButtonUi(
                state = ButtonUiState(
                    label = "button label".asStringValue(),
                    iconResId = drawable.ic_close,
                    enabled = true,
                    onClick = {}
                ),
                config = ButtonUiConfig(
                    buttonStyle = ButtonStyle.TEXT,
                    iconPosition = Position.START,
                    iconSize = 60.dp,
                )
            )

            // These two are plain Material Buttons, not ButtonUi. With zero content padding, the
            // padding(end) on the icon is the only gap between icon and text.
            Button(onClick = {}, contentPadding = PaddingValues(0.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(id = drawable.ic_close),
                        contentDescription = "Close Icon",
                        modifier = Modifier
                            .size(30.dp)
                            .padding(end = 16.dp),
                    )
                    Text(
                        text = "Hyperlink Button",
                        color = Color.Black,
                    )
                }
            }

            Button(onClick = {}, contentPadding = PaddingValues(0.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "Hyperlink", color = Color.Black)
                    Icon(
                        painter = painterResource(id = drawable.ic_close),
                        contentDescription = "Close Icon",
                        modifier = Modifier
                            .size(30.dp)
                            .padding(end = 16.dp),
                    )
                }
            }
        }
    }
}

/**
 * Loading with the default config, so the renderer for the default style decides whether a spinner
 * appears.
 */
@Preview
@Composable
fun ButtonUiLoadingPreview() {
    VisaTheme {
        Column {
            ButtonUi(
                state = ButtonUiState(
                    loading = true,
                    label = "Button".asStringValue(),
                    enabled = true,
                ),
                modifier = Modifier,
                config = ButtonUiConfig()
            )
        }
    }
}

/**
 * Tertiary style on a light background with a start icon, which also shows the fixed 16dp icon
 * size.
 */
@Preview
@Composable
fun ButtonUiTertiaryPreview() {
    VisaTheme {

        ButtonUi(
            state = ButtonUiState(
                label = "Button".asStringValue(),
                iconResId = drawable.ic_visa_logo,
                onClick = {},
                enabled = true,
            ),
            config = ButtonUiConfig(
                buttonStyle = ButtonStyle.TERTIARY,
                backgroundMode = BackgroundMode.LIGHT,
                iconPosition = Position.START
            ),
        )
    }
}

/**
 * Disabled primary button, showing the 40% alpha colors from the LIGHT branch.
 */
@Preview
@Composable
fun ButtonUiDisabledPreview() {
    VisaTheme {

        ButtonUi(
            state = ButtonUiState(
                label = "button label".asStringValue(),
                iconResId = drawable.ic_close,
                onClick = {},
                enabled = false,
            ),
            modifier = Modifier,
            config = ButtonUiConfig(
                buttonStyle = ButtonStyle.PRIMARY,
                backgroundMode = BackgroundMode.LIGHT,
                iconPosition = Position.START
            ),
        )
    }
}

/**
 * Secondary style with no icon id, so ButtonIcon draws neither the icon nor the spacer, and only
 * the label and the outline show.
 */
@Preview
@Composable
fun ButtonUiSecondaryPreview() {
    VisaTheme {
        ButtonUi(
            state = ButtonUiState(
                label = "Button".asStringValue(),
                onClick = {},
                enabled = true,
            ),
            config =
            ButtonUiConfig(
                buttonStyle = ButtonStyle.SECONDARY,
                backgroundMode = BackgroundMode.LIGHT,
                iconPosition = Position.START
            ),
        )
    }
}

/**
 * Disabled secondary button, showing the unchanged fill with the border and content at 40% alpha.
 */
@Preview
@Composable
fun ButtonUiSecondaryDisabledPreview() {
    VisaTheme {
        ButtonUi(
            state = ButtonUiState(
                label = "Button".asStringValue(),
                iconResId = drawable.ic_close,
                onClick = {},
                enabled = false,
            ),
            config = ButtonUiConfig(
                buttonStyle = ButtonStyle.SECONDARY,
                backgroundMode = BackgroundMode.LIGHT,
                iconPosition = Position.START,
            ),
        )
    }
}

/**
 * This preview sets ButtonStyle.TEXT, so it renders through the TEXT renderer and not the
 * hyperlink one.
 */
@Preview
@Composable
fun ButtonUiHyperlinkPreview() {
    VisaTheme {
        ButtonUi(
            state = ButtonUiState(
                label = "Button".asStringValue(),
                iconResId = drawable.ic_close,
                onClick = {},
                enabled = true,
            ),
            config = ButtonUiConfig(
                buttonStyle = ButtonStyle.TEXT,
                iconPosition = Position.START,
            ),
        )
    }
}

/**
 * TEXT style with maxLines = 2 and Ellipsis, so the long label stops after two lines and the end
 * icon keeps its room.
 */
@Preview
@Composable
fun ButtonUiHyperlinkLongTextWithIconPreview() {
    VisaTheme {
        ButtonUi(
            state = ButtonUiState(
                label = "this is a very long text, as a test label for hyper link button. This will get ellipsis after two lines"
                    .asStringValue(),
                iconResId = drawable.ic_close,
                onClick = {},
                enabled = true,
            ),
            config = ButtonUiConfig(
                buttonStyle = ButtonStyle.TEXT,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            ),
        )
    }
}


/**
 * Long label in a primary button with a start icon; how many lines the label takes depends on the
 * config's default maxLines.
 */
@Preview
@Composable
fun ButtonUiPrimaryLongTextWithIconPreview() {
    VisaTheme {
        ButtonUi(
            state = ButtonUiState(
                label =
                "this button is a very long text, as a test label for primary button. This will get ellipsis after one line"
                    .asStringValue(),
                iconResId = drawable.ic_close,
                onClick = {},
                enabled = true,
            ),
            config = ButtonUiConfig(
                buttonStyle = ButtonStyle.PRIMARY,
                backgroundMode = BackgroundMode.LIGHT,
                iconPosition = Position.START,
            ),
        )
    }
}

/**
 * Long label in a tertiary button with an end icon, which overrides the tertiary default of START.
 */
@Preview
@Composable
fun ButtonUiTernaryLongTextWithIconPreview() {
    VisaTheme {
        ButtonUi(
            state = ButtonUiState(
                label =
                "this button is a very long text, as a test label for tertiary button. This will get ellipsis after one line"
                    .asStringValue(),
                iconResId = drawable.ic_close,
                onClick = {},
                enabled = true,
            ),
            config = ButtonUiConfig(
                buttonStyle = ButtonStyle.TERTIARY,
                backgroundMode = BackgroundMode.LIGHT,
                iconPosition = Position.END,
            ),
        )
    }
}

/**
 * Overrides the theme's primary button colors, but renders a plain Material Button. Any change it
 * shows comes only from theme values that Material reads directly.
 */
@Preview(showBackground = true)
@Composable
fun ButtonUiCustomColorPreview() {
    VisaTheme(
        lightColors = lightVisaColors(
            primaryButton = ButtonTheme(
                ComponentTheme(
                    Color.DarkGray,
                    Color.White,
                ),
                ComponentTheme(
                    Color.DarkGray,
                    Color.LightGray,
                )
            )
        )
    ) {
        Button(
            onClick = {},
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            contentPadding = PaddingValues(0.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(id = drawable.ic_close),
                    contentDescription = "Close Icon",
                    modifier = Modifier
                        .size(30.dp)
                        .padding(end = 16.dp),
                )
                Text(
                    text = "Custom Color Button",
                    color = Color.Black,
                )
            }
        }

    }
}

/**
 * Overrides the primary button shape and reads it back from the theme for a plain Material Button.
 */
@Preview(showBackground = true)
@Composable
fun ButtonUiCustomShapePreview() {
    VisaTheme(
        visaShapes = visaShapes(
            primaryButtonShape = RoundedCornerShape(30.dp)
        ),
    ) {
        Button(
            onClick = {},
            modifier = Modifier,
            shape = MaterialTheme.visaShapes.primaryButtonShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.DarkGray,
                contentColor = Color.White,
            )
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Custom Shape Button",
                )
            }
        }
    }
}

/**
 * Overrides the primary button text style and shows it on a bare Text, with no button around it.
 */
@Preview(showBackground = true)
@Composable
fun ButtonUiCustomTypographyPreview() {
    VisaTheme(
        typography = visaTypography(
            primaryButtonText = TextStyle(
                fontWeight = FontWeight.Light,
                fontSize = 30.sp,
                fontStyle = FontStyle.Italic,
            )
        )
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "Custom Shape Button",
                style = MaterialTheme.visaTypography.primaryButtonText
            )
        }
    }
}

/**
 * Overrides the secondary button shape for a raw OutlinedButton. The preview passes filled-button
 * colors with a transparent background instead of the outlined colors.
 */
@Preview(showBackground = true)
@Composable
fun ButtonUiSecondaryCustomShapePreview() {
    VisaTheme(
        visaShapes = visaShapes(
            secondaryButtonShape = RoundedCornerShape(20.dp)
        ),
    ) {
        OutlinedButton(
            onClick = {},
            modifier = Modifier.padding(4.dp),
            shape = MaterialTheme.visaShapes.secondaryButtonShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = Color.Black,
            )
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Custom Shape Button",
                )
            }
        }
    }
}
