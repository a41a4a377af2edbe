/*
 * Extends LoginService by forwarding api and config to it, and keeps simApi as a separate private
 * field.
 */
package com.pelvinex.android.network.services.login

import com.pelvinex.android.vdca.app.network.AppIdentity
import javax.inject.Inject

class SimLoginService @Inject constructor(
    private val simApi: ISimLoginServicesAPI,
    api: ILoginServicesAPI,
    config: AppIdentity
) : LoginService(api, config)
