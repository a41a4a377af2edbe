package com.pelvinex.android.vdca.app.cardstatus

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.response.ServiceResponse
import com.pelvinex.android.vdca.app.response.ServiceResponse.ServiceResponseStatus
import com.pelvinex.android.vdca.app.directdeposit.DepositAccounts
import com.pelvinex.android.vdca.app.directdeposit.DirectDepositInformation
import com.pelvinex.android.vdca.app.directdeposit.DirectDepositNetworkModel
import com.pelvinex.android.vdca.app.jose.CryptoException
import com.pelvinex.android.vdca.base.CardDataManager
import javax.inject.Inject

class CardVerificationViewModel @Inject constructor(serviceLocator: ServiceLocator, appIdentity: AppIdentity) : CardDataManager(serviceLocator, appIdentity), CardStatusRepository {

    override fun getCardStatus(pan: String): LiveData<ServiceResponse<DirectDepositInformation?>> {
        val liveData = store.directDepositService.getDirectDepositInformation(pan)

        return Transformations.map(liveData) { toVerificationResult(it) }
    }

    private fun toVerificationResult(directDepositResponse: ServiceResponse<DirectDepositNetworkModel>): ServiceResponse<DirectDepositInformation?> {
        return when (directDepositResponse.status) {
            ServiceResponseStatus.SUCCESS -> {
                val networkModel = directDepositResponse.data
                if (networkModel != null) {
                    if (networkModel.encryptedData != null) {
                        try {
                            ServiceResponse.success(toCardOwnerInfo(networkModel))
                        } catch (e: CryptoException) {
                            ServiceResponse.error(e)
                        }
                    } else {
                        ServiceResponse.success(
                            DirectDepositInformation(
                                networkModel.cardOwnerVerificationRequired,
                                networkModel.eventType,
                                null
                            )
                        )
                    }
                } else {
                    ServiceResponse.error(Exception())
                }

            }
            else -> ServiceResponse.error(directDepositResponse.message)
        }
    }

    // Uses the first decrypted account; its type takes precedence over the event type.
    private fun toCardOwnerInfo(dataModel: DirectDepositNetworkModel): DirectDepositInformation {
        val accounts = this.parseEncrypted(dataModel.encryptedData, DepositAccounts::class.java)
        val account = accounts?.accounts?.firstOrNull()

        val verificationRequired = dataModel.cardOwnerVerificationRequired
        val eventType = account?.type ?: dataModel.eventType

        return DirectDepositInformation(verificationRequired, eventType, account)
    }
}
