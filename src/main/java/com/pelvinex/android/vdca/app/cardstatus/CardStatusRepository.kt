/*
 * Declares one lookup that, given an id, returns observable direct-deposit information wrapped in
 * a Resource.
 */
package com.pelvinex.android.vdca.app.cardstatus

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.directdeposit.DirectDepositInformation
import com.pelvinex.android.vdca.app.resource.Resource

interface CardStatusRepository {

    fun getCardStatus(id: String): LiveData<Resource<DirectDepositInformation>>
}
