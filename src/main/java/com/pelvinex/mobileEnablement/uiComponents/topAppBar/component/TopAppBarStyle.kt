/*
 * Models the three ways a top app bar can be set up: a titled bar with optional navigation and
 * action slots, fully custom row content, or no bar at all. The companion builder produces the
 * titled form and turns an optional click callback into an icon button, so callers pass a plain
 * lambda instead of composable content.
 */
package com.pelvinex.mobileEnablement.uiComponents.topAppBar.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

sealed class TopAppBarStyle {
    data class Title(
        val title: StringValue?,
        val navigationIcon: (@Composable () -> Unit)? = null,
        val actions: (@Composable RowScope.() -> Unit)? = null
    ) : TopAppBarStyle()

    data class Custom(val topBarContent: @Composable RowScope.() -> Unit) : TopAppBarStyle()
    object None : TopAppBarStyle()

    companion object {
        fun createBaseStyle(
            title: StringValue? = null,
            action: (() -> Unit)? = null,
            icon: ImageVector = Icons.Filled.ArrowBack,
            contentDescription: StringValue = StringValue(R.string.navigation_back),
            actions: (@Composable RowScope.() -> Unit)? = null
        ): Title {
            return Title(
                title = title,
                navigationIcon = action?.let {
                    {
                        IconButton(
                            modifier = Modifier
                                .semantics {
                                    // Exposes the test tag as a resource id so UI Automator tests
                                    // can find the button.
                                    testTagsAsResourceId = true
                                }
                                .testTag("toolbar_navigation_action"),
                            onClick = { it() }
                        ) {
                            // The description is resolved through get during composition; by
                            // default it is the back-navigation string.
                            Icon(icon, contentDescription = contentDescription.get())
                        }
                    }
                },
                actions = actions
            )
        }
    }
}
