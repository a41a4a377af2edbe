/*
 * A toolbar back handler that reports InfoProvider.Card2.CardNone and then forwards the press to
 * the ToolbarBackListener. The event is therefore sent before any back handling runs.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.menu.InfoProvider

class ToolbarBackAction(
    private val toolbarController: ToolbarBackListener
) : () -> Unit {
    override fun invoke() {
        trackAndGoBack()
    }

    fun trackAndGoBack() {
        LongKeyTextDecoder.getState().onResult(InfoProvider.Card2.CardNone)
        toolbarController.onToolbarBackPress()
    }
}
