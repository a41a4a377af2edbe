package com.pelvinex.android.vdca.app.form

/**
 * Wraps one label text so Screen can hold it as a map value.
 */
data class Label(val title: String)
