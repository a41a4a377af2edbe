package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import kotlinx.coroutines.CoroutineScope

internal class VspInitFailureEmitter(
  private val owner: ItemModel,
  private val vspError: VSPError
) {
    // Logs the failed VSPS initialization and reports it on the owner's state channel.
    suspend fun runSuspend(scope: CoroutineScope) {
      HttpLogger.log("${owner.tag} VSPS initialization Failure")
      owner.eventChannel.send(PaymentState.VspInitializeFailure(vspError))
    }
}
