package com.pelvinex.android.vdca.app.parser

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.lookup2.ConfigLookup
import com.pelvinex.android.vdca.app.strings3.Strings2

/** Turns an environment name into the service context of that environment. */
object ServiceContextParser {

    /**
     * The service context of the environment named by [source] (unknown names give production's).
     * [selected] marks the context chosen for the in-app session; both come from the same environment table.
     */
    fun parse(source: String, selected: Boolean = false): ServiceContext =
        ConfigLookup.resolve(Strings2.parse(source))
}
