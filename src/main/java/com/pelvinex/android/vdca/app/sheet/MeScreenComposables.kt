/*
 * Creates the Me screen's composable lambda instances. Each wraps a body object or lambda under a
 * fixed key, with tracked set to false.
 */
package com.pelvinex.android.vdca.app.sheet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas of the Me screen, created once and shared between compositions.
@Suppress("UNCHECKED_CAST")
object MeScreenComposables {

    /**
     * The wrapped instance is cast to the two-argument form so callers can invoke it with only a
     * Composer and the changed flags.
     */
    var closeIconContent: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-339773719, false, TraceContentLambda) as Function2<Composer, Int, Unit>
        private set

    var lazyItemContent: Function3<LazyItemScope, Composer, Int, Any?> =
        composableLambdaInstance(1704676617, false, ItemLambda)
        private set

    init {
        // composableLambdaInstance(1657351763, false, MeSkeletonItemContent): that lambda's body is not in the tree
        composableLambdaInstance(-1587746318, false, MeListContent)
        // The key here is the same one BackButtonContent.Content uses for its trace section.
        composableLambdaInstance(-537877103, false, BackButtonContent)
        composableLambdaInstance(-1535617571, false, @Composable { MeContentLambda.MeContent() })
        composableLambdaInstance(2056753886, false, @Composable { PrimaryButtonContent() })
        composableLambdaInstance(1354158047, false, HeaderLambda.recognizeDialogContent)
    }
}
