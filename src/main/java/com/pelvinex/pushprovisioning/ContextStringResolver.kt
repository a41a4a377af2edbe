/*
 * Implements StringResolver by reading Android string resources through the wrapped Context.
 */
package com.pelvinex.pushprovisioning

import android.content.Context

class ContextStringResolver(private val context: Context) : StringResolver {
    override fun resolve(resId: Int): String {
        return context.getString(resId)
    }
}
