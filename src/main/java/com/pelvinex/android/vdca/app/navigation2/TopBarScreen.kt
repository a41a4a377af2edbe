/*
 * Draws a full-width bar, filled with the primary color, holding a back-arrow button that runs the
 * caller's callback. TopBar reads that color, sets the status bar icon appearance from it in an
 * effect, then renders TopBarContent inside VisaTheme. TopBarScreen, as a function and as the
 * object's member, only forwards its callback to TopBar.
 */
package com.pelvinex.android.vdca.app.navigation2

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors

@Composable
fun TopBar(
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // The color is read before VisaTheme is applied, so it comes from the theme around the caller.
    val primary = MaterialTheme.visaColors.material.primary

    // Dark status bar icons on a light bar color, light icons otherwise.
    LaunchedEffect(primary) {
        // The effect reruns only when primary changes; a context that is not an Activity has no
        // window, so nothing changes.
        val window = (context as? Activity)?.window ?: return@LaunchedEffect
        // Luminance runs from 0 to 1, so white (1.0) sets the flag true and black (0.0) sets it
        // false.
        val isLight = primary.luminance() > 0.5
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isLight
    }

    VisaTheme {
        TopBarContent(
            backgroundColor = primary,
            onBack = onBack,
        )
    }
}

/** The top bar screen with its back action. */
@Composable
fun TopBarScreen(backClick: () -> Unit) {
    TopBar(backClick)
}

/** The top bar composables of this file, called through the file's name. */
object TopBarScreen {
    @Composable
    fun TopBar(onBackPressed: () -> Unit) {
        // The qualified name is needed because an unqualified TopBar here would resolve to this
        // member and call itself.
        com.pelvinex.android.vdca.app.navigation2.TopBar(onBackPressed)
    }
}

@Composable
private fun TopBarContent(
    backgroundColor: Color,
    onBack: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .windowInsetsPadding(WindowInsets.statusBars),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        IconButton(onClick = onBack) {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
