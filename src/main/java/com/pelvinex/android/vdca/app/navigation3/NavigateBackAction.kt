package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.ItemSource2

class NavigateBackAction(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        controller.navigateUp()
        LongKeyTextDecoder.dispatcher().dispatch(ItemSource2.Section.Footer)
    }
}
