/*
 * Supplies the about us, contact us and learn more URLs as strings.
 */
package com.pelvinex.loginUi.dependencies

interface LoginUrlsDependency {
    fun getAboutUsUrl(): String
    fun getContactUsUrl(): String
    fun getLearnMoreUrl(): String
}
