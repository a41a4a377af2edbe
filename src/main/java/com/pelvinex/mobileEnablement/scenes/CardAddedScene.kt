/*
 * Shows the confirmation screen after a card is added: a card image, a title and a subtitle in
 * BasicScene's middle slot, and one primary button in its bottom slot. Every text, image and
 * button value comes from the CardAddedSceneConfig passed in. Strings are resolved with get() and
 * the image with toPainter(). Each element gets a test tag, exposed as a resource id for UI
 * automation.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiUtil.BackgroundMode
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.uiUtil.toPainter

/**
 * The scene displays when the card was added successfully.
 *
 * @param state the state provides properties for different UI component in the scene.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CardAddedScene(state: CardAddedSceneConfig) {
    // The bottom button is padded by the navigation bar insets even when the bars are hidden, and
    // that inset API is why ExperimentalLayoutApi is opted in. The scene background uses the
    // theme's primary colour, matching the button's BackgroundMode.PRIMARY.
    BasicScene(middle = {
        Column(
            modifier = Modifier.fillMaxSize().padding(12.dp),
        ) {
            // The vertical gaps are 60dp, 24dp and 16dp, so the card starts 72dp below the slot
            // top once the 12dp column padding is added.
            Spacer(modifier = Modifier.height(60.dp))
            // FillWidth scales the image to the column width and keeps its aspect ratio, so its
            // height follows the source image; the clip rounds its corners by 12dp.
            Image(
                painter = state.cardImage.imageType.toPainter(),
                contentDescription = state.cardImage.contentDescription.get(),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .semantics { testTagsAsResourceId = true }
                    .testTag("icCardAddedCard"),
                contentScale = ContentScale.FillWidth
            )
            // This gap separates the card image from the title.
            Spacer(modifier = Modifier.height(24.dp))
            // The title uses the theme's bigTitle style, and the subtitle below uses bigSubtitle.
            Text(
                text = state.title.get(),
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { testTagsAsResourceId = true }
                    .testTag("textCardAddedTitle"),
                style = MaterialTheme.visaTypography.bigTitle
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The subtitle text comes from state.subtitle, resolved with get().
            Text(
                text = state.subtitle.get(),
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { testTagsAsResourceId = true }
                    .testTag("textCardAddedSubtitle"),
                style = MaterialTheme.visaTypography.bigSubtitle
            )
        }
    }, bottom = {
        ButtonUi(
            state.button, modifier = Modifier.fillMaxWidth().windowInsetsPadding(
                WindowInsets.navigationBarsIgnoringVisibility,
            ),
            config = ButtonUiConfig(
                testTag = "btnCardAddedContinue",
                buttonStyle = ButtonStyle.PRIMARY,
                backgroundMode = BackgroundMode.PRIMARY
            )
        )
    }, backgroundColor = MaterialTheme.colors.primary)
}

@Preview
@Composable
fun CardAddedScenePreview() {
    // The preview renders VisaTheme with an empty content block.
    VisaTheme {
    }
}
