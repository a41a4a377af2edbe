/*
 * Builds a Koin module that tells the container how to construct four fraud-review view models,
 * each from dependencies the container itself supplies. Every definition is a factory, so each
 * request yields a fresh instance and no view-model state is shared between requests. The module
 * must be loaded at Koin start-up before any of these view models can be resolved.
 */
package com.pelvinex.android.vdca.app.di4

import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.compose.VivaCardBlockedSceneArgs
import com.pelvinex.android.vdca.app.compose.VivaTransactionArgs
import com.pelvinex.android.vdca.app.compose.WhereIsYourCardArgs
import com.pelvinex.android.vdca.app.fraudreview.CardFraudViewModel
import com.pelvinex.android.vdca.app.fraudreview.CasesViewModel
import com.pelvinex.android.vdca.app.fraudreview.FraudReviewViewModel
import com.pelvinex.android.vdca.app.fraudreview.PurchaseDetailViewModel
import com.pelvinex.android.vdca.app.viva.StartData
import com.pelvinex.android.vdca.app.result.AlertRepositoryAdapter
import com.pelvinex.android.vdca.app.result.AlertStateStore
import com.pelvinex.android.vdca.app.result.ConstantTable
import com.pelvinex.android.vdca.app.result.CurrencyFormatter
import com.pelvinex.android.vdca.app.result.ErrorDialogFactory
import com.pelvinex.android.vdca.app.result.TimestampFormatter
import com.pelvinex.android.vdca.app.mi.UiStateHolder
import org.koin.dsl.module

/**
 * Each call builds a new module object that holds the same four definitions.
 */
fun viewModelModule() = module {
    factory {
        // Each get() is resolved by the parameter's declared type when this factory runs, not when
        // the module loads, so a type with no definition fails only at that moment.
        PurchaseDetailViewModel(
                startData = get(),
                currencyFormatter = get(),
                constantTable = get(),
                timestampFormatter = get(),
                alertStateStore = get(),
                transactionArgs = get(),
                uiStateHolder = get(),
                resultSender = get()
        )
    }
    // Named arguments keep this wiring independent of the constructor's parameter order.
    factory { CardFraudViewModel(whereIsYourCardArgs = get(), uiStateHolder = get(), resultSender = get()) }
    factory {
        FraudReviewViewModel(
                uiStateHolder = get(),
                startData = get(),
                alertRepositoryAdapter = get(),
                resultSender = get(),
                errorDialogFactory = get()
        )
    }
    // Like the others, it is created anew on each injection, so any state it holds lives only as
    // long as its consumer.
    factory {
        CasesViewModel(
                startData = get(),
                resultSender = get(),
                vivaCardBlockedSceneArgs = get()
        )
    }
}
