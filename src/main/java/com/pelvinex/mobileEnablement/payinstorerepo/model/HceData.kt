package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.external.common.DynParams

/**
 * POJO class to hold the HceData parameters
 * */
class HceData {
    /**
     * Both fields start null until assigned, so readers must check them.
     */
    var dynParams: DynParams? = null
    var staticParams: StaticParams? = null
}
