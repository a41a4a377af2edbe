/*
 * Describes one line item of an order; every field is nullable, and quantity and price are kept
 * separate, so no line total is derived here.
 */
package com.pelvinex.android.vdca.app.oid

data class ItemDetails(
    val itemDescription: String?,
    val artistOrSeller: String?,
    val itemType: String?,
    val quantity: Int?,
    val price: Price?
) {
    override fun toString(): String =
        "VisaOIDItemDetails(itemDescription=$itemDescription, artistOrSeller=$artistOrSeller, " +
            "itemType=$itemType, quantity=$quantity, price=$price)"
}
