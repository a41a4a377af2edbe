/*
 * Creates the Compose lambda instances for the three preview objects. Each uses the key that its
 * object passes to traceEventStart. Only the TracedPreview instance is kept, as PreviewContent;
 * the other two are created in init and held only in locals.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the composable lambda instances of this package; only [PreviewContent] is exposed.
 */
internal object PreviewLambdas {

    @Suppress("UNCHECKED_CAST")
    val PreviewContent: Function2<Composer, Int, Unit> =
        composableLambdaInstance(567538861, false, TracedPreview) as Function2<Composer, Int, Unit>

    init {
        val successContent: Function2<Composer, Int, Any?> =
            composableLambdaInstance(868866085, false, SuccessDialogPreview)
        val casesContent: Function2<Composer, Int, Any?> =
            composableLambdaInstance(326054437, false, ButtonPreview)
    }
}
