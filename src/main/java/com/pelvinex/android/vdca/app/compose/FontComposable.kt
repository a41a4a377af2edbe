/*
 * Wraps a font family, labeled data and a content lambda into a (Composer, Int) restart function
 * that recomposes LabeledDataContent with them; the Suppress permits calling the internal
 * updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.font.FontFamily

// Re-invokes the content with the captured arguments when its scope recomposes.
internal class FontComposable(
    private val fontFamily: FontFamily,
    private val labeledData: LabeledData<*>,
    private val base: @Composable ((Any?) -> Unit),
    private val changed: Int,
    private val defaults: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Flags come from the captured changed value with its lowest bit set, not from
        // changedFlags.
        val updatedFlags = updateChangedFlags(changed or 1)
        (@Composable { LabeledDataContent(fontFamily, labeledData, base) } as (Composer, Int) -> Unit)(composer, updatedFlags)
    }
}
