/*
 * Holds the navigation controller, payment and toolbar listener, so that calling renderContent
 * from composition draws EmptyStateScreen with them.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.payment2.ItemModel

class PaymentScreenContent(
    private val navController: NavController,
    private val payment: ItemModel,
    private val toolbarController: ToolbarBackListener
) {
    @Composable
    fun renderContent() {
        // The current composer and a zero argument go to EmptyStateScreen after the three held
        // values.
        EmptyStateScreen(navController, payment, toolbarController, currentComposer, 0)
    }
}
