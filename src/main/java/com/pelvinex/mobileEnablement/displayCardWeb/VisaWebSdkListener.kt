/*
 * Callbacks for web SDK events: initialization, returned data, closing and errors, where the error
 * may be omitted.
 */
package com.pelvinex.mobileEnablement.displayCardWeb

interface VisaWebSdkListener {
  fun onSdkInitialized(payload: String)

  fun onDataReturned(payload: String)

  fun onClose()

  fun onSdkError(error: VisaWebSdkError? = null)
}
