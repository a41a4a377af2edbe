package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * One application identifier entry of a token's static parameters.
 */
class AidInfo
