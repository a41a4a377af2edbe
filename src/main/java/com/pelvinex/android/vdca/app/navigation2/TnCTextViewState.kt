/*
 * Holds the texts and color for a terms-and-conditions line: the body text, the URL text and the
 * link text, each a StringValue, plus the Compose Color they are drawn in. Equality and hashing
 * cover all four fields.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.ui.graphics.Color

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class TnCTextViewState(val tncText: StringValue, val tncUrlText: StringValue, val tncLinkText: StringValue, val tncTextColor: Color) {
    /**
     * Two states are equal only when all four properties are equal, which keeps equals consistent
     * with hashCode below.
     */
    public override final fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TnCTextViewState) return false
        if (tncText != other.tncText) return false
        if (tncUrlText != other.tncUrlText) return false
        if (tncLinkText != other.tncLinkText) return false
        if (tncTextColor != other.tncTextColor) return false
        return true
    }
    public override final fun hashCode(): Int {
        // Combines the four field hashes with the usual multiply-by-31 scheme, in declaration
        // order.
        var result = tncText.hashCode()
        result = 31 * result + tncUrlText.hashCode()
        result = 31 * result + tncLinkText.hashCode()
        result = 31 * result + tncTextColor.hashCode()
        return result
    }
    public override final fun toString(): String {
        return "TnCTextViewState(tncText=" + tncText + ", tncUrlText=" + tncUrlText + ", tncLinkText=" + tncLinkText + ", tncTextColor=" + tncTextColor + ")"
    }
}
