/*
 * Defines the app's Compose theme, which layers custom colors, typography and shapes on top of
 * Material. Factory functions build VisaColors from color resources, VisaTypography from text
 * styles and VisaShapes from shapes. VisaTheme and VisaThemeInternal pick the light or dark
 * palette and publish all three through composition locals, then wrap the content in MaterialTheme
 * using the Material parts of the same objects. Composables read the values back through the
 * visaColors, visaTypography and visaShapes extensions on MaterialTheme, so those reads only
 * return real values inside a VisaTheme.
 */
package com.pelvinex.mobileEnablement.theme.visa_theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.uiComponents.R

/**
 * Holds the active VisaColors, and the theme functions replace it with their chosen palette.
 * Because it is a static local, providing a different palette recomposes the whole provided
 * subtree rather than only the composables that read it.
 */
val LocalColors: ProvidableCompositionLocal<VisaColors> = staticCompositionLocalOf<VisaColors> {
    // Fallback when no VisaTheme is provided: material light colors with every custom color transparent
    VisaColors(
        lightColors(),
        Color.Transparent,
        Color.Transparent,
        Color.Transparent,
        ButtonTheme(
            ComponentTheme(Color.Transparent, Color.Transparent),
            ComponentTheme(Color.Transparent, Color.Transparent)
        ),
        ButtonTheme(
            ComponentTheme(Color.Transparent, Color.Transparent),
            ComponentTheme(Color.Transparent, Color.Transparent)
        ),
        ButtonTheme(
            ComponentTheme(Color.Transparent, Color.Transparent),
            ComponentTheme(Color.Transparent, Color.Transparent)
        ),
        ButtonTheme(
            ComponentTheme(Color.Transparent, Color.Transparent),
            ComponentTheme(Color.Transparent, Color.Transparent)
        ),
        ComponentTheme(Color.Transparent, Color.Transparent),
        ComponentTheme(Color.Transparent, Color.Transparent),
        TextFieldTheme(
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent,
            Color.Transparent
        )
    )
}
/**
 * The default lambda runs only when the local is read with no provider. By then the file's
 * top-level properties, including CustomTypography declared below, have been initialized.
 */
private val LocalTypography = staticCompositionLocalOf { CustomTypography }
private val LocalShapes = staticCompositionLocalOf { CustomShapes }
/**
 * Built once when the file is loaded and shared as the default typography for both theme functions
 * and for LocalTypography.
 */
private val CustomTypography = visaTypography()
/**
 * Built once with 8.dp rounded corners for all three element shapes.
 */
private val CustomShapes = visaShapes()

/**
 * Reads the nearest provided palette. Outside any VisaTheme it returns the transparent fallback,
 * so custom colors render invisible.
 */
val MaterialTheme.visaColors: VisaColors
    @Composable get() = LocalColors.current

val MaterialTheme.visaTypography: VisaTypography
    @Composable get() = LocalTypography.current

val MaterialTheme.visaShapes: VisaShapes
    @Composable get() = LocalShapes.current

/**
 * Later defaults reuse the first parameter, so passing only a basic shape changes all three. For
 * example, visaShapes(RoundedCornerShape(4.dp)) gives 4.dp corners to basic elements and to both
 * button kinds, while naming primaryButtonShape overrides just that one.
 */
fun visaShapes(
    newBasicElementShape: Shape = RoundedCornerShape(size = 8.dp),
    primaryButtonShape: Shape = newBasicElementShape,
    secondaryButtonShape: Shape = newBasicElementShape
) = VisaShapes(
    newBasicElementShape,
    primaryButtonShape,
    secondaryButtonShape
)

/**
 * The global font family is given to every custom style through withDefaultFontFamily. The
 * material Typography is built separately by typography(globalFontFamily) and is used as given.
 * For example, with globalFontFamily = FontFamily.Monospace and title given as
 * TextStyle(fontFamily = FontFamily.Serif), title stays Serif while every default style becomes
 * Monospace.
 */
fun visaTypography(
    globalFontFamily: FontFamily = FontFamily.Default,
    material: Typography = typography(globalFontFamily),
    tabText: TextStyle = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 14.sp
    ),
    topAppBarText: TextStyle = TextStyle(
        fontWeight = FontWeight.ExtraBold,
        fontSize = 20.sp
    ),
    screenTitleText: TextStyle = TextStyle(
        fontWeight = FontWeight.ExtraBold,
        fontSize = 26.sp
    ),
    uiLabel: TextStyle = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp
    ),
    buttonTitle: TextStyle = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp
    ),
    buttonSubtitle: TextStyle = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp
    ),
    buttonTertiary: TextStyle = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        textDecoration = TextDecoration.Underline
    ),
    buttonText: TextStyle = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp
    ),
    primaryButtonText: TextStyle = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp
    ),
    bigTitle: TextStyle = TextStyle(
        fontWeight = FontWeight.ExtraBold,
        fontSize = 40.sp
    ),
    bigSubtitle: TextStyle = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 24.sp
    ),
    title: TextStyle = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 24.sp
    ),
    subtitle: TextStyle = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp
    ),
    hintText: TextStyle = TextStyle(
        fontSize = 14.sp
    )
) = VisaTypography(
    globalFontFamily = globalFontFamily,
    material = material,
    tabText = tabText.withDefaultFontFamily(globalFontFamily),
    topAppBarText = topAppBarText.withDefaultFontFamily(globalFontFamily),
    screenTitleText = screenTitleText.withDefaultFontFamily(globalFontFamily),
    uiLabel = uiLabel.withDefaultFontFamily(globalFontFamily),
    buttonTitle = buttonTitle.withDefaultFontFamily(globalFontFamily),
    buttonSubtitle = buttonSubtitle.withDefaultFontFamily(globalFontFamily),
    buttonTertiary = buttonTertiary.withDefaultFontFamily(globalFontFamily),
    buttonText = buttonText.withDefaultFontFamily(globalFontFamily),
    primaryButtonText = primaryButtonText.withDefaultFontFamily(globalFontFamily),
    bigTitle = bigTitle.withDefaultFontFamily(globalFontFamily),
    bigSubtitle = bigSubtitle.withDefaultFontFamily(globalFontFamily),
    title = title.withDefaultFontFamily(globalFontFamily),
    subtitle = subtitle.withDefaultFontFamily(globalFontFamily),
    hintText = hintText.withDefaultFontFamily(globalFontFamily)
)

/**
 * Fills in a font family only where the style has none set, which lets a style opt out of the
 * global family by naming its own.
 */
private fun TextStyle.withDefaultFontFamily(family: FontFamily): TextStyle {
    // A non-null family is kept as is, and a null one is replaced in a copy, so the caller's
    // TextStyle is never modified.
    return if (this.fontFamily != null) this else copy(fontFamily = family)
}

/**
 * Public entry point. darkTheme only chooses which of the two palettes is published, and shapes
 * and typography are the same in both modes.
 */
@Composable
fun VisaTheme(
    darkTheme: Boolean = false,
    lightColors: VisaColors = lightVisaColors(),
    darkColors: VisaColors = darkVisaColors(),
    shapes: Shapes = Shapes,
    visaShapes: VisaShapes = CustomShapes,
    typography: VisaTypography = CustomTypography,
    content: @Composable () -> Unit
) {
    // Arguments are passed by position in VisaThemeInternal's order, which puts darkTheme after
    // the two palettes. Any change to either signature has to keep these positions matching.
    VisaThemeInternal(
        lightColors,
        darkColors,
        darkTheme,
        shapes,
        visaShapes,
        typography,
        content
    )
}

/**
 * Publishes the chosen palette, typography and shapes, then hands the Material parts to
 * MaterialTheme. MaterialTheme.colors and MaterialTheme.visaColors.material inside content
 * therefore refer to the same Colors.
 */
@Composable
fun VisaThemeInternal(
    lightColors: VisaColors = lightVisaColors(),
    darkColors: VisaColors = darkVisaColors(),
    darkTheme: Boolean = false,
    shapes: Shapes = Shapes,
    visaShapes: VisaShapes = CustomShapes,
    typography: VisaTypography = CustomTypography,
    content: @Composable () -> Unit
) {
    // Any omitted palette argument is still built before this choice, because Kotlin evaluates
    // every omitted default. Both palettes' color resources are therefore resolved on each
    // composition, even though only one is used.
    val materialColors = if (darkTheme) darkColors else lightColors

    // The locals are provided around MaterialTheme, so content sees both the custom values and
    // Material's own.
    CompositionLocalProvider(
        LocalTypography provides typography,
        LocalColors provides materialColors,
        LocalContentColor provides materialColors.material.onBackground,
        LocalShapes provides visaShapes
    ) {
        // The Material typography and colors come from the same objects just provided, which keeps
        // the Material and custom themes consistent.
        MaterialTheme(materialColors.material, typography.material, shapes, content)
    }
}

/**
 * Composable because colorResource reads the current resources. Each default resolves a light_
 * resource, and any argument can be overridden on its own.
 */
@Composable
fun lightVisaColors(
    colors: Colors = lightMaterialColors(),
    transparent: Color = colorResource(R.color.light_transparent),
    white: Color = colorResource(R.color.light_white),
    black: Color = colorResource(R.color.light_black),
    primaryButton: ButtonTheme = ButtonTheme(
        active = ComponentTheme(
            color = colorResource(R.color.light_button_primary),
            onColor = colorResource(R.color.light_button_onPrimary)
        ),
        disabled = ComponentTheme(
            color = colorResource(R.color.light_button_primaryDisabled),
            onColor = colorResource(R.color.light_button_onPrimaryDisabled)
        )
    ),
    secondaryButton: ButtonTheme = ButtonTheme(
        active = ComponentTheme(
            color = colorResource(R.color.light_button_secondary),
            onColor = colorResource(R.color.light_button_onSecondary)
        ),
        disabled = ComponentTheme(
            color = colorResource(R.color.light_button_secondaryDisabled),
            onColor = colorResource(R.color.light_button_onSecondaryDisabled)
        )
    ),
    ternaryButton: ButtonTheme = ButtonTheme(
        active = ComponentTheme(
            color = colorResource(R.color.light_button_ternary),
            onColor = colorResource(R.color.light_button_onTernary)
        ),
        disabled = ComponentTheme(
            color = colorResource(R.color.light_button_ternaryDisabled),
            onColor = colorResource(R.color.light_button_onTernaryDisabled)
        )
    ),
    radioButton: ButtonTheme = ButtonTheme(
        active = ComponentTheme(
            color = colorResource(R.color.light_button_radio),
            onColor = colorResource(R.color.light_button_onRadio)
        ),
        disabled = ComponentTheme(
            color = colorResource(R.color.light_button_radio),
            onColor = colorResource(R.color.light_button_onRadio)
        )
    ),
    checkbox: ComponentTheme = ComponentTheme(
        color = colorResource(R.color.light_checkbox_color),
        onColor = colorResource(R.color.light_checkbox_onColor)
    ),
    progress: ComponentTheme = ComponentTheme(
        color = colorResource(R.color.light_progress_color),
        onColor = colorResource(R.color.light_progress_onColor)
    ),
    textField: TextFieldTheme = TextFieldTheme(
        focusedIndicatorColor = colorResource(R.color.light_textField_focusedIndicatorColor),
        unfocusedIndicatorColor = colorResource(R.color.light_textField_unfocusedIndicatorColor),
        labelColor = colorResource(R.color.light_textField_labelColor),
        textColor = colorResource(R.color.light_textField_textColor),
        cursorColor = colorResource(R.color.light_button_onSecondary)
    )
) = VisaColors(
    material = colors,
    transparent = transparent,
    white = white,
    black = black,
    primaryButton = primaryButton,
    secondaryButton = secondaryButton,
    ternaryButton = ternaryButton,
    radioButton = radioButton,
    checkbox = checkbox,
    progressbar = progress,
    textField = textField
)

/**
 * Wraps Material's lightColors, which marks the palette as light. Arguments are passed by name, so
 * their order here need not match lightColors. Any Material color not listed keeps lightColors'
 * own default.
 */
@Composable
fun lightMaterialColors(
    primary: Color = colorResource(R.color.light_primary),
    primaryVariant: Color = colorResource(R.color.light_primaryVariant),
    secondary: Color = colorResource(R.color.light_secondary),
    secondaryVariant: Color = colorResource(R.color.light_secondaryVariant),
    background: Color = colorResource(R.color.light_background),
    surface: Color = colorResource(R.color.light_surface),
    onBackground: Color = colorResource(R.color.light_onBackground),
    error: Color = colorResource(R.color.light_error),
    onError: Color = colorResource(R.color.light_onError),
    onPrimary: Color = colorResource(R.color.light_onPrimary),
    onSecondary: Color = colorResource(R.color.light_onSecondary),
    onSurface: Color = colorResource(R.color.light_onSurface)
) = lightColors(
    primary = primary,
    primaryVariant = primaryVariant,
    secondary = secondary,
    secondaryVariant = secondaryVariant,
    background = background,
    surface = surface,
    error = error,
    onPrimary = onPrimary,
    onSecondary = onSecondary,
    onBackground = onBackground,
    onSurface = onSurface,
    onError = onError
)

/**
 * Mirrors lightVisaColors with dark_ resources. The radio button again uses one pair of resources
 * for both states, and the cursor uses dark_button_onSecondary. The two functions have to be
 * edited together to keep the palettes in step.
 */
@Composable
fun darkVisaColors(
    colors: Colors = darkMaterialColors(),
    transparent: Color = colorResource(R.color.dark_transparent),
    white: Color = colorResource(R.color.dark_white),
    black: Color = colorResource(R.color.dark_black),
    primaryButton: ButtonTheme = ButtonTheme(
        active = ComponentTheme(
            color = colorResource(R.color.dark_button_primary),
            onColor = colorResource(R.color.dark_button_onPrimary)
        ),
        disabled = ComponentTheme(
            color = colorResource(R.color.dark_button_primaryDisabled),
            onColor = colorResource(R.color.dark_button_onPrimaryDisabled)
        )
    ),
    secondaryButton: ButtonTheme = ButtonTheme(
        active = ComponentTheme(
            color = colorResource(R.color.dark_button_secondary),
            onColor = colorResource(R.color.dark_button_onSecondary)
        ),
        disabled = ComponentTheme(
            color = colorResource(R.color.dark_button_secondaryDisabled),
            onColor = colorResource(R.color.dark_button_onSecondaryDisabled)
        )
    ),
    ternaryButton: ButtonTheme = ButtonTheme(
        active = ComponentTheme(
            color = colorResource(R.color.dark_button_ternary),
            onColor = colorResource(R.color.dark_button_onTernary)
        ),
        disabled = ComponentTheme(
            color = colorResource(R.color.dark_button_ternaryDisabled),
            onColor = colorResource(R.color.dark_button_onTernaryDisabled)
        )
    ),
    radioButton: ButtonTheme = ButtonTheme(
        active = ComponentTheme(
            color = colorResource(R.color.dark_button_radio),
            onColor = colorResource(R.color.dark_button_onRadio)
        ),
        disabled = ComponentTheme(
            color = colorResource(R.color.dark_button_radio),
            onColor = colorResource(R.color.dark_button_onRadio)
        )
    ),
    checkbox: ComponentTheme = ComponentTheme(
        color = colorResource(R.color.dark_checkbox_color),
        onColor = colorResource(R.color.dark_checkbox_onColor)
    ),
    progress: ComponentTheme = ComponentTheme(
        color = colorResource(R.color.dark_progress_color),
        onColor = colorResource(R.color.dark_progress_onColor)
    ),
    textField: TextFieldTheme = TextFieldTheme(
        focusedIndicatorColor = colorResource(R.color.dark_textField_focusedIndicatorColor),
        unfocusedIndicatorColor = colorResource(R.color.dark_textField_unfocusedIndicatorColor),
        labelColor = colorResource(R.color.dark_textField_labelColor),
        textColor = colorResource(R.color.dark_textField_textColor),
        cursorColor = colorResource(R.color.dark_button_onSecondary)
    )
) = VisaColors(
    material = colors,
    transparent = transparent,
    white = white,
    black = black,
    primaryButton = primaryButton,
    secondaryButton = secondaryButton,
    ternaryButton = ternaryButton,
    radioButton = radioButton,
    checkbox = checkbox,
    progressbar = progress,
    textField = textField
)

/**
 * Mirrors lightMaterialColors through Material's darkColors, which marks the palette as dark.
 * Material colors not listed keep darkColors' own defaults.
 */
@Composable
fun darkMaterialColors(
    primary: Color = colorResource(R.color.dark_primary),
    primaryVariant: Color = colorResource(R.color.dark_primaryVariant),
    secondary: Color = colorResource(R.color.dark_secondary),
    secondaryVariant: Color = colorResource(R.color.dark_secondaryVariant),
    background: Color = colorResource(R.color.dark_background),
    surface: Color = colorResource(R.color.dark_surface),
    onBackground: Color = colorResource(R.color.dark_onBackground),
    error: Color = colorResource(R.color.dark_error),
    onError: Color = colorResource(R.color.dark_onError),
    onPrimary: Color = colorResource(R.color.dark_onPrimary),
    onSecondary: Color = colorResource(R.color.dark_onSecondary),
    onSurface: Color = colorResource(R.color.dark_onSurface)
) = darkColors(
    primary = primary,
    primaryVariant = primaryVariant,
    secondary = secondary,
    secondaryVariant = secondaryVariant,
    background = background,
    surface = surface,
    error = error,
    onPrimary = onPrimary,
    onSecondary = onSecondary,
    onBackground = onBackground,
    onSurface = onSurface,
    onError = onError
)
