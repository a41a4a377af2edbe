/*
 * Holds a string value for the Android platform, which Gson maps to the JSON key ANDROID.
 */
package com.pelvinex.android.vdca.app.fieldformat

import com.google.gson.annotations.SerializedName

class PlatformValue {

    @SerializedName("ANDROID")
    var android: String? = null

}
