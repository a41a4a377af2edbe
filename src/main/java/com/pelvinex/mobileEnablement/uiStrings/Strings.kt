/*
 * Declares a singleton object, Strings, which has no members.
 */
package com.pelvinex.mobileEnablement.uiStrings

object Strings {
}
