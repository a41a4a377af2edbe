package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiUtil.get

private val RecognizedColor = Color(0xFF1B7F3B)
private val NotRecognizedColor = Color(0xFFC62828)

/** A transaction the user recognized: its status is shown in green. */
@Composable
fun showFontSample(fontFamily: FontFamily, card: CardState.TransactionCard.Recognized) {
    TransactionCardContent(fontFamily, card.data, RecognizedColor)
}

/** A transaction the user did not recognize: its status is shown in red. */
@Composable
fun showFontFamily(fontFamily: FontFamily, card: CardState.TransactionCard.NotRecognized) {
    TransactionCardContent(fontFamily, card.data, NotRecognizedColor)
}

/** The where-is-your-card question with its button. */
@Composable
fun showTextRow(fontFamily: FontFamily, card: CardState.CardLocation) {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), elevation = 2.dp) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(text = card.title.get(), fontFamily = fontFamily, fontWeight = FontWeight.Bold)
            Text(text = card.message.get(), fontFamily = fontFamily, style = MaterialTheme.typography.body2)
            ButtonUi(state = card.button, modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun TransactionCardContent(fontFamily: FontFamily, data: TransactionData, statusColor: Color) {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), elevation = 2.dp) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(text = data.title.get(), fontFamily = fontFamily, fontWeight = FontWeight.Bold)
                Text(text = data.value.get(), fontFamily = fontFamily, fontWeight = FontWeight.Bold)
            }
            Text(text = data.subtitle.get(), fontFamily = fontFamily, style = MaterialTheme.typography.body2)
            Text(text = data.status.get(), fontFamily = fontFamily, color = statusColor)
            ButtonUi(state = data.buttonState, modifier = Modifier.fillMaxWidth())
        }
    }
}
