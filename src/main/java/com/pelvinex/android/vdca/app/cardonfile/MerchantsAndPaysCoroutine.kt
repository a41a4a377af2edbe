/*
 * Validates the request's encrypted payload against the owner's test scenario, and only on success
 * logs the account id and asks the owner to fetch merchants and pays. A fresh owner entry is
 * handed to the validator as its callback. On a failed validation nothing further happens here.
 */
package com.pelvinex.android.vdca.app.cardonfile

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysRequest
import kotlinx.coroutines.CoroutineScope

class MerchantsAndPaysCoroutine(
    val vcfMerchantsAndPaysRequest: VCFMerchantsAndPaysRequest,
    private val owner: CardOnFileClient
) {
    suspend fun runSync(aSyncScope: CoroutineScope) {
        val encPayload = vcfMerchantsAndPaysRequest.encPayload
        val metaData = owner.newEntry()
        val testScenario = owner.testScenario
        val isValid = CardOnFileValidator.validateCard(
            encPayload,
            testScenario = testScenario,
            callback = metaData
        )
        if (isValid) {
            val accountId = owner.accountId
            HttpLogger.log(accountId + ": COF feature validated get Merchants And Pays details")
            owner.fetchMerchantsAndPays(vcfMerchantsAndPaysRequest)
        }
    }
}
