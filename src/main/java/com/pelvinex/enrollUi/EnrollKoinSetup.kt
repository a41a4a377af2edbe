/*
 * Supplies the modules for the enrollment Koin application: the module stored by EnrollFlow, an
 * activity module, and a startup module.
 */
package com.pelvinex.enrollUi

import com.pelvinex.android.vdca.app.di3.createActivityModule
import com.pelvinex.android.vdca.app.di3.createStartupModule
import org.koin.core.KoinApplication

class EnrollKoinSetup(
    private val enrollState: EnrollController
) : (KoinApplication) -> Unit {

    override fun invoke(application: KoinApplication) {
        configureModules(application)
    }

    fun configureModules(application: KoinApplication) {
        // EnrollState.module must already be set by runEnrollment, or this throws.
        application.modules(
            EnrollFlow.EnrollState.module,
            createActivityModule(enrollState.activity),
            createStartupModule()
        )
    }

}
