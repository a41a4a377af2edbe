/*
 * Returns a fresh, empty MutableLiveData<String> per call, acting as a no-argument supplier
 * function.
 */
package com.pelvinex.android.vdca.app.payment2

import androidx.lifecycle.MutableLiveData

object StringLiveDataFactory : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> = MutableLiveData<String>()
}
