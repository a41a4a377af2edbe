/*
 * Abstract base of nullable card parameters, extended by StaticParams. Every field starts null.
 * Import aliases rename three network-model types, so the fields read as QVSDCData, Track2DataDec
 * and Track2DataNotDec.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.android.network.services.cbp.vtsmodels.EmvCardData as QVSDCData
import com.pelvinex.android.network.services.cbp.vtsmodels.Track2DecData as Track2DataDec
import com.pelvinex.android.network.services.cbp.vtsmodels.Track2DiscretionaryData as Track2DataNotDec

abstract class StaticParamsAbstraction {
    var pdol: String? = null
    var kernelIdentifier: String? = null
    /**
     * The type is Track2DecData under its alias, while track2DataNotDec below is
     * Track2DiscretionaryData.
     */
    var track2DataDec: Track2DataDec? = null
    var track2DataNotDec: Track2DataNotDec? = null
    var msdData: MsdData? = null
    var qVSDCData: QVSDCData? = null
    var mst: Mst? = null
    var cardHolderNameVCPCS: String? = null
    var countrycode5F55: String? = null
    var issuerIdentificationNumber: String? = null
}
