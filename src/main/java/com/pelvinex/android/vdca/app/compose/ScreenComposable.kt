/*
 * Adapts an AlertResultScreen call, bound to the scene arguments and the CasesViewModel, into a
 * plain (Composer, Int) function that can be invoked with a composer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelvinex.android.vdca.app.fraudreview.CasesViewModel

class ScreenComposable(
    private val state: VivaCardBlockedSceneArgs,
    private val actions: CasesViewModel,
    private val changedFlags: Int,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        code: Int,
    ) = compose(composer, code)

    fun compose(
        composer: Composer,
        code: Int,
    ) {
        // As in ContentComposable, bit 1 is forced into the captured changed flags before
        // updateChangedFlags normalizes them.
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        (@Composable { AlertResultScreen(state, actions) } as (Composer, Int) -> Unit)(composer, updatedFlags)
    }
}
