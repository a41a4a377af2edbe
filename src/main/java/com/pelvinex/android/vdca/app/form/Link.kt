/*
 * Wraps a single link string, which Screen stores by key.
 */
package com.pelvinex.android.vdca.app.form

data class Link(val link: String)
