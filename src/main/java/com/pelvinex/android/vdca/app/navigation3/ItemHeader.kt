/*
 * Draws an item screen's header as two rows stacked by the caller's layout: a full-width
 * primary-colored bar holding a back button that pops the navigation back stack, then a row
 * centering a circular elevated card with an initials avatar built from the title and item. Both
 * rows pad for the status bar, so the 40dp shift is measured below that inset.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors

@Composable
fun ItemHeader(navController: NavController, title: String, item: ItemModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.visaColors.material.primary)
            .windowInsetsPadding(WindowInsets.statusBars),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        IconButton(
            onClick = {
                navController.popBackStack()
            },
        ) {
            ComposableLambdas.backButtonLambda()
        }
    }
    // offset changes only where this row is drawn, not its measured place, so content the caller
    // lays out after it is not pushed down the extra 40dp and the avatar can overlap it.
    Row(
        Modifier
            .fillMaxWidth()
            .offset(y = 40.dp)
            .windowInsetsPadding(WindowInsets.statusBars),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Card(
            modifier = Modifier.wrapContentSize(),
            shape = CircleShape,
            elevation = 5.dp
        ) {
            InitialsAvatar(initial = title, item = item).Content()
        }
    }
}
