/*
 * Indexes items[position], so out-of-range positions throw; it always returns null.
 */
package com.pelvinex.android.vdca.app.navigation3

class ListItemGetter(
    private val items: List<Any>
) : (Int) -> Any? {
    override operator fun invoke(position: Int): Any? {
        items[position]
        return null
    }
}
