/*
 * Provides card data for a card id by taking the encrypted CVV2 results from the card number
 * service and mapping each emitted Resource as it arrives. Success results have their encrypted
 * card number decrypted into the returned value. Other statuses are turned into errors. The
 * LiveData map runs again for every source emission, so decryption happens once per update rather
 * than once per lookup.
 */
package com.pelvinex.android.vdca.app.cl

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.pelvinex.android.vdca.app.jose.CryptoException2
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.t.EncryptedCVV2
import com.pelvinex.android.vdca.app.t.UnencryptedCVV2
import com.pelvinex.android.vdca.app.t.UnencryptedCardNumber
import com.pelvinex.android.vdca.base.CardDataManager
import javax.inject.Inject

class CardDataViewModel @Inject constructor(
        serviceLocator: ServiceLocator,
        appIdentity: AppIdentity?
) : CardDataManager(serviceLocator, appIdentity), CardDataSource {

    override fun getCardData(cardId: String): LiveData<Resource<UnencryptedCVV2>> {
        // Turns each encrypted CVV2 result into one carrying the decrypted card data.
        return store.cardNumberService.getCardNumber(cardId).map { cvv2Resource ->
            mapResource(cvv2Resource)
        }
    }

    // A success without data becomes an error; any other state passes its error on.
    private fun mapResource(resource: Resource<EncryptedCVV2>): Resource<UnencryptedCVV2>  {
        return when (resource.status) {
            Resource.Status.SUCCESS -> {
                resource.data?.let {
                    Resource.success(toVerificationState(it))
                } ?: Resource.failure(Exception())
            }
            else -> {
                Resource.error<UnencryptedCVV2>(resource.error)
            }
        }
    }

    private fun toVerificationState(cvv: EncryptedCVV2): UnencryptedCVV2 {
        // A missing payload and a CryptoException2 both leave the card number null, while any
        // other exception from parseEncrypted escapes the map.
        val ecn = if (cvv.encryptedData != null) {
            try {
                parseEncrypted(cvv.encryptedData, UnencryptedCardNumber::class.java)
            } catch (e: CryptoException2) {
                null
            }
        } else null

        // The verification flag and event type are always copied, so callers still get them when
        // decryption yields null.
        return UnencryptedCVV2(cvv.cardOwnerVerificationRequired, cvv.eventType, ecn)
    }
}
