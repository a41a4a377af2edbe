/*
 * Wraps one Vuser in a data class, so equality and copy follow its value.
 */
package com.pelvinex.android.vdca.app.contact

data class VuserInfo(val vuser: Vuser)
