/*
 * Forwards card-detail and logout calls to a client that callers assign; calls do nothing while no
 * client is set.
 */
package com.pelvinex.mobileEnablement.displayCardWeb

object VisaWebSdkFacade {
  var visaSdkWebViewClient: VisaSdkWebViewClient? = null

  fun getCardDetail(data: String) {
    visaSdkWebViewClient?.getCardDetail(data)
  }

  fun logout() {
    visaSdkWebViewClient?.logout()
    // Cleared after logout, so later calls do nothing until a new client is assigned.
    visaSdkWebViewClient = null
  }
}
