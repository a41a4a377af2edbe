/*
 * Draws an image resource across a full-size canvas, sizing it from the tallest canvas height seen
 * so far rather than the current one. The remembered maxHeight only grows, so a canvas that later
 * shrinks keeps drawing the image at its earlier size.
 */
package com.pelvinex.mobileEnablement.uiUtil

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntSize
import kotlin.math.max

@Composable
fun MaxHeightImageComponent(image: Int) {
    val imageBitmap = ImageBitmap.imageResource(id = image)
    var maxHeight by remember { mutableStateOf(0) }
    var imageAspect by remember(imageBitmap) { mutableStateOf(imageBitmap.width.toFloat() / imageBitmap.height) }

    Canvas(modifier = Modifier.fillMaxSize()) {
        // maxHeight keeps the largest height across redraws; a smaller size leaves it unchanged.
        maxHeight = max(maxHeight, size.height.toInt())
        val containerAspect = size.width / maxHeight
        // With a 400x800 canvas and a 1.0 image aspect, 1.0 >= 0.5 picks 800x800, which is wider
        // than the canvas.
        val targetSize = if (imageAspect >= containerAspect) {
            IntSize((maxHeight * imageAspect).toInt(), maxHeight)
        } else {
            // A narrower image fills the width, so a 0.25 aspect on 400 wide gives 400x1600.
            IntSize(size.width.toInt(), (size.width / imageAspect).toInt())
        }
        drawImage(imageBitmap, dstSize = targetSize)
    }
}
