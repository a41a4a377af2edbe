/*
 * Holds only a merchantId; equality and hashCode follow that one field.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

data class VCFMerchantTransactionsRequest(val merchantId:String) {
 }
