/*
 * Builds a PayInStoreRepositoryImpl tied to the given listener; it keeps no cached instance.
 */
package com.pelvinex.mobileEnablement.payinstorerepo

object PayInStoreRepositoryFactory {

    fun create(listener: PayInStoreListener): PayInStoreRepository {
        return PayInStoreRepositoryImpl(listener)
    }
}
