/*
 * Holds a new PIN string together with a source label, both non-null.
 */
package com.pelvinex.android.vdca.app.pin2

data class CreatePin(val pin: String, val source: String)
