/*
 * Adapts an AlertResultContent call for one ResultState into a plain (Composer, Int) function, so
 * the content can be run directly against a composer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ContentComposable(
    private val content: ResultState,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        code: Int,
    ) {
        renderContent(composer, code)
    }

    fun renderContent(
        composer: Composer,
        code: Int,
    ) {
        // Forces bit 1 into the flags captured at construction and normalizes them with
        // updateChangedFlags before calling the lambda with this composer.
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        (@Composable { AlertResultContent(content) } as (Composer, Int) -> Unit)(composer, updatedFlags)
    }
}
