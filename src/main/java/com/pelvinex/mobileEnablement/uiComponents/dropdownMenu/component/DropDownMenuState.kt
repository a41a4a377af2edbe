/*
 * Holds the list of item states a dropdown menu displays.
 */
package com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component

data class DropDownMenuState(
    val menuItems: List<DropDownMenuItemState>
)
