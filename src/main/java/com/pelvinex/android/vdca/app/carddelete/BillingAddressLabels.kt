/*
 * Puts billing address data and field labels into a BillingAddressLayout. applyBillingAddress
 * passes the address straight to the layout's own fillAddress. applyAddressLabels copies hint and
 * helper text onto each address field, one field at a time.
 */
@file:JvmName("BillingAddressLabels")

package com.pelvinex.android.vdca.app.carddelete

import com.pelvinex.android.vdca.app.no.BillingAddress
import com.pelvinex.android.vdca.app.no.BillingAddressHint
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget.BillingAddressLayout

internal fun applyBillingAddress(newBillingAddressLayout: BillingAddressLayout, billingAddress: BillingAddress?) {
    newBillingAddressLayout.fillAddress(billingAddress)
}

internal fun applyAddressLabels(newBillingAddressLayout: BillingAddressLayout, labels: BillingAddressHint?) {
    // A null labels object leaves every field unchanged. Otherwise each field's first value
    // becomes its hint and its second value its helper text. A null entry assigns null to both,
    // and a null field layout is skipped.
    labels?.let {
        newBillingAddressLayout.layoutAddressLine1?.hint = labels.addressLine1?.first
        newBillingAddressLayout.layoutAddressLine1?.helperText = labels.addressLine1?.second
        newBillingAddressLayout.layoutAddressLine2?.hint = labels.addressLine2?.first
        newBillingAddressLayout.layoutAddressLine2?.helperText = labels.addressLine2?.second
        newBillingAddressLayout.layoutCity?.hint = labels.city?.first
        newBillingAddressLayout.layoutCity?.helperText = labels.city?.second
        newBillingAddressLayout.layoutState?.hint = labels.state?.first
        newBillingAddressLayout.layoutState?.helperText = labels.state?.second
        // postalCode labels go to the zip-code field layout.
        newBillingAddressLayout.layoutZipCode?.hint = labels.postalCode?.first
        newBillingAddressLayout.layoutZipCode?.helperText = labels.postalCode?.second
    }
}
