package com.pelvinex.android.vdca.cardlessAtm;

/**
 * Where the cardless ATM flow goes next; CardlessAtmNavigator shows the matching screen
 * (a missing destination is treated as SHOW_ERROR).
 */
public enum CardlessAtmDestination {
    FIRST_TIME_USER,
    GET_ACCESS_CODE,
    SHOW_ACCESS_CODE,
    START_TRANSACTION_CONTROL_ACTIVITY,
    SHOW_ALLOW_ATM_OPTION,
    FIND_NEARBY_ATM,
    FINISH_ACTIVITY,
    SHOW_ERROR
}
