/*
 * Holds the fields of a JWS request, each read and written by Gson under a snake_case name and
 * exposed as a public JVM field; every field is nullable and starts as null.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.google.gson.annotations.SerializedName

data class SimJwsRequest(
  @JvmField
  @SerializedName("client_id")
  var clientID: String? = null,

  @JvmField
  @SerializedName("app_id")
  var appId: String? = null,

  @JvmField
  @SerializedName("dfp_session_id")
  var dfpSessionId: String? = null,

  @JvmField
  @SerializedName("shared_secret")
  var sharedSecret: String? = null,

  @JvmField
  @SerializedName("operation_type")
  var operationType: String? = null,

  @JvmField
  @SerializedName("user_name")
  var username: String? = null,

  @JvmField
  @SerializedName("user_id")
  var userID: String? = null,

  @JvmField
  @SerializedName("user_guid")
  var userGUID: String? = null,

  @JvmField
  @SerializedName("password")
  var password: String? = null
) {
  /**
   * The string includes every field's value as it stands, sharedSecret and password among them.
   */
  override fun toString(): String =
    "SimJwsRequest(clientID=" + clientID + ", appId=" + appId + "" + dfpSessionId + ", sharedSecret=" +
        sharedSecret + ", operationType=" + operationType + ", username=" + username + ", userID=" + userID +
        ", userGUID=" + userGUID + ", password=" + password + ")"
}
