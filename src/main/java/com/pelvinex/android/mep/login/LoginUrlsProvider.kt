package com.pelvinex.android.mep.login

import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency

class LoginUrlsProvider: LoginUrlsDependency {

  override val aboutUsUrl: String?
    get() = AppState.getInstance().localStore.appConfig.aboutUsUrl

  override val contactUsUrl: String?
    get() = AppState.getInstance().localStore.appConfig.contactUsUrl

  override val learnMoreUrl: String?
    get() = AppState.getInstance().localStore.appConfig.learnMoreUrl

}
