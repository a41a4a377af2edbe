/*
 * Orders raw merchants by rawMerchantName using compareValues, which puts null names first; both
 * arguments must be non-null, or !! throws.
 */
package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import kotlin.comparisons.compareValues

class RawMerchantNameComparator<T> : Comparator<VCFRawMerchant?> {
    override fun compare(o: VCFRawMerchant?, o1: VCFRawMerchant?): Int {
        val thisMerchantName = o!!.rawMerchantName
        val otherMerchantName = o1!!.rawMerchantName
        return compareValues(thisMerchantName, otherMerchantName)
    }
}
