package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo
import com.pelvinex.android.vdca.app.analytics8.SessionInfo
import com.pelvinex.android.vdca.app.eventtypes.EventType2

/**
 * An analytics event of the [EventType2] kinds (such as an exception or a device perso step): like
 * [ActionEvent], its name is the type's value and its attributes are those of [params].
 */
class ActionEvent2(private val action: EventType2, params: DeviceSecurityInfo) : SessionInfo {
    private val attributes: Map<String, Any> = params.toMap()

    override fun getDeviceId(): String = action.value
    override fun getSessionId(): String = ""
    override fun getToken(): String = ""
    override fun getUserId(): String = ""
    override fun getAttributes(): Map<String, Any> = attributes
    override fun getExtras(): Map<String, Any> = attributes
}
