package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * POJO class to hold the reperso data
 *
 * @property staticParams static params
 * @property dynParams dynamic params
 * */
data class HceDataReperso(val staticParams: StaticParamsReperso, val dynParams: DynParams)
