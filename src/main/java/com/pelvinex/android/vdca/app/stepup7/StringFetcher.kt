/*
 * Fetches the raw body at any given document URL as a string through the inherited data provider,
 * without the path building, signing or encryption that fetchStepUp applies.
 */
package com.pelvinex.android.vdca.app.stepup7

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

class StringFetcher(context: ServiceContext, environmentConfig: HttpConfiguration) : ApiRequestConfig(context, environmentConfig) {

    suspend fun fetchDocument(documentUrl: String): String {
        return dataProvider.fetchRaw(Endpoint(documentUrl))
    }
}
