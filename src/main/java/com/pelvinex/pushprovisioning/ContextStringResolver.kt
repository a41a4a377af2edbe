package com.pelvinex.pushprovisioning

import android.content.Context

class ContextStringResolver(private val context: Context) : StringResolver {
    override fun resolve(resId: Int): String {
        val string = context.getString(resId)
        return string
    }
}
