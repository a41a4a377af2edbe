/*
 * Holds only an AidInfo list, typed as a read-only List and starting empty, and has no base class.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

class StaticParamsReperso() {
    var aidInfo: List<AidInfo> = mutableListOf()
}
