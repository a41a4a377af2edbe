package com.pelvinex.android.vdca.app.network

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Facts about the device's network, reached through the generated static dispatcher
 * (ProvisionCardRequest asks it for the device's IPv4 address).
 */
object NetworkInfo {

    @JvmStatic
    fun query(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = ipv4Address()

    /** The first IPv4 address of an interface that is up and not the loopback, or null. */
    @JvmStatic
    fun ipv4Address(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }
            ?.hostAddress
    } catch (e: Exception) {
        null
    }
}
