package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchantsAndTransactionsResponse
import kotlinx.coroutines.CoroutineScope

internal class LoadMerchantsCoroutine(
  private val owner: ItemModel,
  private val response: VCFRawMerchantsAndTransactionsResponse
) {

  /**
   * Emits the first raw merchant of the response, then sets the owner's loading state to false.
   */
  suspend fun runLoad(scope: CoroutineScope) {
    ItemModel.merchantFlow(owner).emit(
        response.rawMerchants.first()
    )
    owner.loading().value = false
  }
}
