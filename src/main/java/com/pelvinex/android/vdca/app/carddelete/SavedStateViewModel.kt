/*
 * A plain view model that exposes its SavedStateHandle, so callers can keep state across process
 * recreation.
 */
package com.pelvinex.android.vdca.app.carddelete

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel

internal class SavedStateViewModel(application: Application, val savedState: SavedStateHandle) :
    BaseViewModel(application)
