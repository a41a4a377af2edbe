package com.pelvinex.android.vdca.vtns.model;

/**
 * State of the itinerary form's required fields: each field is either missing (NOT_SET / EMPTY, shown as
 * an error) or filled in (SET, the error is cleared).
 */
public enum ValidationError2 {
    DESTINATION_ITINERARY_EMPTY,
    DESTINATION_ITINERARY_SET,
    DEPARTURE_DATE_NOT_SET,
    DEPARTURE_DATE_SET,
    RETURN_DATE_NOT_SET,
    RETURN_DATE_SET
}
