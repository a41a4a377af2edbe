package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.ItemProvider

/**
 * Click handler that navigates up through the NavController and then hands
 * [ItemProvider.ExtendedProvider.ExtendedSingleton] to [LongKeyTextDecoder].
 */
internal class NavigateUpClick(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() = onNavigateUp()

    fun onNavigateUp() {
        navController.navigateUp()
        LongKeyTextDecoder.getState().onResult(ItemProvider.ExtendedProvider.ExtendedSingleton)
    }
}
