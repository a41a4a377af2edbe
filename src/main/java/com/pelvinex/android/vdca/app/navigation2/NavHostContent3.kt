/*
 * Keeps the NavHostController and ItemModel given at construction and passes both to showWebScreen
 * whenever renderContent composes.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.navigation3.showWebScreen
import com.pelvinex.android.vdca.app.payment2.ItemModel

/**
 * Content of a navigation destination: shows the web screen inside a column
 * aligned to the top and start.
 */
internal class NavHostContent3(
    private val navController: NavHostController,
    private val stateHolder: ItemModel
) {

    /**
     * Emits UI, so it can only be called from another composable.
     */
    @Composable
    fun renderContent(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
                // Receives the same two instances on every recomposition.
                showWebScreen(navController, stateHolder)
        }
    }
}
