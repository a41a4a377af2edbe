package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import kotlin.comparisons.compareValues

/** Merchant sort comparator on merchant name  */
class MerchantNameComparator<T> : Comparator<VCFMerchant?> {
    override fun compare(o1: VCFMerchant?, o2: VCFMerchant?): Int {
        val thisMerchantName = o1!!.merchantName
        val otherMerchantName = o2!!.merchantName
        return compareValues(thisMerchantName, otherMerchantName)
    }
}
