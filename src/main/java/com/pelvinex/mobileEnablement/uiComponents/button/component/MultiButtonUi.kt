/*
 * Renders a group of buttons stacked vertically inside one elevated, full-width card whose shape
 * and fill follow a single shared button style. The list is walked in order. Each entry keeps its
 * own state and modifier, but its config is copied with the shared style, so every button in the
 * group is drawn alike. A thin tinted divider sits between neighbouring buttons, coloured from the
 * same style's theme. The previews wrap two-button groups in VisaTheme, some with overridden
 * colours or shapes, to show the component in several styles.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.theme.visa_theme.ButtonTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.ComponentTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.lightVisaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaShapes
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * A composable UI component for displaying multiple buttons within a card.
 *
 * @param modifier The modifier to be applied to the MultiButtonComponent.
 * @param multiButtonUiState List of Button objects describing each button.
 * @param config Configuration for styling the buttons.
 */

@Composable
fun MultiButtonComponent(
    modifier: Modifier = Modifier,
    multiButtonUiState: List<Button>, // List of Button entries, one per button
    config: ButtonUiConfig = ButtonUiConfig()
) {
    // Determine the shape of the buttons based on the button style.
    val buttonShape = getButtonShape(config.buttonStyle)

    // Choose the background color based on whether it's a primary button.
    val cardColor =
        if (config.buttonStyle == ButtonStyle.PRIMARY) MaterialTheme.visaColors.primaryButton.active.color else {
            // Only PRIMARY gets a filled card, using the primary button's active colour; every
            // other style, SECONDARY and TERTIARY included, sits on the theme's white.
            MaterialTheme.visaColors.white
        }

    // Create a Card to display the buttons.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = buttonShape,
        backgroundColor = cardColor,
        elevation = 4.dp
    ) {
        // Column to arrange buttons vertically.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Buttons are emitted top to bottom in list order, and an empty list leaves an empty
            // card. Because the shared style is copied into each config, a per-entry buttonStyle,
            // such as the TERTIARY set on the first preview entries, never takes effect on its
            // own.
            multiButtonUiState.forEachIndexed { index, buttonData ->
                // Display a ButtonUi for each button.
                ButtonUi(
                    state = buttonData.state,
                    modifier = buttonData.modifier,
                    config = buttonData.config.copy(buttonStyle = config.buttonStyle), // Apply the shared button style to individual buttons
                    null
                )

                // Add a horizontal divider between buttons except for the last one.
                if (index < multiButtonUiState.size - 1) {
                    // With three buttons, indices 0 and 1 pass 0 < 2 and 1 < 2 and get a divider,
                    // while index 2 fails 2 < 2, so a lone button gets none. Any style other than
                    // PRIMARY, SECONDARY included, takes its divider colour from the ternary
                    // button theme.
                    val theme =
                        if (config.buttonStyle == ButtonStyle.PRIMARY) MaterialTheme.visaColors.primaryButton else MaterialTheme.visaColors.ternaryButton
                    val buttonTheme = theme.active
                    // For PRIMARY this is the on-colour that pairs with the card's own fill,
                    // primaryButton.active.color.
                    val color = buttonTheme.onColor
                    // A 1 dp box, inset 16 dp on each side, acts as the divider, and alpha 0.15
                    // lets only a faint trace of the colour show over the card.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp)
                            .height(1.dp) // Divider height
                            .background(color.copy(alpha = 0.15f))
                    )
                }
            }
        }
    }
}

/**
 * Preview composable for the MultiButtonComponent.
 */
@Preview
@Composable
fun MultiButtonComponentPreview() {
    // Uses the default theme and a default config, so both buttons take whatever style
    // ButtonUiConfig() starts with, and the card colour follows from that style.
    VisaTheme {
        MultiButtonComponent(
            multiButtonUiState = listOf(
                Button(
                    state = ButtonUiState(
                        label = "Brand Primary Button".asStringValue(),
                        onClick = { /* Handle button click here */ },
                        enabled = true
                    )
                ),
                Button(
                    state = ButtonUiState(
                        label = "Brand Primary Button".asStringValue(),
                        onClick = { /* Handle button click here */ },
                        enabled = true
                    )
                )
            ), config = ButtonUiConfig()
        )
    }
}

/**
 * Preview composable for the MultiButtonComponent with custom colors and shapes.
 */
@Preview
@Composable
fun MultiButtonComponentCustomPreview() {
    // Both primary ComponentTheme entries use DarkGray as colour, so if the shared style is
    // PRIMARY the card is DarkGray whichever entry is active. They differ only in onColor, which
    // feeds the divider tint.
    VisaTheme(
        lightColors = lightVisaColors(
            primaryButton = ButtonTheme(
                ComponentTheme(
                    color = Color.DarkGray,
                    onColor = Color.White
                ),
                ComponentTheme(
                    color = Color.DarkGray,
                    onColor = Color.LightGray
                )
            )
        ),
        visaShapes = visaShapes(primaryButtonShape = RoundedCornerShape(20.dp))
    ) {
        // Neither entry has its own config, so each gets the shared style through the copy in
        // MultiButtonComponent.
        MultiButtonComponent(
            multiButtonUiState = listOf(
                Button(
                    state = ButtonUiState(
                        label = "Multi Button 1".asStringValue(),
                        onClick = {},
                        enabled = true
                    )
                ),
                Button(
                    state = ButtonUiState(
                        label = "Multi Button 2".asStringValue(),
                        onClick = {},
                        enabled = true
                    )
                )
            ),
            config = ButtonUiConfig()
        )
    }

}

/**
 * Preview composable for the Ternary MultiButtonComponent.
 */
@Preview
@Composable
fun MultiButtonTernaryComponentPreview() {
    VisaTheme {
        // The first entry's own TERTIARY config is overwritten by the shared TERTIARY anyway, and
        // the second entry's default config receives it the same way. The card is white and the
        // dividers use the ternary theme.
        MultiButtonComponent(
            multiButtonUiState = listOf(
                Button(
                    state = ButtonUiState(
                        label = "Multi Button 1".asStringValue(),
                        onClick = {},
                        enabled = true
                    ), config = ButtonUiConfig(
                                                buttonStyle = ButtonStyle.TERTIARY
                    )
                ),
                Button(
                    state = ButtonUiState(
                        label = "Multi Button 2".asStringValue(),
                        onClick = {},
                        enabled = true
                    )
                )
            ),
            config = ButtonUiConfig(buttonStyle = ButtonStyle.TERTIARY)
        )
    }
}

/**
 * Preview composable for the Secondary MultiButtonComponent.
 */
@Preview
@Composable
fun MultiSecondaryButtonComponentPreview() {
    // Only the secondary shape is overridden, to 20 dp corners. SECONDARY is not PRIMARY, so the
    // card stays white and the divider colour still comes from the ternary button theme.
    VisaTheme(
        visaShapes = visaShapes(secondaryButtonShape = RoundedCornerShape(20.dp))
    ) {
        MultiButtonComponent(
            multiButtonUiState = listOf(
                Button(
                    state = ButtonUiState(
                        label = "Multi Button 1".asStringValue(),
                        onClick = {},
                        enabled = true
                    ), config = ButtonUiConfig(
                                                buttonStyle = ButtonStyle.SECONDARY
                    )
                ),
                Button(
                    state = ButtonUiState(
                        label = "Multi Button 2".asStringValue(),
                        onClick = {},
                        enabled = true
                    )
                )
            ),
            config = ButtonUiConfig(buttonStyle = ButtonStyle.SECONDARY)
        )
    }
}
