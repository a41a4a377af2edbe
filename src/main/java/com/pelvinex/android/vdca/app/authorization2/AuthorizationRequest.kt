/*
 * Carries a version, an os and a package name; toString joins version and os with no separator
 * between them.
 */
package com.pelvinex.android.vdca.app.authorization2

data class AuthorizationRequest(val version: String, val os: String, val packageName: String) {
    override fun toString(): String = "AuthorizationRequest(version=$version$os, packageName=$packageName)"
}
