/*
 * Concrete document state that can be kept across recreation through its Saver, which flattens the
 * state into a five-element list and rebuilds a new instance from that list in the same order.
 */
package com.fenrimex.bouquet

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver

@Suppress("StaticFieldLeak")
class DocumentState(
    resourceType: ResourceType,
    isReady: Boolean = false,
    allowZoom: Boolean = false,
    allowScroll: Boolean = true,
    initialPage: Int = 0
) : DocumentPagerState(
    resourceType = resourceType,
    isReady = isReady,
    allowZoom = allowZoom,
    allowScroll = allowScroll,
    initialPage = initialPage
) {
    /**
     * Scroll position of the list view; only the restore path replaces it, through the private
     * setter.
     */
    var listState: LazyListState = LazyListState()
        private set

    companion object {
        val Saver: Saver<DocumentState, *> = listSaver(
            save = {
                mutableListOf<Any>().apply {
                    add(
                        when {
                            // When a raw file exists it is saved as a Local resource built from
                            // the file's Uri, so the restored state points at that file instead of
                            // the earlier resource type.
                            it.rawFile != null -> ResourceType.Local(Uri.fromFile(it.rawFile!!))
                            else -> it.resourceType
                        }
                    )
                    // The order type, ready, zoom, scroll index, scroll offset must match the
                    // it[0] to it[4] casts in restore.
                    add(it.isDisplayReady)
                    add(it.allowZoom)
                    add(it.listState.firstVisibleItemIndex)
                    add(it.listState.firstVisibleItemScrollOffset)
                }
            },
            restore = {
                DocumentState(
                    resourceType = it[0] as ResourceType,
                    isReady = it[1] as Boolean,
                    allowZoom = it[2] as Boolean,
                    initialPage = 0
                ).apply {
                    // The list's scroll position comes back, while the pager always restarts at
                    // page 0.
                    listState = LazyListState(
                        firstVisibleItemIndex = it[3] as Int,
                        firstVisibleItemScrollOffset = it[4] as Int
                    )
                }
            }
        )
    }
}
