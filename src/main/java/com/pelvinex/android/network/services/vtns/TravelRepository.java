/*
 * Contract for the travel operations. Callers pass only an Itinerary or an itinerary ID, and every
 * method returns LiveData carrying a Resource of the service's response type. Credentials, the app
 * ID and the user segment are left for implementations to supply, and the update takes its target
 * ID from the itinerary itself.
 */
package com.pelvinex.android.network.services.vtns;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.travel.CountryDetailResponse;
import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.rest.model.travel.ItineraryIdHolder;
import com.pelvinex.android.common.rest.model.travel.ItineraryResponse;
import com.pelvinex.android.common.rest.model.travel.TravelItineraryWrapper;
import com.pelvinex.android.vdca.app.resource.Resource;

/**
 * Repository for the travel API operations
 */
public interface TravelRepository {

    LiveData<Resource<ItineraryIdHolder>> addTravelItinerary(Itinerary itinerary);

    /**
     * The Resource wraps Void because the delete request returns no body.
     */
    LiveData<Resource<Void>> deleteTravelItinerary(String itineraryID);

    LiveData<Resource<TravelItineraryWrapper>> updateTravelItinerary(Itinerary itinerary);

    LiveData<Resource<ItineraryResponse>> getTravelItineraries();

    LiveData<Resource<CountryDetailResponse>> getCountriesList();
}
