package com.pelvinex.android.vdca.app.gateway

/**
 * The scenario a locally answered purchase inquiry plays: a failure of one of its steps, or a successful
 * inquiry of one kind of transaction. [isSuccessCase] tells the two apart.
 */
enum class ApiGateway(val isSuccessCase: Boolean) {
    GetOIDTimeout(false),
    RetrieveDataFailed(false),
    RetrieveMerchantDataFailed(false),
    RetrieveOrderInformationFailed(false),
    GenericTransactionSuccess(true),
    DigitalTransactionSuccess(true),
    RideshareTransactionSuccess(true),
    DeliveryGoodsTransactionSuccess(true),
    TneHotelTransactionSuccess(true),
    TneAirlineTransactionSuccess(true),
    TneCarRentalTransactionSuccess(true),
}
