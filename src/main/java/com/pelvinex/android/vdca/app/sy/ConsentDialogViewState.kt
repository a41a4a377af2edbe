/*
 * Holds only the title and description text for a consent dialog.
 */
package com.pelvinex.android.vdca.app.sy

data class ConsentDialogViewState (val title :String, val description :String)
