/*
 * Carries a username together with three flags about masking, matching a remembered username and
 * forcing the displayed text to update.
 */
package com.pelvinex.android.vdca.app.credential

internal data class UserCredentialModel(val username: String,
                                        val isUsernameMasked: Boolean,
                                        val usernameMatchesRememberedUserName: Boolean,
                                        val forceUpdateUsernameText: Boolean)
