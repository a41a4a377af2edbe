/*
 * Holds three required strings with value equality: equals compares terms, privacy and disclosure
 * in turn, and hashCode folds them with multiplier 31, so equal configs act as one map key.
 */
package com.pelvinex.android.vdca.app.auth3

/**
 * Immutable holder of the terms, privacy and disclosure values.
 */
class TermsConfig(val terms: String, val privacy: String, val disclosure: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TermsConfig) return false

        if (terms != other.terms) return false
        if (privacy != other.privacy) return false
        if (disclosure != other.disclosure) return false

        return true
    }

    override fun hashCode(): Int {
        // All fields are non-null, so hashCode is called directly without a null fallback.
        var result = terms.hashCode()
        result = 31 * result + privacy.hashCode()
        result = 31 * result + disclosure.hashCode()
        return result
    }

    override fun toString(): String {
        return "TermsConfig(terms=$terms, privacy=$privacy, disclosure=$disclosure)"
    }
}
