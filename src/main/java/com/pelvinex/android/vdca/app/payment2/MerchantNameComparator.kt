/*
 * Orders VCFRawMerchant values ascending by rawMerchantName through compareValues, for use
 * wherever a java.util.Comparator is required.
 */
package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import java.util.Comparator
import kotlin.comparisons.compareValues

class MerchantNameComparator: Comparator<VCFRawMerchant> {
    override fun compare(lhs: VCFRawMerchant, rhs: VCFRawMerchant): Int {
        return compareValues(lhs.rawMerchantName, rhs.rawMerchantName)
    }
}
