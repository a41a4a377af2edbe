/*
 * Carries the results of one completed payment as a Serializable object keyed by the selected PAN
 * guid. The reference, secondary reference, status and payee are filled in through setters after
 * construction. The image URI is stored as text and converted back on each access.
 */
package com.pelvinex.android.vdca.app.payment3

import android.net.Uri
import com.pelvinex.android.vdca.app.transfer.AliasKind
import com.pelvinex.android.vdca.app.transfer.ContactSource
import java.io.Serializable

class SuccessfulPaymentDataModel(private val selectedPanGuid: String) : Serializable{

    /**
     * Calling the getter of any of these four lateinit fields before its setter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reference : String
    private lateinit var secondaryReference : String
    private lateinit var status : AliasKind
    private lateinit var payee : ContactSource
    private var imageUri: String? = null // kept as text: Uri is not Serializable
    private var receiptNote: String? = null

    fun getSelectedPanGuid() = selectedPanGuid

    fun getReference() = reference

    fun setReference(reference: String) {
        this.reference = reference
    }

    fun setSecondaryReference(secondaryReference: String) {
        this.secondaryReference = secondaryReference
    }

    fun getSecondaryReference(): String {
        return this.secondaryReference
    }

    fun setPayee(payee: ContactSource) {
        this.payee = payee
    }

    fun getPayee(): ContactSource {
        return this.payee
    }

    fun getStatus(): AliasKind {
        return this.status
    }

    fun setStatus(status: AliasKind){
        this.status = status
    }

    fun setReceiptNote( receiptNote: String? ) {
        this.receiptNote = receiptNote
    }

    fun getReceiptNote() = receiptNote

    /**
     * Parses the stored text back into a Uri on every call; a null value stays null.
     */
    fun getImageUri() = imageUri?.let(Uri::parse)

    fun setImageUri(imageUri: Uri?) {
        this.imageUri = imageUri?.toString()
    }


    /**
     * Only the guid is compared, so two models with the same guid are equal even when their
     * references, payee or status differ. hashCode uses the same field, which keeps the two
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessfulPaymentDataModel) return false

        if (selectedPanGuid != other.selectedPanGuid) return false

        return true
    }

    override fun hashCode(): Int {
        return selectedPanGuid.hashCode()
    }

    override fun toString(): String {
        return "SuccessfulPaymentDataModel(selectedPanGuid=$selectedPanGuid)"
    }


}
