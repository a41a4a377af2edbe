/*
 * Groups the tabs to show with the index selected at first, zero by default.
 */
package com.pelvinex.mobileEnablement.uiComponents.tab.component

data class TabsState(
    val tabs: List<TabState>,
    val preselectedIndex: Int = 0
)
