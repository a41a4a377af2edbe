package com.pelvinex.android.vdca.app.compose

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import java.io.File

/** The digital receipt's body: the pages of the PDF (Base64 data of [pdfState]), one image each. */
internal class TitledContentLambda(private val pdfState: State<String?>) {
    @Composable
    fun renderContent(padding: androidx.compose.foundation.layout.PaddingValues) {
        val context = LocalContext.current
        val data = pdfState.value.orEmpty()
        val pages = remember(data) { renderPages(File(context.cacheDir, "digital_receipt_view.pdf"), data) }
        LazyColumn(modifier = Modifier.padding(padding)) {
            items(pages) { page ->
                Image(
                    bitmap = page.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
    }

    private fun renderPages(file: File, data: String): List<Bitmap> {
        if (data.isEmpty()) return emptyList()
        file.writeBytes(Base64.decode(data, Base64.DEFAULT))
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                return (0 until renderer.pageCount).map { index ->
                    renderer.openPage(index).use { page ->
                        val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(android.graphics.Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        bitmap
                    }
                }
            }
        }
    }
}
