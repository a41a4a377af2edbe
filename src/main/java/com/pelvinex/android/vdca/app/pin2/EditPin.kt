/*
 * Holds the old and new PIN strings plus a source label, all non-null.
 */
package com.pelvinex.android.vdca.app.pin2

data class EditPin(val oldpin: String, val newpin: String, val source: String)
