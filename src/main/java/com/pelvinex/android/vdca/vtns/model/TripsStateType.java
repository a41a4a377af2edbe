package com.pelvinex.android.vdca.vtns.model;

/** What a load of the user's trips found: none, some, or an update of the shown ones. */
public enum TripsStateType {
    NO_TRIPS,
    WITH_TRIPS,
    UPDATE_TRIPS
}
