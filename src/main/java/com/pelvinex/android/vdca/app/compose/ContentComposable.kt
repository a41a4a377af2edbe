@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ContentComposable(
    private val content: AlertState,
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
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        renderAlert(
            arrayOf<Any?>(content, composer, updatedFlags),
            -568790630,
            568790632,
            updatedFlags,
        )
    }
}
