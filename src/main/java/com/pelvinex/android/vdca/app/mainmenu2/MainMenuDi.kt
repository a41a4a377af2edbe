/*
 * Sealed root of the main menu variants, so its subclasses must be declared in this package and
 * module.
 */
package com.pelvinex.android.vdca.app.mainmenu2

sealed class MainMenuDi() {
}
