/*
 * Pairs a panGuid with its ProvisionData, readable by name or as first and second.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import androidx.core.util.Pair

class ProvisionDataPair(val panGuid: String, val provisionData: ProvisionData) :
    Pair<String, ProvisionData> (panGuid, provisionData)
