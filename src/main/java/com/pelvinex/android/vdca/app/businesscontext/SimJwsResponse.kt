/*
 * Holds the context string Gson reads from a JWS response; equals compares only context, and
 * hashCode returns 0 for every instance, which agrees with equals.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.google.gson.annotations.SerializedName

class SimJwsResponse {
  @SerializedName("context")
  val context: String? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is SimJwsResponse) {
      return false
    }
    return context == other.context
  }

  override fun toString(): String = """SimJwsResponse(context=$context)"""

  override fun hashCode(): Int = 0
}
