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
import com.pelvinex.mobileEnablement.inAppUICore.e
import com.pelvinex.mobileEnablement.model.c
import com.pelvinex.mobileEnablement.theme.visa_theme.ButtonTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.ComponentTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.darkVisaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.lightMaterialColors
import com.pelvinex.mobileEnablement.theme.visa_theme.lightVisaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaShapes
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography

@Composable
fun VisaTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val familyRegular = remember {
        try {
            val assetfontTypeface: Typeface? =
                if (VisaInAppUIConfig.e().a().isNotEmpty())
                    Typeface.createFromAsset(context.assets, VisaInAppUIConfig.e().a())
                else Typeface.DEFAULT
            assetfontTypeface
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    val defaultMaterialLightColors = lightMaterialColors(
        Color(VisaInAppUIConfig.d().b())
    )

    val defaultVisaLightColors = lightVisaColors(
        defaultMaterialLightColors,
        buttonTheme = ButtonTheme(
            ComponentTheme(
                Color(VisaInAppUIConfig.c().a()),
                Color(e.a(VisaInAppUIConfig.c()))
            ),
            ComponentTheme(
                // The tint color is read through the SDK's static dispatcher
                Color(arrayOf<Any?>(VisaInAppUIConfig.c()).let { args ->
                    c.e(args, 868632915, -868632915, System.identityHashCode(args[0])) as Int
                }),
                colorResource(id = android.R.color.white)
            )
        )
    )

    val darkMaterialColors = lightMaterialColors(
        Color(VisaInAppUIConfig.d().b())
    )

    val defaultVisaDarkColors = darkVisaColors(
        darkMaterialColors,
        buttonTheme = ButtonTheme(
            ComponentTheme(
                Color(VisaInAppUIConfig.c().a()),
                Color(e.a(VisaInAppUIConfig.c()))
            ),
            ComponentTheme(
                Color(arrayOf<Any?>(VisaInAppUIConfig.c()).let { args ->
                    c.e(args, 868632915, -868632915, System.identityHashCode(args[0])) as Int
                }),
                colorResource(id = android.R.color.white)
            )
        )
    )

    val defaultVisaShape = visaShapes(
        medium = RoundedCornerShape(
            with(LocalDensity.current) {
                // The shape style is resolved through the SDK's static dispatcher
                (arrayOf<Any?>(VisaInAppUIConfig).let { args ->
                    VisaInAppUIConfig.c(args, -445908880, 445908880, System.identityHashCode(args[0])) as c
                }).b().radius.dp.toPx()
            }
        ),
        large = RoundedCornerShape(with(LocalDensity.current) {
            VisaInAppUIConfig.a().b().radius.dp.toPx()
        })
    )

    val typography =
        visaTypography(
            if (VisaInAppUIConfig.e().a()
                    .isEmpty()
            ) FontFamily.Default else FontFamily(familyRegular!!)
        )

    return VisaTheme(
        darkTheme = darkTheme,
        visaLightColors = defaultVisaLightColors,
        visaDarkColors = defaultVisaDarkColors,
        visaShapes = defaultVisaShape,
        visaTypography = typography,
        content = content
    )
}
