/*
 * Supplies one reusable composable that draws an enlarged, padded back-arrow icon, labelled from
 * string resources for accessibility and tinted from the shape style that the in-app UI
 * configuration resolves.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

internal object ComposableSingletons {
    /**
     * Call this only inside a composition, since Icon is composable. resolveShapeStyle must return
     * a ShapeStyle or the cast throws ClassCastException, and ViewStyler turns that style's value
     * into the tint. Because scale comes before padding in the chain, the padding is enlarged
     * along with the arrow.
     */
    val composableLambda: @Composable () -> Unit = {
        val configArgs = arrayOfNulls<Any>(1)
        configArgs[0] = VisaInAppUIConfig
        val uiConfig = VisaInAppUIConfig.resolveShapeStyle(
            configArgs,
            -445908880,
            445908880,
            System.identityHashCode(configArgs[0])
        ) as com.pelvinex.mobileEnablement.model.ShapeStyle
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = StringValue(com.pelvinex.app.vbaagent.R.string.content_description_back_button).get(),
            modifier = Modifier
                .scale(1.5f)
                .padding(
                    start = 10.dp, top = 16.dp, bottom = 16.dp
                ),
            tint = Color(com.pelvinex.mobileEnablement.inAppUICore.ViewStyler.resolveColorValue(uiConfig.getValue()))
        )
    }
}
