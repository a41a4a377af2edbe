/*
 * Gson maps pinManagementSupported and pinExistsOnCard onto the is-prefixed properties, and
 * Serializable lets instances pass through Java serialization.
 */
package com.pelvinex.android.vdca.app.pin2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PinSettings(
  @SerializedName("pinManagementSupported") val isPinManagementSupported: Boolean,
  @SerializedName("pinExistsOnCard") val isPinExists:Boolean,
  val minLength: Int,
  val maxLength: Int
) : Serializable
