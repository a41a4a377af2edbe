/*
 * Narrows the generic EventHandler to events typed as Marker2, adding no members of its own.
 */
package com.pelvinex.android.vdca.app.enroll3

import com.pelvinex.android.vdca.app.analytics8.EventHandler
import com.pelvinex.android.vdca.app.enrollevent.Marker2

interface EnrollEventListener : EventHandler<Marker2> {

}
