/*
 * Pairs an Int message with a flag for showing it on the calling activity.
 */
package com.pelvinex.android.vdca.app.managecard

data class TLCMGsm(val message: Int, val displayOnCallingActivity: Boolean)
