/*
 * Describes one single-line text field as an immutable InputUiState and renders it with InputUi,
 * which draws the field, its label, optional trailing controls and an animated error or hint line
 * below it. The caller owns the state and rebuilds it: typed text leaves through onValueChange and
 * focus changes through onFocusChanged, while InputUi keeps only two pieces of local state,
 * whether the field has ever been focused and whether a masked value is shown in clear.
 * createNewInput is a factory over the constructor, and the two previews build masked fields with
 * an error to show the layout, the second with copy, cut and paste turned off.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvinex.mobileEnablement.modifiers.clearFocusOnKeyboardDismiss
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.errorWithIcon.component.ErrorState
import com.pelvinex.mobileEnablement.uiComponents.errorWithIcon.component.ErrorWithIconComponent
import com.pelvinex.mobileEnablement.uiComponents.textField.internalComponent.TextFieldDefaults
import com.pelvinex.mobileEnablement.uiComponents.textField.internalComponent.TextFields
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * State of one text field: its text, label, error or hint, trailing controls and callbacks.
 */
data class InputUiState(
    val value: String = "",
    val label: StringValue,
    val contentDescription: StringValue = label,
    val protectedFieldConfig: ProtectedFieldConfig? = null,
    val isEnabled: Boolean = true,
    val keyboardType: KeyboardType = if (protectedFieldConfig != null) KeyboardType.Password else KeyboardType.Text,
    val onlyField: Boolean = false,
    val onDone: (() -> Unit)? = null,
    val trailingButtons: List<TrailingButton>? = null,
    val error: InputError? = null,
    val titleAlign: TextAlign = TextAlign.Start,
    val enableCopyAndCut: Boolean = true,
    val enablePaste: Boolean = true,
    val onFocusChanged: (Boolean) -> Unit = {},
    val onValueChange: (String) -> Unit = {},
    val isContentErrorDisplayed: Boolean = false,
)

/**
 * Passes every argument to the InputUiState constructor unchanged, except that the onChanged
 * callback becomes onValueChange. isContentErrorDisplayed cannot be set here, so states built by
 * this factory keep its default of false.
 */
fun createNewInput(
    value: String = "",
    label: StringValue,
    contentDescription: StringValue = label,
    protectedFieldConfig: ProtectedFieldConfig? = null,
    isEnabled: Boolean = true,
    keyboardType: KeyboardType = when {
        // If a protectedFieldConfig is given and keyboardType is not, the keyboard becomes
        // Password; for example, a protected field built with only a label and config gets
        // KeyboardType.Password, while an explicit keyboardType argument always wins.
        protectedFieldConfig != null -> KeyboardType.Password
        else -> KeyboardType.Text
    },
    onlyField: Boolean = false,
    onDone: (() -> Unit)? = null,
    trailingButtons: List<TrailingButton>? = null,
    error: InputError? = null,
    titleAlign: TextAlign = TextAlign.Start,
    enableCopyAndCut: Boolean = true,
    enablePaste: Boolean = true,
    onFocusChanged: (Boolean) -> Unit = {},
    onChanged: (String) -> Unit = {},
) = InputUiState(
    value = value,
    label = label,
    contentDescription = contentDescription,
    protectedFieldConfig = protectedFieldConfig,
    isEnabled = isEnabled,
    keyboardType = keyboardType,
    onlyField = onlyField,
    onDone = onDone,
    trailingButtons = trailingButtons,
    error = error,
    titleAlign = titleAlign,
    enableCopyAndCut = enableCopyAndCut,
    enablePaste = enablePaste,
    onFocusChanged = onFocusChanged,
    onValueChange = onChanged
)

@Composable
fun InputUi(
    state: InputUiState,
    modifier: Modifier = Modifier,
    config: InputUiConfig = InputUiConfig(),
    textStyle: TextStyle = LocalTextStyle.current,
) {
    // Starts false and becomes true on the first focus event. Compose calls onFocusChanged once
    // with an unfocused state when the field first appears, and this flag keeps that call from
    // reaching state.onFocusChanged(false). The flag is remembered, so it resets only if InputUi
    // leaves the composition.
    var hasTouched: Boolean by remember { mutableStateOf(false) }
    // Starts false, so a protected value is masked until the eye button is tapped; it drives both
    // the icon choice and the visual transformation further down.
    var isProtectedVisible: Boolean by remember {
        mutableStateOf(false)
    }
    val focusManager: FocusManager = LocalFocusManager.current
    // A field marked onlyField shows a Done key, and any other field shows Next. The
    // KeyboardActions below map Done to onDone plus clearing focus, and Next to moving focus to
    // the next focusable element.
    val imeAction = when {
        state.onlyField -> ImeAction.Done
        else -> ImeAction.Next
    }
    // Combines the keyboard type from the state with capitalization and autocorrect from the
    // config, so text handling is split between the caller's state and the rendering config.
    val keyboardOptions = KeyboardOptions(
        keyboardType = state.keyboardType,
        capitalization = config.keyboardCapitalization,
        autoCorrect = config.autoCorrect,
        imeAction = imeAction
    )
    // Attached to the text field's modifier chain below and invoked from the focus handler, so the
    // field scrolls into view in its enclosing scrollable parent when it gains focus.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()

    // This holds the message for both ERROR and HINT types. Either one replaces the supplied
    // content description as the field's content description.
    val errorText = state.error?.message?.get()
    // Resolved here once per composition and read inside the semantics lambda, where it is the
    // fallback when no error or hint message exists.
    val contentDescriptionText = state.contentDescription.get()
    // testTagsAsResourceId exposes the test tags in this subtree as resource ids, so UI automation
    // can find "InputUi" and the tags built from config.testTag.
    Column(
        modifier = modifier.semantics { testTagsAsResourceId = true }.testTag("InputUi")
    ) {

        // The modifier order matters: semantics first sets the description, then the
        // bring-into-view requester, keyboard-dismiss handling and focus listener are attached to
        // the same node.
        TextFields(
            value = state.value,
            onChanged = state.onValueChange,
            modifier = Modifier
                .semantics { contentDescription = errorText ?: contentDescriptionText }
                .fillMaxWidth()
                .padding(start = 0.dp)
                .testTag(config.testTag)
                .bringIntoViewRequester(bringIntoViewRequester)
                .clearFocusOnKeyboardDismiss()
                .onFocusChanged {
                    // Start the animation of bringing the selected
                    // composable into view within the Coroutine Scope.
                    if (it.isFocused) {
                        // The coroutine runs in the composition's scope and waits 300 ms before
                        // bringIntoView, so the scroll happens after that interval rather than at
                        // the focus event; it is cancelled if InputUi leaves the composition.
                        scope.launch {
                            delay(300)
                            bringIntoViewRequester.bringIntoView()
                        }

                        // Set on every focus gain; from then on each loss of focus is reported, as
                        // the else branch checks this flag.
                        hasTouched = true
                        state.onFocusChanged(true)
                    } else if (hasTouched && !it.isFocused) {
                        // Example: first appearance reports nothing, a tap reports true, moving to
                        // another field reports false, and every later focus change is reported.
                        state.onFocusChanged(false)
                    }
                },
            enabled = state.isEnabled,
            style = textStyle,
            label = {
                Column(modifier = Modifier
                    .semantics { testTagsAsResourceId = true }.fillMaxWidth()
                ) {
                    (state.label.get()).let { title ->
                        Text(
                            text = title,
                            textAlign = state.titleAlign,
                            style = MaterialTheme.typography.body2,
                            modifier = Modifier
                                .fillMaxWidth()
                                .semantics { testTagsAsResourceId = true }
                                .testTag("label_${config.testTag}"),
                            color = when {
                                (errorText != null && state.error?.type == MessageType.ERROR) -> {
                                    // Only an ERROR message turns the label red; a HINT message
                                    // leaves the label in its unspecified, inherited colour.
                                    MaterialTheme.colors.error
                                }
                                else -> Color.Unspecified
                            },
                        )
                    }
                }
            },
            trailingIcon = when {
                // The trailing slot gets a lambda only when a protected config or a trailing
                // button list exists; otherwise null is passed, so the field reserves no trailing
                // space.
                state.protectedFieldConfig != null || state.trailingButtons != null -> {
                    {
                        if (state.protectedFieldConfig != null || state.trailingButtons != null) {
                            Row {
                                if (state.protectedFieldConfig != null) {
                                    // The show/hide toggle is placed first in the row, before any
                                    // caller-supplied trailing buttons, and tapping it only flips
                                    // the local isProtectedVisible flag.
                                    IconButton(
                                        onClick = {
                                            isProtectedVisible = !isProtectedVisible
                                        },
                                        modifier = Modifier.offset(x = 0.dp)
                                    )
                                    {
                                        Icon(
                                            painter = painterResource(
                                                if (isProtectedVisible) {
                                                    // The icon and its description describe what a tap
                                                    // will do: while the value is visible the hide icon
                                                    // and hide description appear, and while masked the
                                                    // show ones do.
                                                    R.drawable.vpds_ic_password_hide
                                                } else {
                                                    R.drawable.vpds_ic_password_show
                                                }
                                            ),
                                            contentDescription = if (isProtectedVisible) {
                                                state.protectedFieldConfig.contentDescriptionHideValue.get()
                                            } else {
                                                state.protectedFieldConfig.contentDescriptionShowValue.get()
                                            },
                                            tint = MaterialTheme.colors.onBackground
                                        )
                                    }
                                }

                                // Caller buttons are drawn left to right in list order; an empty,
                                // non-null list still creates the trailing slot but draws nothing
                                // in it.
                                state.trailingButtons?.forEach { trailingButton ->
                                    when (trailingButton) {
                                        is TrailingButton.Button -> {

                                            // Text buttons are shifted 12 dp to the right, while
                                            // icon buttons and the toggle keep a zero offset.
                                            TextButton(
                                                onClick = trailingButton.onClicked,
                                                modifier = Modifier
                                                    .semantics { testTagsAsResourceId = true }
                                                    .offset(x = 12.dp)
                                            ) {
                                                // The description is resolved outside the semantics
                                                // block and overrides the spoken text of the button
                                                // label, which itself is shown in upper case.
                                                val buttonDescription = trailingButton.contentDescription.get()
                                                Text(
                                                    text = trailingButton.title.get().uppercase(),
                                                    modifier = Modifier.semantics {
                                                        contentDescription =
                                                            buttonDescription
                                                        testTagsAsResourceId = true
                                                    },
                                                    color = MaterialTheme.visaColors.secondaryButton.active.onColor,
                                                    fontWeight = FontWeight.ExtraBold,
                                                    letterSpacing = 1.sp,
                                                    style = MaterialTheme.typography.caption,
                                                )
                                            }
                                        }
                                        is TrailingButton.Icon -> {
                                            // The button's own modifier is applied to the icon,
                                            // not the IconButton, so it changes the icon's size or
                                            // semantics rather than the touch target.
                                            IconButton(
                                                onClick = trailingButton.onClicked,
                                                modifier = Modifier.offset(x = 0.dp)
                                            ) {
                                                Icon(
                                                    painter = painterResource(
                                                        trailingButton.icon
                                                    ),
                                                    contentDescription = trailingButton.contentDescription.get(),
                                                    modifier = trailingButton.modifier,
                                                    tint = MaterialTheme.colors.secondary
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else -> null
            },
            isError = state.error?.type == MessageType.ERROR,
            visualTransformation = when {
                // A protected config overrides config.visualTransformation entirely: the value is
                // masked with PasswordVisualTransformation until toggled, then shown with no
                // transformation, and any caller transformation is ignored.
                state.protectedFieldConfig != null -> {
                    when {
                        isProtectedVisible -> VisualTransformation.None
                        else -> PasswordVisualTransformation()
                    }
                }
                else -> config.visualTransformation
            },
            keyboardOptions = keyboardOptions,
            keyboardActions = KeyboardActions(
                onDone = {
                    state.onDone?.invoke()
                    focusManager.clearFocus()
                },
                onNext = { focusManager.moveFocus(FocusDirection.Next) }
            ),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                textColor = MaterialTheme.visaColors.textField.textColor,
                backgroundColor = MaterialTheme.visaColors.white,
                cursorColor = MaterialTheme.visaColors.textField.cursorColor,
                focusedIndicatorColor = MaterialTheme.visaColors.textField.focusedIndicatorColor,
                unfocusedIndicatorColor = MaterialTheme.visaColors.textField.unfocusedIndicatorColor,
                labelColor = MaterialTheme.visaColors.textField.labelColor
            ),
            enableCopyAndCut = state.enableCopyAndCut,
            enablePaste = state.enablePaste,
            backgroundMode = config.backgroundMode
        )
        // The row below the field is shown whenever error is non-null, for both ERROR and HINT
        // types, and appears or disappears with the default animation.
        AnimatedVisibility(visible = state.error != null) {
            Row {
                // When error is null its type is null too, so the else branch draws nothing, which
                // is also the case for any other MessageType value.
                when (state.error?.type) {
                    // Errors use the shared error-with-icon component, tagged "error_" plus the
                    // config tag, alongside the red label and the isError flag set on the field.
                    MessageType.ERROR -> {
                        ErrorWithIconComponent(
                            ErrorState(
                                message = state.error.message,
                                testTag = "error_${config.testTag}",
                            )
                        )
                    }
                    // Hints are plain text drawn at the theme's disabled alpha, 8 dp below the
                    // field and tagged "hint_" plus the config tag; they leave the label colour
                    // and isError unchanged.
                    MessageType.HINT -> {
                        CompositionLocalProvider(
                            LocalContentAlpha provides ContentAlpha.disabled,
                        ) {
                            Text(
                                modifier = Modifier
                                    .semantics { testTagsAsResourceId = true }
                                    .padding(top = 8.dp)
                                    .align(Alignment.CenterVertically)
                                    .testTag("hint_${
                                        config.testTag
                                    }"),
                                text = state.error.message.get(),
                            )

                        }
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Shows a masked field with an ERROR message, so the toggle icon, red label and error row all
 * appear together; the state is remembered so the preview builds it once.
 */
@Preview(name = "Input Ui", group = "input_ui", apiLevel = 33, showSystemUi = true)
@Composable
fun InputUiPreview() {
    VisaTheme {
        val state = remember {
            createNewInput(
                label = "Label".asStringValue(),
                contentDescription = "contentDescription".asStringValue(),
                protectedFieldConfig = ProtectedFieldConfig(
                    contentDescriptionShowValue = "contentDescriptionShowValue".asStringValue(),
                    contentDescriptionHideValue = "contentDescriptionHideValue".asStringValue(),
                ),
                error = InputError(
                    message = "Error message".asStringValue(),
                    type = MessageType.ERROR,
                ),
                trailingButtons = null,
            )
        }
        InputUi(state)
    }
}

/**
 * Same masked field with an error as the first preview, with copy, cut and paste turned off,
 * passed through to TextFields as enableCopyAndCut and enablePaste.
 */
@Preview(name = "Input Ui", group = "input_ui", apiLevel = 33, showSystemUi = true)
@Composable
fun InputUiDisableCopyPasteCutPreview() {
    VisaTheme {
        val state = remember {
            createNewInput(
                label = "Label".asStringValue(),
                contentDescription = "contentDescription".asStringValue(),
                protectedFieldConfig = ProtectedFieldConfig(
                    contentDescriptionShowValue = "contentDescriptionShowValue".asStringValue(),
                    contentDescriptionHideValue = "contentDescriptionHideValue".asStringValue(),
                ),
                error = InputError(
                    message = "Error message".asStringValue(),
                    type = MessageType.ERROR,
                ),
                trailingButtons = null,
                enableCopyAndCut = false,
                enablePaste = false,
            )
        }
        InputUi(state)
    }
}
