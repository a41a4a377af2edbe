package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that runs the view model's suspending work.
 */
internal class StringDecryptCoroutine(private val payloadHolder: BioAuthViewModel) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        payloadHolder.requestProvision()
    }
}
