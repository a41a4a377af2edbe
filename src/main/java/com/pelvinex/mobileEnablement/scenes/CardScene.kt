/*
 * Shows a horizontally swipeable carousel of card pages, with a row of dots above it that marks
 * the visible page. CarouselSceneState.items supplies one CardSceneState per page. Each page lays
 * out its items top to bottom and picks the card, button or balance composable by item type. The
 * pager state created in CarouselScene is shared by the pager and the indicator: its currentPage
 * drives the dot colours, so swiping recomposes the dots.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.card.component.CardItem
import com.pelvinex.mobileEnablement.uiComponents.gridMenu.component.ButtonsItem
import com.pelvinex.mobileEnablement.uiUtil.get

@Composable
fun CarouselScene(state: CarouselSceneState) {
    // Remembered across recompositions so the selected page survives them; currentPage starts at
    // 0.
    val pagerState = rememberPagerState()

    Column(horizontalAlignment = Alignment.CenterHorizontally){
        // The dot count equals the page count. With three items and page 1 shown, the second dot
        // is blue and the others are gray. An empty items list gives no dots and no pages.
        PagerIndicator(state.items.size, pagerState.currentPage)

        HorizontalPager(
            count = state.items.size, Modifier.fillMaxSize(),
            state = pagerState,
            verticalAlignment = Alignment.Top) { page ->
            CardScene(state.items[page])
        }
    }
}

@Composable
fun PagerIndicator(size: Int, current: Int) {
    Row(
        Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        repeat(size) {
            Canvas(modifier = Modifier.size(16.dp)) {
                // it is the zero-based dot index from repeat, compared against the pager's current
                // page.
                drawCircle(color = if (it == current) Color.Blue else Color.Gray)
            }
        }
    }
}

@Composable
fun CardScene(state: CardSceneState) {
    Column(horizontalAlignment = Alignment.Start) {
        state.items.forEach {
            // Item types not matched below draw nothing but still get the spacer.
            when (it) {
                is CardSceneItem.Card -> CardItem(it.cardItem)
                is CardSceneItem.Buttons -> ButtonsItem(it.buttonsItem)
                is CardSceneItem.Balance -> BalanceItem(it)
                else -> {}
            }

            // Added after every item, including the last, so a page with n items has n spacers.
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

@Composable
fun BalanceItem(state: CardSceneItem.Balance) {
    // SpaceEvenly splits the free width equally around the available and current values.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        LabeledItem(state.available)
        LabeledItem(state.current)
    }
}

@Composable
fun LabeledItem(state: LabeledItem) {
    Column(horizontalAlignment = Alignment.Start) {
        Text(
            text = state.label.get(),
        )
        Text(state.value.get(), fontWeight = FontWeight.Bold)
    }
}

@Preview
@Composable
fun CarouselScenePreview() {
    // Applies the theme around the previewed scene.
    VisaTheme {
        cardSceneLambda1()
    }
}
