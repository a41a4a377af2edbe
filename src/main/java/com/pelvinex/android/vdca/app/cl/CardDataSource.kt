/*
 * Declares looking up a card's CVV2 data by card id, delivered as observable Resource updates.
 */
package com.pelvinex.android.vdca.app.cl

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.t.UnencryptedCVV2

interface CardDataSource {
    fun getCardData(cardId: String): LiveData<Resource<UnencryptedCVV2>>
}
