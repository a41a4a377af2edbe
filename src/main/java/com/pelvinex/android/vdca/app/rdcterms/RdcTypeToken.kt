/*
 * Carries SessionInfo's generic type so Gson can parse RDC responses.
 */
package com.pelvinex.android.vdca.app.rdcterms

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.request.SessionInfo

class RdcTypeToken : TypeToken<SessionInfo>() {}
