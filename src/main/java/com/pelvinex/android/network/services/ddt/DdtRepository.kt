/*
 * Repository that receives the device registration API and the app identity through injection.
 */
package com.pelvinex.android.network.services.ddt

import com.pelvinex.android.vdca.app.network.AppIdentity
import javax.inject.Inject

class DdtRepository @Inject constructor(
    private val ddtServiceAPI: IDdtServiceAPI,
    private val session: AppIdentity
) {

    private val tag = "b"
}
