/*
 * Pairs a string value with a locale string, and only this class can set either one; equality
 * compares both fields.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model

class ValueWithLocaleItem {
    var value: String? = null
        private set

    var locale: String? = null
        private set


    /**
     * Two items are equal only when value and locale both match, and two nulls count as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValueWithLocaleItem) return false

        if (value != other.value) return false
        if (locale != other.locale) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value!!.hashCode()
        result = 31 * result + locale!!.hashCode()
        return result
    }

    override fun toString(): String {
        return "ValueWithLocaleItem(value=$value, locale=$locale)"
    }


}
