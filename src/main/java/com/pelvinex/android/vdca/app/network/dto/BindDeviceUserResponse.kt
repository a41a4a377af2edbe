/*
 * Response echoing both flags, with the appDeviceUserID key read into appDeviceUserId through its
 * SerializedName.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class BindDeviceUserResponse(@SerializedName("appDeviceUserID") val appDeviceUserId: String,
                                  val isActive: Boolean,
                                  val isPushEnabled: Boolean)
