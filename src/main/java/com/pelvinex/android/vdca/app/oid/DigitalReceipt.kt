/*
 * Models an order receipt whose fields are all nullable, so a partial response still builds; the
 * money parts use their own types and the items sit in OrderDetails.
 */
package com.pelvinex.android.vdca.app.oid

data class DigitalReceipt(
	val orderDateTime: String?,
	val orderNumber: String?,
	val subTotal: Subtotal?,
	val shippingAndHandlingCharge: ShippingAndHandlingCharge?,
	val tax: Tax?,
	val taxDescription: String?,
	val orderTotal: OrderTotal?,
	val orderDetails: OrderDetails?,
	val contactUs: String?,
	val websiteLink: String?
) {
	/**
	 * The printed label differs from the class name, so search logs by that label rather than by
	 * DigitalReceipt.
	 */
	override fun toString(): String =
		"VisaOIDDigitalReceipt(orderDateTime=$orderDateTime, orderNumber=$orderNumber, subTotal=$subTotal, " +
			"shippingAndHandlingCharge=$shippingAndHandlingCharge, tax=$tax, taxDescription=$taxDescription, " +
			"orderTotal=$orderTotal, orderDetails=$orderDetails, contactUs=$contactUs, websiteLink=$websiteLink)"
}
