package com.pelvinex.android.vdca.app.report

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.resource.Resource

/** Looks up a card's PIN settings. */
interface CardLookupSource {
    fun lookupCard(card: String): LiveData<Resource<PinSettings>>
}
