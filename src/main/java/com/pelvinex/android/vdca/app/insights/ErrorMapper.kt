/*
 * Wraps any throwable as an OidError of type SdkInternalError, copying that type's code and
 * description and the app version from SdkFacade.handler.
 */
package com.pelvinex.android.vdca.app.insights

import com.pelvinex.android.vdca.app.oid.ErrorType
import com.pelvinex.android.vdca.app.oid.OidError
import com.pelvinex.android.vdca.app.session4.SdkFacade

object ErrorMapper {

  fun toSdkError(error: Throwable) =
      OidError(
          ErrorType.SdkInternalError,
          ErrorType.SdkInternalError.code,
          ErrorType.SdkInternalError.description,
          SdkFacade.handler.appVersion,
          error
      )
}
