/*
 * Describes one row of a transaction details list: an icon resource with its description, a row
 * label and content, the content color, and a font weight that defaults to FontWeight.Normal. All
 * six fields take part in equality, hashing and toString.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * rowIcon and iconDescription are mutable public JVM fields. Because both feed equals and
 * hashCode, changing them while an instance sits in a hash-based collection changes its hash.
 */
data class TransactionDetailsItemState(@JvmField var rowIcon: Int, @JvmField var iconDescription: StringValue, val rowName: StringValue, val rowContent: StringValue, val contentColor: Color, val textFontWeight: FontWeight = FontWeight.Normal) {
    /**
     * Equality requires all six properties to match, including textFontWeight, so two rows
     * differing only in weight are distinct.
     */
    public override final fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransactionDetailsItemState) return false
        if (rowIcon != other.rowIcon) return false
        if (iconDescription != other.iconDescription) return false
        if (rowName != other.rowName) return false
        if (rowContent != other.rowContent) return false
        if (contentColor != other.contentColor) return false
        if (textFontWeight != other.textFontWeight) return false
        return true
    }
    public override final fun hashCode(): Int {
        // Uses the same 31-multiplier accumulation over all six fields, in declaration order, so
        // equal rows always produce equal hashes.
        var result = rowIcon.hashCode()
        result = 31 * result + iconDescription.hashCode()
        result = 31 * result + rowName.hashCode()
        result = 31 * result + rowContent.hashCode()
        result = 31 * result + contentColor.hashCode()
        result = 31 * result + textFontWeight.hashCode()
        return result
    }
    public override final fun toString(): String {
        return "TransactionDetailsItemState(rowIcon=" + rowIcon + ", iconDescription=" + iconDescription + ", rowName=" + rowName + ", rowContent=" + rowContent + ", contentColor=" + contentColor + ", textFontWeight=" + textFontWeight + ")"
    }
}
