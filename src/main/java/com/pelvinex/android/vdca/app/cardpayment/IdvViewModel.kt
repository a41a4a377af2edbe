package com.pelvinex.android.vdca.app.cardpayment

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.android.vdca.app.reperso.IdvRepository
import com.pelvinex.mobileEnablement.payinstorerepo.model.IDVRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOption
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asks the token service to send the one-time code of the chosen step-up option (ID&V) for the
 * card being verified, keeps the chosen option, and stores until when the sent code is valid.
 */
class IdvViewModel(application: Application) : BaseViewModel(application) {

    /** The card being verified; set by the hosting activity. */
    var panGuid: String = ""

    fun requestIdvCode(stepUpOption: StepUpOption) {
        val repository = RepoHolder.getRepo()
        repository.setStepUpOption(stepUpOption)
        val tokenId = repository.getTokenId(panGuid)
        viewModelScope.launch(Dispatchers.IO) {
            val request = IDVRequest(requestDate(), stepUpOption.stepUpRequestId)
            val response = IdvRepository().requestIdv(tokenId, request) ?: return@launch
            // the service gives the code's lifetime in minutes
            val minutes = response.codeExpiration?.toLongOrNull() ?: return@launch
            repository.setExpiry(panGuid, System.currentTimeMillis() + minutes * 60_000L)
        }
    }

    companion object {
        // the request date, made the same way as for the other step-up requests
        fun requestDate(): String = CryptoClientRegistry.dispatch(
            arrayOfNulls<Any>(0), 1613211504, -1613211504, System.currentTimeMillis().toInt()
        ) as String
    }
}
