package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.menu.SummaryProvider
import com.pelvinex.android.vdca.app.navigation2.AppNavHost
import com.pelvinex.android.vdca.app.routes.GetScreenParams
import com.pelvinex.android.vdca.app.state.CategoryHolder

internal class NavigateBackAction(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        controller.popBackStack()
        if (
            AppNavHost.hasBackStackEntry(controller, GetScreenParams.DecoderNine.route())
        ) {
            CategoryHolder.instance().update(SummaryProvider.Category.Secondary)
        } else {
            CategoryHolder.instance().update(SummaryProvider.Category.Primary)
        }
    }

}
