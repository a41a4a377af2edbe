/*
 * Builds a Koin module that registers the app layer's formatters, alert adapter, alert state store
 * and error dialog factory as singletons, so every consumer shares one instance of each.
 */
package com.pelvinex.android.vdca.app.di4

import com.pelvinex.android.vdca.app.result.AlertRepositoryAdapter
import com.pelvinex.android.vdca.app.result.AlertStateStore
import com.pelvinex.android.vdca.app.result.ConstantTable
import com.pelvinex.android.vdca.app.result.CurrencyFormatter
import com.pelvinex.android.vdca.app.result.ErrorDialogFactory
import com.pelvinex.android.vdca.app.result.ErrorDialogMapper
import com.pelvinex.android.vdca.app.result.TimestampFormatter
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module for app layer dependencies.
 */
fun createAppModule(): Module {
    // Koin creates each single instance lazily on first request and reuses it afterwards; anyone
    // asking for ErrorDialogFactory receives an ErrorDialogMapper.
    return module {
        // Formatters
        single<ConstantTable> { ConstantTable() }
        // get() resolves the constructor parameter by its type from loaded definitions, throwing
        // at runtime if none matches.
        single<CurrencyFormatter> { CurrencyFormatter(get()) }
        single<TimestampFormatter> { TimestampFormatter() }

        // Adapters
        single<AlertRepositoryAdapter> { AlertRepositoryAdapter(get()) }

        // Stores
        single<AlertStateStore> { AlertStateStore() }

        // Dialog factory
        single<ErrorDialogFactory> { ErrorDialogMapper() }
    }
}
