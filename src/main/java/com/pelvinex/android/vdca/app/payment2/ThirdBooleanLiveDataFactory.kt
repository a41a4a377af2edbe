/*
 * Each call yields a separate, empty MutableLiveData<Boolean>, so callers holding different
 * results never share an instance.
 */
package com.pelvinex.android.vdca.app.payment2

import androidx.lifecycle.MutableLiveData

object ThirdBooleanLiveDataFactory : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData<Boolean>()
}
