package com.pelvinex.android.vdca.app.activation3

import android.app.Application
import com.pelvinex.android.vdca.app.io.CreatePinApi
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel

/**
 * View model FeatureViewModelFactory builds for the first-PIN step; it holds the [CreatePinApi]
 * that the step calls.
 */
class CreatePinViewModel(
    internal val createPinApi: CreatePinApi,
    application: Application
) : BaseViewModel(application)
