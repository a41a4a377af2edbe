/*
 * Lists the places a checkbox can take: START, END or GONE.
 */
package com.pelvinex.mobileEnablement.uiComponents.checkbox.component

enum class CheckboxPosition { START, END, GONE }
