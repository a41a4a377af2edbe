/*
 * Holds a key entry whose function and JWK are required and whose kind may be null, with value
 * equality over all three fields.
 */
package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubjectKey(@SerializedName("key_fun") val keyFun: String,
                 @SerializedName("kid_knd") val kidKnd: String? = null,
                 @SerializedName("jwk") val jwk: Jwk) : Serializable {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is SubjectKey) return false

    if (keyFun != other.keyFun) return false
    if (kidKnd != other.kidKnd) return false
    if (jwk != other.jwk) return false

    return true
  }

  override fun hashCode(): Int {
    // This uses the 31-multiplier pattern and treats a null kidKnd as 0, so equal keys always
    // produce equal hashes.
    var result = keyFun.hashCode()
    result = 31 * result + (kidKnd?.hashCode() ?: 0)
    result = 31 * result + jwk.hashCode()
    return result
  }

  override fun toString(): String {
    return "SubjectKey(keyFun=$keyFun$kidKnd$jwk)"
  }

}
