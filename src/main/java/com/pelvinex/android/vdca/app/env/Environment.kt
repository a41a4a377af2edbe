package com.pelvinex.android.vdca.app.env

import com.pelvinex.android.vdca.app.session4.SdkFacade

/** The environment the SDK runs in, as added to every analytics event: its name and the SDK version. */
class Environment private constructor(private val name: String, private val version: String) {

    fun primaryValue(): String = name

    fun secondaryValue(): String = version

    companion object {
        fun current(): Environment = SdkFacade.handler.let { Environment(it.environmentName, it.sdkVersion) }
    }
}
