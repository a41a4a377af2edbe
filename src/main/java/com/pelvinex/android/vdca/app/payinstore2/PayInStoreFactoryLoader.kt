/*
 * Finds IPayInStoreFactory implementations through java.util.ServiceLoader and returns the first
 * one found, or null when none is registered.
 */
package com.pelvinex.android.vdca.app.payinstore2

import com.pelvinex.payinstoreservice.interfaces.IPayInStoreFactory
import java.util.ServiceLoader

object PayInStoreFactoryLoader {
    fun loadFactory(): IPayInStoreFactory? {
        val serviceLoader = ServiceLoader.load(IPayInStoreFactory::class.java)
        val iterator = serviceLoader.iterator()
        if (iterator.hasNext()) {
            return iterator.next()
        }
        return null
    }

}
