/*
 * Invoking it shows the optional app update dialog on the activity given at construction, so each
 * instance serves that one activity.
 */
package com.pelvinex.loginUi.usecases

import android.app.Activity
import com.pelvinex.loginUi.dependencies.OptionalAppUpdateDependency

class OptionAppUpdateUsecaseImpl(
    private val optionalUpdateDependency: OptionalAppUpdateDependency,
    private val activity: Activity
) : OptionalAppUpdateUsecase {
    override fun invoke() {
        optionalUpdateDependency.showOptionalAppUpdateDialog(activity)
    }
}
