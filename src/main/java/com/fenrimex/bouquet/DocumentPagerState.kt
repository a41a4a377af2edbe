/*
 * Holds Compose-observable state for a paged document viewer built on PagerState: readiness,
 * error, zoom scale and pan offset, an optional raw file, and the open document, whose page count
 * sets how many pages the pager has.
 */
package com.fenrimex.bouquet

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import java.io.File

abstract class DocumentPagerState(
    val resourceType: ResourceType,
    isReady: Boolean,
    val allowZoom: Boolean,
    val allowScroll: Boolean,
    initialPage: Int
) : PagerState(initialPage) {
    var error: Throwable? by mutableStateOf(null)

    val isReady: Boolean by mutableStateOf(isReady)
    val isDisplayReady: Boolean get() = isReady
    @JvmField
    var currentPageState: MutableState<Int> = mutableStateOf(0)

    var scale: Float by mutableStateOf(1f)
    val currentScale: Float get() = scale
    var offset: Offset by mutableStateOf(Offset.Zero)
    var rawFile: File? by mutableStateOf(null)
    val hasRawFile: Boolean get() = rawFile != null
    var document: ButtonConfig? by mutableStateOf(null)
    /**
     * Zero while no document is set, so the pager shows no pages before loading.
     */
    override val pageCount: Int
        get() = document?.pageCount() ?: 0

    /**
     * Releasing and then nulling also drops pageCount to zero.
     */
    fun close() {
        document?.release()
        document = null
    }
}
