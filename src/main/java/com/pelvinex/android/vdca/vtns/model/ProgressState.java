package com.pelvinex.android.vdca.vtns.model;

/** Which progress the itinerary screen shows: while a trip is saved, while one is deleted, or none. */
public enum ProgressState {
    PROGRESS_ADD_EDIT,
    PROGRESS_DELETE,
    PROGRESS_NONE
}
