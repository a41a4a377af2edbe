package com.pelvinex.android.vdca.app.payment2

import android.app.Application
import android.os.Looper
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterface
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The stop-payment service's failures reach the payment screens as their states. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the listener needs no start of the app
class StopPaymentListenerTest {

    @Test
    fun theServicesFailuresReachThePaymentScreens() {
        val model = ItemModel(RuntimeEnvironment.getApplication())
        val sdk = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VisaStopPaymentInterface::class.java)) { _, _, _ -> null }
            as VisaStopPaymentInterface
        val error = VSPError(VSPErrorType.ApiError, "500", "Service unavailable", "corr-1")
        StopPaymentListener(model).run {
            initializationFailure(sdk, error)
            stopPaymentFailure(sdk, error)
            reactivatePaymentFailure(sdk, error)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val sent = generateSequence { model.eventChannel.tryReceive().getOrNull() }.toList()
        assertEquals(listOf(PaymentState.VspInitializeFailure(error), PaymentState.StopPaymentFailure(error),
            PaymentState.ReactiveSubscriptionFailure(error)), sent)
    }
}
