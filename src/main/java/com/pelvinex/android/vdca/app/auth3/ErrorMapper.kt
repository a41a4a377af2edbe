/*
 * Converts a ResponseAction into the matching EnrollmentResult, with one branch per action kind,
 * carrying the action's payload across unchanged.
 */
@file:JvmName("ErrorMapper")

package com.pelvinex.android.vdca.app.auth3

import com.pelvinex.android.vdca.app.auth6.ResponseAction

/**
 * For a PairAction, primary becomes the displayed message and fallback becomes the errorReason.
 */
fun toEnrollmentResult(action: ResponseAction): EnrollmentResult {

    return when (action) {
        is ResponseAction.TextAction ->
            EnrollmentResult.NoNetwork(action.value)
        is ResponseAction.EmptyAction ->
            EnrollmentResult.Timeout(action.reason)
        is ResponseAction.PairAction ->
            EnrollmentResult.UserError(action.primary, action.fallback)
        is ResponseAction.ErrorAction ->
            EnrollmentResult.SystemError(action.value)
        is ResponseAction.ValueAction ->
            EnrollmentResult.CustomError(action.value)
    }
}
