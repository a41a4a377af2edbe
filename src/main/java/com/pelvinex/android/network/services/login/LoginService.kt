/*
 * Open holder of the login API and the app identity, which subclasses pass in through the
 * constructor.
 */
package com.pelvinex.android.network.services.login

import com.pelvinex.android.vdca.app.network.AppIdentity
import javax.inject.Inject

open class LoginService @Inject constructor(
    private val api: ILoginServicesAPI,
    private val config: AppIdentity
)
