/*
 * Provides the about-us, contact-us and learn-more links. Each getter reads AppState's local store
 * afresh on every call, so it returns whatever value is stored at that moment.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency

class LoginUrlsProvider: LoginUrlsDependency {

  override fun getAboutUsUrl(): String =
    AppState.getInstance().localStore.appLinks.aboutUsUrl

  override fun getContactUsUrl(): String =
    AppState.getInstance().localStore.appLinks.contactUsUrl

  override fun getLearnMoreUrl(): String =
    AppState.getInstance().localStore.appLinks.learnMoreUrl

}
