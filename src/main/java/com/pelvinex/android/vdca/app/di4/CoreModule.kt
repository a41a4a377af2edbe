/*
 * Builds a Koin module that holds one shared UiStateHolder singleton.
 */
package com.pelvinex.android.vdca.app.di4

import com.pelvinex.android.vdca.app.mi.UiStateHolder
import org.koin.core.module.Module
import org.koin.dsl.module

fun createModule(): Module = module {
    single { UiStateHolder() }
}
