package com.pelvinex.android.vdca.app.paymentinstrument

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.network.services.getCard.GetCardService
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.crypto.PayloadCrypto
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentInstrumentViewModelTest {

    @Test
    fun aCardListWithoutInstrumentsStillAnswers() {
        AppBootstrap.initialize(RuntimeEnvironment.getApplication())
        CryptoManager.setCrypto(PayloadCrypto(ByteArray(0)).apply { storeSalt(ByteArray(32)) })
        val answer = MutableLiveData(Resource.success(BaseEncDataModel(CryptoManager.getCrypto().getEncryptedValue("{}"))))
        val cards = object : GetCardService {
            override fun getCardFeatures(panId: String?) = answer
            override fun getCards() = answer
        }
        val locator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServiceLocator::class.java)) { _, _, _ -> cards }
        val result = PaymentInstrumentViewModel(locator as ServiceLocator, null).loadPaymentInstruments()
        assertEquals(Resource.Status.SUCCESS, result.value?.status)
    }

    @Test
    fun aCardAnswerThatCannotBeReadIsAnError() {
        AppBootstrap.initialize(RuntimeEnvironment.getApplication())
        CryptoManager.setCrypto(PayloadCrypto(ByteArray(0)).apply { storeSalt(ByteArray(32)) })
        val answer = MutableLiveData(Resource.success(BaseEncDataModel("not a payload")))
        val cards = object : GetCardService {
            override fun getCardFeatures(panId: String?) = answer
            override fun getCards() = answer
        }
        val locator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServiceLocator::class.java)) { _, _, _ -> cards }
        val card = PaymentInstrumentViewModel(locator as ServiceLocator, null).getCard("pan-1")
        card.observeForever {}
        assertEquals(Resource.Status.ERROR, card.value?.status)
    }
}
