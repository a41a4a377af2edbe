/*
 * Declares a single no-argument callback that runs when an action fires.
 */
package com.pelvinex.android.vmcp.interfaces

interface ActionCallback {
    fun onAction()
}
