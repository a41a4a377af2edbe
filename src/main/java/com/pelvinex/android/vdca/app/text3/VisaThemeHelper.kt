/*
 * Builds the app's theme from the settings in VisaInAppUIConfig and hands it to the library
 * VisaTheme. A custom font is loaded once from the configured asset path. Primary button colors
 * come from the color style. Corner radii are converted from dp to pixels with the current
 * density. Light and dark palettes, shapes and typography are then passed on together with the
 * caller's content.
 */
package com.pelvinex.android.vdca.app.text3

import android.graphics.Typeface
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.inAppUICore.ColorContrast2
import com.pelvinex.mobileEnablement.model.ShapeStyle
import com.pelvinex.mobileEnablement.theme.visa_theme.ButtonTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.ComponentTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.darkVisaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.lightMaterialColors
import com.pelvinex.mobileEnablement.theme.visa_theme.lightVisaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaShapes
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography

/**
 * The final call goes to the imported VisaTheme, the only one taking lightColors and darkColors;
 * darkTheme and content pass through unchanged.
 */
@Composable
fun VisaTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // remember has no keys, so the typeface is made once for this call site, and a later change to
    // fontPath is not picked up while it stays composed.
    val familyRegular = remember {
        try {
            val assetfontTypeface: Typeface? =
                if (VisaInAppUIConfig.getFontSetting().fontPath.isNotEmpty())
                    // A missing or unreadable asset throws, and the catch below falls back to
                    // Typeface.DEFAULT.
                    Typeface.createFromAsset(context.assets, VisaInAppUIConfig.getFontSetting().fontPath)
                else Typeface.DEFAULT
            assetfontTypeface
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    // Color(Int) reads the value as ARGB, so 0xFF1A1F71 gives an opaque color.
    val defaultMaterialLightColors = lightMaterialColors(
        Color(VisaInAppUIConfig.getColorSpec().getColor())
    )

    // The first ComponentTheme pairs the style color with the value getContrastColor derives from
    // it; the second pairs the dispatcher result, cast to Int, with the platform white.
    val defaultVisaLightColors = lightVisaColors(
        defaultMaterialLightColors,
        primaryButton = ButtonTheme(
            ComponentTheme(
                Color(VisaInAppUIConfig.getColorStyle().getValue()),
                Color(ColorContrast2.getContrastColor(VisaInAppUIConfig.getColorStyle().getValue()))
            ),
            ComponentTheme(
                // The tint color is read through the SDK's static dispatcher
                Color(arrayOf<Any?>(VisaInAppUIConfig.getColorStyle()).let { args ->
                    ShapeStyle.dispatch(args, 868632915, -868632915, System.identityHashCode(args[0])) as Int
                }),
                colorResource(id = android.R.color.white)
            )
        )
    )

    // This palette is built by the same call and input as the light one, so the two differ only
    // through darkVisaColors.
    val darkMaterialColors = lightMaterialColors(
        Color(VisaInAppUIConfig.getColorSpec().getColor())
    )

    val defaultVisaDarkColors = darkVisaColors(
        darkMaterialColors,
        primaryButton = ButtonTheme(
            ComponentTheme(
                Color(VisaInAppUIConfig.getColorStyle().getValue()),
                Color(ColorContrast2.getContrastColor(VisaInAppUIConfig.getColorStyle().getValue()))
            ),
            ComponentTheme(
                Color(arrayOf<Any?>(VisaInAppUIConfig.getColorStyle()).let { args ->
                    ShapeStyle.dispatch(args, 868632915, -868632915, System.identityHashCode(args[0])) as Int
                }),
                colorResource(id = android.R.color.white)
            )
        )
    )

    // RoundedCornerShape(Float) takes pixels, so a radius of 8 at density 2.0 becomes 16f.
    val defaultVisaShape = visaShapes(
        newBasicElementShape = RoundedCornerShape(
            with(LocalDensity.current) {
                // The shape style is resolved through the SDK's static dispatcher
                (arrayOf<Any?>(VisaInAppUIConfig).let { args ->
                    VisaInAppUIConfig.resolveShapeStyle(args, -445908880, 445908880, System.identityHashCode(args[0])) as ShapeStyle
                }).getShape().radius.dp.toPx()
            }
        ),
        primaryButtonShape = RoundedCornerShape(with(LocalDensity.current) {
            // Unlike the basic element shape, the button radius comes from getShapeStyle directly.
            VisaInAppUIConfig.getShapeStyle().getShape().radius.dp.toPx()
        })
    )

    // If the asset failed to load, familyRegular is Typeface.DEFAULT, wrapped in a FontFamily
    // rather than FontFamily.Default.
    val typography =
        visaTypography(
            if (VisaInAppUIConfig.getFontSetting().fontPath
                    .isEmpty()
            ) FontFamily.Default else FontFamily(familyRegular!!)
        )

    return VisaTheme(
        darkTheme = darkTheme,
        lightColors = defaultVisaLightColors,
        darkColors = defaultVisaDarkColors,
        visaShapes = defaultVisaShape,
        typography = typography,
        content = content
    )
}
