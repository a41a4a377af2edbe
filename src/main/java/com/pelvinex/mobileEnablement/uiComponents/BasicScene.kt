/*
 * BasicScene lays out a full-screen page from three optional slots (top, middle, bottom) over a
 * background color and an optional image, with side padding chosen from the window width class.
 * Top and middle share an inner column. Bottom either follows them inside the outer column or,
 * when isBottomFixed, is drawn over that column and pinned to the bottom edge. paddingModifier
 * builds the padding for every slot, and its boolean only switches the bottom inset between 100dp
 * and 20dp.
 */
package com.pelvinex.mobileEnablement.uiComponents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.MaxHeightImageComponent
import com.pelvinex.mobileEnablement.uiUtil.WindowInfo
import com.pelvinex.mobileEnablement.uiUtil.rememeberWindowInfo

@Composable
fun BasicScene(
    top: @Composable (ColumnScope.(Dp) -> Unit)? = null,
    middle: @Composable (ColumnScope.(Dp) -> Unit)? = null,
    bottom: @Composable (() -> Unit)? = null,
    scrollable: Boolean = true,
    centerMiddle: Boolean = false,
    addTopPaddings: Boolean = true,
    addMiddlePaddings: Boolean = true,
    backgroundColor: Color? = null,
    backgroundImageResource: Int? = null,
    isBottomFixed: Boolean = false
) {

    val pass = rememeberWindowInfo()
    val windowType = pass.screenWidthInfo
    // Compact widths get 20dp on each side, Medium 100dp, and any other width class 200dp; top and
    // middle also receive this value so their content can line up with it.
    val lateralPadding = when (windowType) {
        is WindowInfo.WindowType.Compact -> 20.dp
        is WindowInfo.WindowType.Medium -> 100.dp
        else -> 200.dp
    }

    // A null backgroundColor falls back to the theme's white, and the fixed bottom slot repeats
    // the same fallback so it matches.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = backgroundColor
            ?: MaterialTheme.visaColors.white
    ) {
        Box() {
            // The image is the first child of the Box, so the column and the fixed bottom are
            // drawn over it.
            backgroundImageResource?.let {
                MaxHeightImageComponent(it)
            }
            // SpaceBetween keeps the top/middle group at the start and an inline bottom slot at
            // the far end.
            Column(
                modifier = if (scrollable)
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                else
                    Modifier
                        .fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // With centerMiddle the group takes the column's leftover height through weight;
                // otherwise it wraps its content.
                Column(
                    modifier = if (centerMiddle) Modifier.weight(1f) else Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    top?.let {
                        Column(
                            modifier = if (addTopPaddings) Modifier.padding(paddingModifier( lateralPadding, false)) else Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            it(lateralPadding)
                        }
                    }
                    middle?.let {
                        // Content alpha is forced to 1 so middle content draws at full opacity
                        // whatever alpha the caller provides.
                        CompositionLocalProvider(
                            LocalContentAlpha provides 1f
                        ) {
                            // Extra bottom space keeps the middle content clear of a fixed bottom section
                            Column(
                                modifier = if (addMiddlePaddings) Modifier.padding(paddingModifier(lateralPadding, isBottomFixed)) else Modifier
                            ) {
                                it(lateralPadding)
                            }
                        }
                    }
                }

                // An inline bottom slot is only laid out here when it is not fixed; the fixed case
                // is handled after the column.
                if(!isBottomFixed){
                    bottom?.let {
                        Column(
                            modifier = Modifier
                                .padding(paddingModifier(lateralPadding, false))
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Inline bottom content gets a 20dp gap above it, while the fixed
                            // variant below uses 11dp.
                            Spacer(modifier = Modifier.height(20.dp))
                            it()
                        }
                    }
                }
            }
            // Drawn after the column inside the Box, so it overlays scrolled content; background
            // comes before padding in the modifier chain, so the padded area is filled too and
            // content underneath is hidden.
            if (isBottomFixed)
                bottom?.let {
                    Column(
                        modifier = Modifier
                            .background(backgroundColor ?: MaterialTheme.visaColors.white)
                            .align(Alignment.BottomCenter)
                            .padding(paddingModifier(lateralPadding, false))
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(modifier = Modifier.height(11.dp))
                        it()
                    }
                }

        }
    }
}

/**
 * paddingModifier(20.dp, true) gives 20dp start and end, 5dp top and 100dp bottom; passing false
 * gives a 20dp bottom.
 */
@Composable
fun paddingModifier(lateralPadding: Dp, scrollable: Boolean) = PaddingValues (
        start = lateralPadding,
        top = 5.dp,
        end = lateralPadding,
        bottom = if (scrollable) 100.dp else 20.dp
)
