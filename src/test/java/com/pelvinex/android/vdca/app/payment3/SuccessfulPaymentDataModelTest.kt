package com.pelvinex.android.vdca.app.payment3

import android.app.Application
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The payment's summary goes to the success screen as a serialized extra, with the recipient's photo. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the model needs no start of the app
class SuccessfulPaymentDataModelTest {

    @Test
    fun theSummaryWithTheContactsPhotoSerializes() {
        val summary = SuccessfulPaymentDataModel("pan-1001-a")
        summary.setImageUri(Uri.parse("content://com.android.contacts/contacts/7/photo"))
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(summary) } }.toByteArray()
        val copy = ObjectInputStream(bytes.inputStream()).readObject() as SuccessfulPaymentDataModel
        assertEquals(summary.getImageUri(), copy.getImageUri())
    }
}
