/*
 * One entry of the Data list; Gson maps its four fields to the snake_case keys named in each
 * SerializedName annotation.
 */
package com.pelvinex.android.vdca.app.changepassword2

import com.google.gson.annotations.SerializedName

data class Some(
    @SerializedName("app_specific")
    val appSpecific: Boolean,
    @SerializedName("from_frontend")
    val fromFrontend: String,
    @SerializedName("will_be_passed")
    val willBePassed: String,
    @SerializedName("any_value")
    val anyValue: Long
)
