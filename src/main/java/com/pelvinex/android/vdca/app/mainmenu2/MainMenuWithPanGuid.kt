/*
 * Main menu variant carrying a non-null panGuid and compared by its value.
 */
package com.pelvinex.android.vdca.app.mainmenu2

data class MainMenuWithPanGuid (val panGuid : String) : MainMenuDi()
