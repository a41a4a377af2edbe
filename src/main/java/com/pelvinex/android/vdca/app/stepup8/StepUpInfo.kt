/*
 * Holds the callback, label, event type, step-up type, locale and terms list for one step-up, with
 * value equality over all six fields. equals and hashCode use the same fields, so equal instances
 * hash alike and can act as map keys or set members, while toString prints the fields.
 */
package com.pelvinex.android.vdca.app.stepup8

import com.pelvinex.android.vdca.app.events.CardObserver
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.TermsAndConditionsProperty
import java.util.Locale

class StepUpInfo(
    val callback: CardObserver,
    val label: String,
    val eventType: String,
    val stepUpType: StepUpType,
    val defaultLocale: Locale?,
    val termsList: List<TermsAndConditionsProperty>?,
) {
    /**
     * Two null defaultLocale or termsList values count as equal, and termsList is compared with
     * List equality, element by element in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StepUpInfo) {
            return false
        }
        if (callback != other.callback
            || label != other.label
            || eventType != other.eventType
            || stepUpType != other.stepUpType
            || defaultLocale != other.defaultLocale
            || termsList != other.termsList
        ) {
            return false
        }
        return true
    }

    /**
     * Folds the fields in declaration order with the multiplier 31, and a null locale or terms
     * list adds 0; for example, hashes 2 and 3 for callback and label start as 2 * 31 + 3 = 65.
     */
    override fun hashCode(): Int {
        var result = callback.hashCode()
        result = result * 31 + label.hashCode()
        result = result * 31 + eventType.hashCode()
        result = result * 31 + stepUpType.hashCode()
        result = result * 31 + (defaultLocale?.hashCode() ?: 0)
        result = result * 31 + (termsList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label is appended directly after the callback without a field name, and the locale
        // and terms list are printed as cardGroupLevelDefaultLocale and
        // termsAndConditionsListInfo.
        return "StepUpInfo(callback=" + callback + "" + label +
            ", eventType=" + eventType +
            ", stepUpType=" + stepUpType +
            ", cardGroupLevelDefaultLocale=" + defaultLocale +
            ", termsAndConditionsListInfo=" + termsList + ")"
    }
}
