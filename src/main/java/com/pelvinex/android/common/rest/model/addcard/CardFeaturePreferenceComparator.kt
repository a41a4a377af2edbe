/*
 * Orders payment instruments by sortOrder, but when a preferred feature code is given, instruments
 * offering that feature sort ahead of those without it, and ties fall back to sortOrder.
 */
package com.pelvinex.android.common.rest.model.addcard

class CardFeaturePreferenceComparator(private val cardFeatureCodeToPrefer: String?) : Comparator<PaymentInstrument> {

    override fun compare(first: PaymentInstrument, second: PaymentInstrument): Int {
        return first.compareWithPreferred(second)
    }

    private fun PaymentInstrument.compareWithPreferred(compareTo: PaymentInstrument): Int {
        val initialComparisonResult = this.sortOrder.compareTo(compareTo.sortOrder)
        val preferredCardRequestedСF = cardFeatureCodeToPrefer ?: return initialComparisonResult

        val isPreferredCardFeatureSupported = this.cardFeatures?.any { it?.featureCD == preferredCardRequestedСF } ?: false
        val isOtherPreferred = compareTo.cardFeatures?.any { it?.featureCD == preferredCardRequestedСF } ?: false

        // Example: if only the first instrument has the feature, this returns -1 and puts it first
        // even when its sortOrder is higher.
        return if (isPreferredCardFeatureSupported == isOtherPreferred) initialComparisonResult else if (isPreferredCardFeatureSupported) -1 else 1
    }
}
