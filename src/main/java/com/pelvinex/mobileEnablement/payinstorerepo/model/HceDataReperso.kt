package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.external.common.DynParams

/**
 * POJO class to hold the reperso data
 *
 * @property staticParams static params
 * @property dynParams dynamic params
 * */
data class HceDataReperso(val staticParams: StaticParamsReperso, val dynParams: DynParams)
