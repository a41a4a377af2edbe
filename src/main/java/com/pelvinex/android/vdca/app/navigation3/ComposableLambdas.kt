/*
 * Holds reusable composable lambdas: a padded, centered loading spinner, a 16dp gap for lazy list
 * items, and a back-arrow icon whose tint is looked up at composition time. Each is a stored
 * value, so callers pass it into a composable slot rather than calling a function.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

object ComposableLambdas {
    /**
     * The 50dp padding wraps the centered box, so the spinner occupies its own size plus 50dp on
     * every side.
     */
    val progressLambda: @Composable () -> Unit = {
        Box(modifier = Modifier.padding(50.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
    /**
     * The LazyItemScope parameter lets this fit item content slots; the scope itself is never
     * used.
     */
    val spacerLambda: @Composable (LazyItemScope) -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }
    /**
     * The cast to ShapeStyle fails at runtime if resolveShapeStyle returns another type. The scale
     * of 1.5 enlarges only the drawn icon, not its measured layout size.
     */
    val backButtonLambda: @Composable () -> Unit = {
        // Tint comes from the in-app UI configuration
        val configArgs = arrayOfNulls<Any>(1)
        configArgs[0] = VisaInAppUIConfig
        val config = VisaInAppUIConfig.resolveShapeStyle(
            configArgs,
            -445908880,
            445908880,
            System.identityHashCode(configArgs[0]),
        ) as com.pelvinex.mobileEnablement.model.ShapeStyle
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = StringValue(R.string.content_description_back_button).get(),
            modifier =
                Modifier
                    .scale(1.5f)
                    .padding(start = 10.dp, top = 24.dp, bottom = 24.dp),
            tint = Color(com.pelvinex.mobileEnablement.inAppUICore.ViewStyler.resolveColorValue(config.getValue())),
        )
    }
}
