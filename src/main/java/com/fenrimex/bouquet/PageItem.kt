/*
 * Either a sized blank placeholder page or a rendered bitmap page.
 */
package com.fenrimex.bouquet

import android.graphics.Bitmap

sealed interface PageItem {
    data class BlankPage(val width: Int, val height: Int) : PageItem
    data class PageContent(val bitmap: Bitmap, val contentDescription: String) : PageItem
}
