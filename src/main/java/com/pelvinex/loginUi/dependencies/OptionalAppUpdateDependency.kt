package com.pelvinex.loginUi.dependencies

import android.content.Context

/**
 * This takes a Context so the implementation can build its own dialog.
 */
interface OptionalAppUpdateDependency {
    /**
     * Optional app update dialog content varies across clients.
     */
    fun showOptionalAppUpdateDialog(context: Context)
}
