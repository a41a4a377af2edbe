/*
 * Wraps a nullable list of item entries; a null list and an empty one stay distinct.
 */
package com.pelvinex.android.vdca.app.oid

data class OrderDetails(
    val item: List<ItemDetails>?
) {
    override fun toString(): String = "VisaOIDOrderDetails(item=$item)"
}
