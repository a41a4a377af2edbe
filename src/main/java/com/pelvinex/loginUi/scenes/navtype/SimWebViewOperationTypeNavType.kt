package com.pelvinex.loginUi.scenes.navtype

import com.ramcosta.composedestinations.navargs.primitives.DestinationsEnumNavType
import com.pelvinex.loginUi.SimWebViewOperationType

/** Navigation argument type of the SIM web view's operation. */
val simWebViewOperationTypeEnumNavType = DestinationsEnumNavType(SimWebViewOperationType::class.java)
