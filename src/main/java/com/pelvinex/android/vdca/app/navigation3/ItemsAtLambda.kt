package com.pelvinex.android.vdca.app.navigation3

import kotlin.jvm.internal.Lambda

class ItemsAtLambda(private val items: List<Any?>) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return itemAt(p1)
    }

    // Touches the item at the index (failing on a bad index) and yields no content type.
    fun itemAt(index: Int): Any? {
        items[index]
        return null
    }
}
