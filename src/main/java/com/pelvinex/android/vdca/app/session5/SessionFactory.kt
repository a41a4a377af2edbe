/*
 * Builds the session's ItemListener by handing every dependency to a new PlayIntegrityClient, so
 * callers see only the ItemListener interface.
 */
package com.pelvinex.android.vdca.app.session5

import android.content.Context
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.integrity.PlayIntegrityClient
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.navigation5.ItemListener
import com.pelvinex.android.vdca.app.navigation5.Navigator2
import kotlinx.coroutines.CoroutineDispatcher

object SessionFactory {
    fun create(
        context: Context,
        serviceContext: ServiceContext,
        httpConfig: HttpConfiguration,
        navigator: Navigator2,
        ioDispatcher: CoroutineDispatcher
    ): ItemListener {
        // Each call makes a new client, and nothing is cached here.
        return PlayIntegrityClient(context, serviceContext, httpConfig, navigator, ioDispatcher)
    }
}
