package com.pelvinex.android.vdca.app.payinstore

import com.pelvinex.android.vdca.app.callback2.ResultCallback2
import com.pelvinex.android.vdca.app.devicekeys.Dispatcher
import com.pelvinex.payinstoreservice.interfaces.IDeviceProfiler
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import com.pelvinex.payinstoreservice.interfaces.IPayInStoreEventListener
import com.pelvinex.payinstoreservice.interfaces.IPayInStoreFactory
import com.pelvinex.payinstoreservice.model.PayInStoreContext

/**
 * The pay-in-store service that PayInStoreFactoryLoader finds (registered in META-INF/services): it makes a
 * [PayInStoreServiceImpl]; without a dispatcher factory or device profiler there is none.
 */
class PayInStoreFactory : IPayInStoreFactory {
    override fun createPayInStoreInstance(
        payInStoreContext: PayInStoreContext,
        payInStoreEventListener: IPayInStoreEventListener?,
        dispatcherFactory: (() -> Dispatcher)?,
        deviceProfiler: IDeviceProfiler?,
        resultCallback2: ResultCallback2?
    ): IPayInStore? {
        if (dispatcherFactory == null || deviceProfiler == null) return null
        return PayInStoreServiceImpl(payInStoreContext, payInStoreEventListener, dispatcherFactory, deviceProfiler, resultCallback2)
    }
}
