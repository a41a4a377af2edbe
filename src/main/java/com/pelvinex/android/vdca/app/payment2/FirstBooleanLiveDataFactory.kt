/*
 * Each invocation returns a new, empty MutableLiveData<Boolean>, so the object serves as a
 * no-argument supplier function.
 */
package com.pelvinex.android.vdca.app.payment2

import androidx.lifecycle.MutableLiveData

object FirstBooleanLiveDataFactory: () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>()
    }
}
