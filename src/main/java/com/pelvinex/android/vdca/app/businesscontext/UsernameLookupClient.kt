/*
 * Joins ApiRequestConfig's service and HTTP setup with Marker2. Both constructor arguments go
 * straight to the base class, and the class adds no members.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

class UsernameLookupClient(
    service: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(service, httpConfiguration), Marker2 {
}
