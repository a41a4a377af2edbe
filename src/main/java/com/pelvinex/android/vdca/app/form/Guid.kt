/*
 * Wraps a single guid string; Screen groups these in lists under two string keys.
 */
package com.pelvinex.android.vdca.app.form

data class Guid(val guid: String)
