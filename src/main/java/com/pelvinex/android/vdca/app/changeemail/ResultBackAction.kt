/*
 * Captures a string result at construction and, when run, navigates back while delivering that
 * result to the previous screen.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.ramcosta.composedestinations.result.ResultBackNavigator

internal class ResultBackAction(
    private val resultValue: String
) : (ResultBackNavigator<String>) -> Unit {

    override fun invoke(navigator: ResultBackNavigator<String>) {
        navigator.navigateBack(
            result = resultValue
        )
    }
}
