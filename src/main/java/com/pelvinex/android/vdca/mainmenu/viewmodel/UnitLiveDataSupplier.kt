/*
 * Serves as a no-argument factory that returns a new, empty MediatorLiveData of Unit each time it
 * is invoked.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import androidx.lifecycle.MediatorLiveData

internal object UnitLiveDataSupplier : () -> MediatorLiveData<Unit> {
    override fun invoke(): MediatorLiveData<Unit> = newUnitLiveData()

    fun newUnitLiveData(): MediatorLiveData<Unit> = MediatorLiveData()
}
