/*
 * Orders merchants by merchantName using compareValues, so a null name sorts before any non-null
 * one.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant

class MerchantNameComparator : java.util.Comparator<VCFMerchant> {
    override fun compare(
        o1: VCFMerchant,
        o2: VCFMerchant
    ): Int {
        return kotlin.comparisons.compareValues(
            o1.merchantName,
            o2.merchantName
        )
    }
}
