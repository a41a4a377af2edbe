/*
 * Gives Gson the full type EnrollVtsResponse for parsing the enrollment payload carried inside the
 * encrypted envelope.
 */
package com.pelvinex.android.vdca.app.provisioning7

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollVtsResponse

class EnrollResponseToken : TypeToken<EnrollVtsResponse>() {
}
