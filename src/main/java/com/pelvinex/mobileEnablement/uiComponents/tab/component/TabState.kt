/*
 * Holds one tab's label, composable body, optional identifier and optional click callback.
 */
package com.pelvinex.mobileEnablement.uiComponents.tab.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Without an explicit contentDescription, the tab name is reused for accessibility.
 */
data class TabState(
    val name: StringValue,
    val contentDescription: StringValue = name,
    val content: @Composable () -> Unit,
    val componentId: String? = null,
    val onTabClicked: (() -> Unit)? = null
)
