/*
 * Holds three back-navigation handlers. Each one moves back through the NavController and then
 * reports an event to the LongKeyTextDecoder state. The outer action and BasicVariant both call
 * navigateUp and differ only in the value they report. PopBackStack pops the stack instead and
 * chooses its report from the stack that is left.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.ItemSource2
import com.pelvinex.android.vdca.app.menu.LabelProvider
import com.pelvinex.android.vdca.app.menu.EntryFactory
import com.pelvinex.android.vdca.app.navigation2.hasBackStackEntry
import com.pelvinex.android.vdca.app.lookup.EncodedString as GetScreenParams

class NavigateBackAction(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        controller.navigateUp()
        LongKeyTextDecoder.getState().onResult(ItemSource2.Section.Footer)
    }

    class BasicVariant(private val controller: NavController) : () -> Unit {
        override fun invoke() {
            controller.navigateUp()
            LongKeyTextDecoder.getState().onResult(
                LabelProvider.Variant.Basic
            )
        }
    }

    internal class PopBackStack(private val controller: NavController) : () -> Unit {
        override fun invoke() {
            controller.popBackStack()
            // This check runs after the pop, so it sees the remaining stack. It reports Secondary
            // if a DecoderNine entry is still there and Primary if it is not.
            if (
                hasBackStackEntry(controller, GetScreenParams.DecoderNine.route())
            ) {
                LongKeyTextDecoder.getState().onResult(EntryFactory.Kind2.Secondary)
            } else {
                LongKeyTextDecoder.getState().onResult(EntryFactory.Kind2.Primary)
            }
        }

    }
}
