package com.pelvinex.payinstoreservice.interfaces

import com.pelvinex.android.vdca.app.callback2.ResultCallback2
import com.pelvinex.android.vdca.app.devicekeys.Dispatcher
import com.pelvinex.payinstoreservice.model.PayInStoreContext

/**
 * Factory interface for creating PiS instances.
 */
interface IPayInStoreFactory {

    /**
     * Create an instance of pisImpl
     *
     * @param payInStoreContext context related to PiS
     * @return PiS instance
     */
    fun createPayInStoreInstance(
        payInStoreContext: PayInStoreContext,
        payInStoreEventListener: IPayInStoreEventListener?,
        dispatcherFactory: (() -> Dispatcher)?,
        deviceProfiler: IDeviceProfiler?,
        resultCallback2: ResultCallback2?
    ): IPayInStore?
}
