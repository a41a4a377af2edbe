package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant

class MerchantItemKey(
    private val items: List<VCFMerchant>
) {
    // Content type of every row: the item is looked up, but no type is given.
    fun itemAt(it: Int): Any? = items[it].let { null }
}
