/*
 * Pairs a content type with the PDF data held as a String; toString prints all of that data.
 */
package com.pelvinex.android.vdca.app.oid

data class PdfResponse(
	val pDFContentType: String,
	val pDFData: String
) {
	override fun toString(): String =
		"VisaOIDResponseAsPDF(pDFContentType=$pDFContentType, pDFData=$pDFData)"
}
