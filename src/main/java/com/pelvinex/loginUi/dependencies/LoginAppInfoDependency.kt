/*
 * Exposes read-only app, build and device values, such as version, OS version and debug flag, to
 * login code.
 */
package com.pelvinex.loginUi.dependencies

interface LoginAppInfoDependency {
    val deviceMode: String
    val correlationId: String
    val appBranch: String
    val appGitHash: String
    val enrolledEmailAddress: String
    val appName: String
    val version: String
    val issuerConfigGitHash: String
    val osVersion: String
    val isDebug: Boolean
}
