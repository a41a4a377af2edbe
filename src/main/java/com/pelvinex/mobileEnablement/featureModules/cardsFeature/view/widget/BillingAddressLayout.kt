package com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputLayout
import com.pelvinex.android.vdca.app.no.BillingAddress
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText

/**
 * The billing address form of the cards feature: address lines 1 and 2, city, state and postal code, each an
 * input layout (hint and helper text) holding its edit text. The country code is not edited here; it is set by
 * the screen and goes into the [billingAddress] the form yields.
 */
class BillingAddressLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var layoutAddressLine1: TextInputLayout? = null
    var layoutAddressLine2: TextInputLayout? = null
    var layoutCity: TextInputLayout? = null
    var layoutState: TextInputLayout? = null
    var layoutZipCode: TextInputLayout? = null

    var editAddressLine1: CoreEditText? = null
    var editAddressLine2: CoreEditText? = null
    var editCity: CoreEditText? = null
    var editState: CoreEditText? = null
    var editZipCode: CoreEditText? = null

    private var countryCode: String = ""
    private var onFocusChanged: (CoreEditText, Boolean) -> Unit = BillingAddressLayoutLambda4::invoke
    private var onTextChanged: (CoreEditText) -> Unit = BillingAddressLayoutLambda5::invoke

    init {
        orientation = VERTICAL
        layoutAddressLine1 = addField { editAddressLine1 = it }
        layoutAddressLine2 = addField { editAddressLine2 = it }
        layoutCity = addField { editCity = it }
        layoutState = addField { editState = it }
        layoutZipCode = addField { editZipCode = it }
    }

    private fun addField(bind: (CoreEditText) -> Unit): TextInputLayout {
        val inputLayout = TextInputLayout(context)
        val editText = CoreEditText(context, null)
        editText.setOnFocusChangeListener { _, hasFocus -> onFocusChanged(editText, hasFocus) }
        editText.doAfterTextChanged { onTextChanged(editText) }
        inputLayout.addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(inputLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        bind(editText)
        return inputLayout
    }

    fun setCountryCode(countryCode: String?) {
        this.countryCode = countryCode ?: ""
    }

    fun setOnFocusChanged(listener: (CoreEditText, Boolean) -> Unit) {
        onFocusChanged = listener
    }

    fun setOnTextChanged(listener: (CoreEditText) -> Unit) {
        onTextChanged = listener
    }

    /** Puts the fields of [address] into the form; no address leaves the form as it is. */
    fun fillAddress(address: BillingAddress?) {
        address ?: return
        if (address.countryCode.isNotEmpty()) countryCode = address.countryCode
        editAddressLine1?.setText(address.addressLine1)
        editAddressLine2?.setText(address.addressLine2)
        editCity?.setText(address.city)
        editState?.setText(address.state)
        editZipCode?.setText(address.postalCode)
    }

    /** The address as entered. */
    val billingAddress: BillingAddress
        get() = BillingAddress(
            countryCode = countryCode,
            city = editCity?.text?.toString(),
            state = editState?.text?.toString(),
            addressLine1 = editAddressLine1?.text?.toString(),
            addressLine2 = editAddressLine2?.text?.toString(),
            postalCode = editZipCode?.text?.toString()
        )
}
