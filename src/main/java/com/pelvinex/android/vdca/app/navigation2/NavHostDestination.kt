/*
 * Shows the paused-payments screen as a navigation destination, passing it the controller, payment
 * view model and item model held by the class; calling the instance runs the same composable as
 * Content.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.navigation3.PausedPaymentsScreen

/**
 * The three constructor values are passed unchanged to PausedPaymentsScreen on each recomposition
 * of Content.
 */
class NavHostDestination(
    private val controller: NavHostController,
    private val stateHolder: PaymentViewModel,
    private val callbacks: ItemModel,
) {
    @Composable
    fun Content(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // With a bare Modifier the Column wraps its child, placed at top-start.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PausedPaymentsScreen(
                controller,
                stateHolder,
                callbacks,
            )
        }
    }

    /**
     * Lets the instance be called like a function, forwarding both arguments to Content by name.
     */
    @Composable
    operator fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
    ) {
        Content(
            animatedVisibilityScope = p1,
            backStackEntry = p2,
        )
    }
}
