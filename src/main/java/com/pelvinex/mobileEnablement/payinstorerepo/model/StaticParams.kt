/*
 * Adds an AidInfo list, starting empty, to the fields inherited from StaticParamsAbstraction.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

class StaticParams: StaticParamsAbstraction() {
    var aidInfo: ArrayList<AidInfo> = ArrayList<AidInfo>()
}
