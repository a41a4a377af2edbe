package com.pelvinex.mobileEnablement.tlcmFeature.model

/**
 * VTL List Token Details response
 * */
class VTLTokenDetailsResponse:ArrayList<VTLTokenDetails>()
