package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.LabelProvider

class NavigateBackAction(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        controller.navigateUp()
        // navigateUp's Boolean result is ignored, so Basic is dispatched even when it returns
        // false.
        LongKeyTextDecoder.dispatcher().dispatch(
            LabelProvider.Variant.Basic
        )
    }
}
