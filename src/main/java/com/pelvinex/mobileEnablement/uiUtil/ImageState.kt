package com.pelvinex.mobileEnablement.uiUtil

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter

/**
 * Holds information about an image type and the content description for the image
 *
 * @property imageType The type of image
 * @property contentDescription The content description of the image to be used in
 * accessibility mode
 */
data class ImageState(
    val imageType: ImageType,
    val contentDescription: StringValue,
)

/**
 * Converts an [com.pelvinex.mobileEnablement.uiUtil.ImageType] to a composable Painter
 */
@Composable
fun ImageType.toPainter(): Painter = when (this) {
    is ImageType.Resource -> painterResource(image)
    is ImageType.Drawable -> rememberDrawablePainter(image)
    is ImageType.URL -> {
        // Composition locals can only be read inside a composable, so they are read here rather
        // than passed in.
        val context = LocalContext.current
        // Reuses the loader provided to the composition instead of building one per image.
        val imageLoader = LocalImageLoader.current

        // The request is rebuilt on every recomposition, while the painter itself is remembered.
        rememberImagePainter(
            ImageRequest.Builder(context)
                .data(imageUrl)
                .build(),
            imageLoader,
        )
    }
}
