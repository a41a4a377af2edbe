/*
 * Keeps one process-wide PayInStoreRepository. init sets or replaces it, and reading it before the
 * first init throws UninitializedPropertyAccessException.
 */
package com.pelvinex.android.vdca.app.payinstore

import com.pelvinex.mobileEnablement.payinstorerepo.PayInStoreRepository

object RepoHolder {
    private lateinit var _instance: PayInStoreRepository

    var instance: PayInStoreRepository
        get() = _instance
        /**
         * The setter is private, so only init can replace the repository.
         */
        private set(value) { _instance = value }

    /** The form the callers use to read [instance]. */
    fun getRepo(): PayInStoreRepository = instance

    fun init(repository: PayInStoreRepository) {
        instance = repository
    }
}
