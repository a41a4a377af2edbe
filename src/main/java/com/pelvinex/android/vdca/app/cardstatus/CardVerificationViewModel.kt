/*
 * Turns a card's direct-deposit lookup into verification info for callers. getCardStatus loads the
 * network resource for a PAN through the inherited store and maps every emission through
 * toVerificationResult. toVerificationResult keeps successes and turns any other status into an
 * error carrying the response message. When the payload is encrypted, toCardOwnerInfo decrypts it
 * with the inherited parseEncrypted.
 */
package com.pelvinex.android.vdca.app.cardstatus

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.resource.Resource.Status
import com.pelvinex.android.vdca.app.directdeposit.DepositAccounts
import com.pelvinex.android.vdca.app.directdeposit.DirectDepositInformation
import com.pelvinex.android.vdca.app.directdeposit.DirectDepositNetworkModel
import com.pelvinex.android.vdca.app.jose.CryptoException2
import com.pelvinex.android.vdca.base.CardDataManager
import javax.inject.Inject

class CardVerificationViewModel @Inject constructor(serviceLocator: ServiceLocator, appIdentity: AppIdentity) : CardDataManager(serviceLocator, appIdentity), CardStatusRepository {

    override fun getCardStatus(pan: String): LiveData<Resource<DirectDepositInformation>> {
        val liveData = store.directDepositService.load(pan)

        // The conversion runs again for each value the source LiveData emits.
        return liveData.map { toVerificationResult(it) }
    }

    private fun toVerificationResult(directDepositResponse: Resource<DirectDepositNetworkModel>): Resource<DirectDepositInformation> {
        return when (directDepositResponse.status) {
            Status.SUCCESS -> {
                val networkModel = directDepositResponse.data
                if (networkModel != null) {
                    if (networkModel.encryptedData != null) {
                        try {
                            Resource.success(toCardOwnerInfo(networkModel))
                        } catch (e: CryptoException2) {
                            Resource.error(e)
                        }
                    } else {
                        // With no encrypted payload there is no account, so the event type comes
                        // straight from the network model.
                        Resource.success(
                            DirectDepositInformation(
                                networkModel.cardOwnerVerificationRequired,
                                networkModel.eventType,
                                null
                            )
                        )
                    }
                } else {
                    // A success without data is reported as an error with no message.
                    Resource.error(Exception())
                }

            }
            else -> Resource.error(Exception(directDepositResponse.message))
        }
    }

    // Uses the first decrypted account; its type takes precedence over the event type.
    private fun toCardOwnerInfo(dataModel: DirectDepositNetworkModel): DirectDepositInformation {
        val accounts = this.parseEncrypted(dataModel.encryptedData, DepositAccounts::class.java)
        // A null result, a null list or an empty list all give a null account, so the event type
        // below falls back to the model's own.
        val account = accounts?.accounts?.firstOrNull()

        val verificationRequired = dataModel.cardOwnerVerificationRequired
        val eventType = account?.type ?: dataModel.eventType

        return DirectDepositInformation(verificationRequired, eventType, account)
    }
}
