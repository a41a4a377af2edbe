package com.pelvinex.android.vdca.app.crypto4

import android.os.Build
import com.pelvinex.android.vdca.app.dispatch.Dispatcher
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.token.ServiceLocator

interface DeviceInfo2 {
    fun loadProperties()
    val serial: String?
    val osVersion: String?
    val model: String?
    val brand: String?
    fun refresh()

    @get:Throws(Exception::class)
    val versionCode: Long

    @get:Throws(Exception::class)
    val versionName: String?
    val manufacturer: String
    val isComplete: Boolean

    @get:Throws(Exception::class)
    val config: Token

    object DeviceInfoHelper {
        fun isComplete(thiz: DeviceInfo2): Boolean {
            return !thiz.serial.isNullOrEmpty() && !thiz.osVersion.isNullOrEmpty() && !thiz.model.isNullOrEmpty() && !thiz.brand.isNullOrEmpty()
        }

        fun manufacturer(thiz: DeviceInfo2): String {
            return Build.MANUFACTURER
        }

        @Throws(Exception::class)
        fun versionCode(thiz: DeviceInfo2): Long {
            val args = arrayOfNulls<Any>(1)
            val repository = ServiceLocator.repository
            args[0] = repository
            return CryptoClientRegistry.getClient(
                Dispatcher.call(args, -1328911301, 1328911303, System.identityHashCode(repository)) as String
            ).timeout
        }

        @Throws(Exception::class)
        fun versionName(thiz: DeviceInfo2): String? {
            val args = arrayOfNulls<Any>(1)
            val repository = ServiceLocator.repository
            args[0] = repository
            return CryptoClientRegistry.getClient(
                Dispatcher.call(args, -1328911301, 1328911303, System.identityHashCode(repository)) as String
            ).label
        }

        @Throws(Exception::class)
        fun config(thiz: DeviceInfo2): Token {
            val args = arrayOfNulls<Any>(1)
            val repository = ServiceLocator.repository
            args[0] = repository
            return CryptoClientRegistry.getClient(
                Dispatcher.call(args, -1328911301, 1328911303, System.identityHashCode(repository)) as String
            ).settings
        }
    }
}
