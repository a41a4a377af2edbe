/*
 * Data class holding a private panGuid plus a public Boolean flag.
 */
package com.pelvinex.android.vdca.app.paystore

data class LaunchPayInStoreRequestData(private val panGuid: String, val flag:Boolean)
{
    /**
     * The only way callers can read the private panGuid.
     */
    public fun getPanGuidValue(): String {
        return panGuid
    }
}
