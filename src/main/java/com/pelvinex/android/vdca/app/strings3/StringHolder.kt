package com.pelvinex.android.vdca.app.strings3

import com.pelvinex.android.vdca.app.lookup2.ConfigLookup

/** Gives the device-profiler settings of an environment. */
object StringHolder {

    val decryptor: StringHolder
        get() = this

    /** The profiler settings of the environment named [environment]: its profiling organisation id. */
    fun resolveName(environment: String): SdkProfilerConfig =
        SdkProfilerConfig(ConfigLookup.resolve(Strings2.parse(environment)).threatMetrixOrgId.orEmpty())
}
