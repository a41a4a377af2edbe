package com.fenrimex.bouquet

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Paging of a shown document and its survival across activity recreation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class DocumentStateTest {
    private class Doc(private val pages: Int) : ButtonConfig {
        var releases = 0
        override fun pageCount() = pages
        override fun release() { releases++ }
    }

    @Test
    fun pagesFollowTheLoadedDocumentUntilItIsClosed() {
        val state = DocumentState(ResourceType.Local(Uri.parse("https://host/terms.pdf")))
        assertEquals(0, state.pageCount)
        val doc = Doc(3)
        state.document = doc
        assertEquals(3, state.pageCount)
        state.close()
        state.close()
        assertEquals(1, doc.releases)
        assertEquals(0, state.pageCount)
    }

    @Test
    fun saverKeepsTheDownloadedFileAndTheScrollPosition() {
        @Suppress("UNCHECKED_CAST")
        val saver = DocumentState.Saver as Saver<DocumentState, Any>
        val state = DocumentState(ResourceType.Local(Uri.parse("https://host/terms.pdf")), isReady = true, allowZoom = true)
        val file = File("/tmp/terms.pdf")
        state.rawFile = file
        state.listState.requestScrollToItem(2, 5)

        val restored = saver.restore(with(saver) { SaverScope { true }.save(state) }!!)!!
        // the raw file is reopened rather than the original resource
        assertEquals(ResourceType.Local(Uri.fromFile(file)), restored.resourceType)
        assertTrue(restored.isReady && restored.allowZoom)
        assertEquals(2, restored.listState.firstVisibleItemIndex)
        assertEquals(5, restored.listState.firstVisibleItemScrollOffset)
    }
}
