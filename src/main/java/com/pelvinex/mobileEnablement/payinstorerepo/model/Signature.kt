/*
 * Wraps a single nullable mac string, null until assigned.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

class Signature {
    var mac: String? = null
}
