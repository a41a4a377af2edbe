package com.fenrimex.bouquet

/**
 * The document that a [DocumentPagerState] shows: its number of pages, and [release] of what it holds
 * once the state closes it.
 */
interface ButtonConfig {
    fun pageCount(): Int

    fun release()
}
