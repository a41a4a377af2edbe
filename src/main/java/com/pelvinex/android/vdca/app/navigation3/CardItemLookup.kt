package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.mobileEnablement.cardonfile.model.VCFPay

/**
 * Content type lookup for list items. Every item gets the null content type;
 * the list is still indexed, so an out-of-range index fails as before.
 */
class CardItemLookup(
    private val cards: List<VCFPay>
) : (Int) -> Any? {
    override operator fun invoke(p1: Int): Any? = getCard(p1)

    fun getCard(index: Int): Any? {
        cards[index]
        return null
    }
}
