package com.pelvinex.android.vdca.app.integrity

import android.content.Context
import com.pelvinex.android.vdca.app.attestation.PlayIntegrityRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.navigation5.ItemListener
import com.pelvinex.android.vdca.app.navigation5.Navigator2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Runs the Play Integrity check for the app named in the request ([onItem]) and reports the outcome to
 * [navigator]: goBack() when the device passed, navigateTo(failure) when it did not. The Play Integrity
 * service is not part of this build, so no verdict can be had and every check ends as a failure.
 */
class PlayIntegrityClient(
    private val context: Context,
    private val serviceContext: ServiceContext,
    private val httpConfig: HttpConfiguration,
    private val navigator: Navigator2,
    private val ioDispatcher: CoroutineDispatcher
) : ItemListener {

    override fun onItem(item: PlayIntegrityRequestConfig) {
        CoroutineScope(ioDispatcher).launch {
            navigator.navigateTo(null)
        }
    }
}
