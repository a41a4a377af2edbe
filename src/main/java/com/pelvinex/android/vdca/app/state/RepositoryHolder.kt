/*
 * Holds the current repository listener; clearRepository sets it back to null.
 */
package com.pelvinex.android.vdca.app.state

import com.pelvinex.mobileEnablement.payinstorerepo.PayInStoreListener

object RepositoryHolder {
    var repository: PayInStoreListener? = null

    fun clearRepository() {
        repository = null;
    }
}
