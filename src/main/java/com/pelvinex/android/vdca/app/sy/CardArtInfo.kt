/*
 * Pairs an optional card art URL with an optional content description.
 */
package com.pelvinex.android.vdca.app.sy

data class CardArtInfo(val cardArtUrl: String?, val cardViewContentDescription: String?)
