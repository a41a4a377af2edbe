package com.pelvinex.enrollUi

import com.pelvinex.android.vdca.app.di3.AppModules
import com.pelvinex.android.vdca.app.di3.createStartupModule
import org.koin.core.KoinApplication

class EnrollKoinSetup(
    private val enrollState: EnrollController
) : (KoinApplication) -> Unit {

    override fun invoke(application: KoinApplication) {
        configureModules(application)
    }

    fun configureModules(application: KoinApplication) {
        application.modules(
            EnrollFlow.EnrollState.module,
            AppModules.createActivityModule(enrollState.getActivity()),
            createStartupModule()
        )
    }

}
