/*
 * Groups a user's names, identifier and an afterEnroll flag into one immutable value.
 */
package com.pelvinex.enrollUi

data class EnrollFeatureOutput(
    val afterEnroll: Boolean,
    val firstName: String,
    val lastName: String,
    val userName: String,
    val userGuid: String
)
