package com.pelvinex.android.vdca.app.config

import com.pelvinex.android.vdca.app.startup.AppBootstrap

/** Configured texts looked up by name among the app's string resources; null when none has that name. */
object ConfigProvider {
    @JvmStatic
    fun getValue(key: String): String? {
        if (key.isEmpty()) return null
        val context = AppBootstrap.getAppContext()
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else null
    }
}
