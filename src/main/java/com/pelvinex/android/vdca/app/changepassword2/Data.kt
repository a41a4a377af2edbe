/*
 * Wraps the list of Some entries carried by a ChangePasswordRequest.
 */
package com.pelvinex.android.vdca.app.changepassword2

data class Data(
    val some: List<Some>
)
