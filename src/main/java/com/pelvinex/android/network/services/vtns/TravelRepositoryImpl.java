/*
 * Implements TravelRepository by reading the access token, external app ID and session token from
 * AppIdentity on each call and enqueuing the matching ITravelServicesAPI request. Every method
 * creates a fresh MutableLiveData, gives it to a LiveDataCallback and returns it immediately, so
 * the value only appears once Retrofit hands the reply or a failure to that callback. Before
 * sending, itineraries are wrapped in ItineraryWrapper for adds and ItineraryWrapper2 for updates.
 * The country list is the one request that uses no session data.
 */
package com.pelvinex.android.network.services.vtns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.rest.model.travel.CountryDetailResponse;
import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.common.rest.model.travel.ItineraryIdHolder;
import com.pelvinex.android.common.rest.model.travel.ItineraryResponse;
import com.pelvinex.android.common.rest.model.travel.ItineraryWrapper;
import com.pelvinex.android.common.rest.model.travel.ItineraryWrapper2;
import com.pelvinex.android.common.rest.model.travel.TravelItineraryWrapper;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;

import javax.inject.Inject;

public final class TravelRepositoryImpl implements TravelRepository {

    private ITravelServicesAPI api;
    private AppIdentity session;

    @Inject
    public TravelRepositoryImpl(ITravelServicesAPI api, AppIdentity session) {
        this.api = api;
        this.session = session;
    }

    @Override
    public LiveData<Resource<CountryDetailResponse>> getCountriesList() {
        // Delegates to fetchCountries, which returns the MutableLiveData itself typed as plain
        // LiveData.
        return fetchCountries();
    }

    @Override
    public LiveData<Resource<ItineraryIdHolder>> addTravelItinerary(Itinerary itinerary) {
        MutableLiveData<Resource<ItineraryIdHolder>> result = new MutableLiveData<>();
        // The arguments follow the interface's order, with the wrapper second. The session token
        // fills the userGuid path segment.
        api.addTravelItinerary(
            session.getAccessToken(),
            new ItineraryWrapper(itinerary),
            session.getExternalAppId(),
            session.getSessionToken()
        ).enqueue(new LiveDataCallback<>(result));

        return result;
    }

    @Override
    public LiveData<Resource<TravelItineraryWrapper>> updateTravelItinerary(Itinerary itinerary) {
        MutableLiveData<Resource<TravelItineraryWrapper>> result = new MutableLiveData<>();
        // The itineraryId path segment comes from itinerary.getItineraryID(). A null itinerary
        // therefore throws NullPointerException while the arguments are built, before any request
        // is enqueued.
        api.updateTravelItinerary(
            session.getAccessToken(),
            new ItineraryWrapper2(itinerary),
            session.getExternalAppId(),
            session.getSessionToken(),
            itinerary.getItineraryID()
        ).enqueue(new LiveDataCallback<>(result));

        return result;
    }

    @Override
    public LiveData<Resource<Void>> deleteTravelItinerary(String itineraryID) {
        MutableLiveData<Resource<Void>> result = new MutableLiveData<>();
        api.deleteTravelItinerary(
            session.getAccessToken(),
            session.getExternalAppId(),
            session.getSessionToken(),
            itineraryID
        ).enqueue(new LiveDataCallback<>(result));

        return result;
    }

    /**
     * Public and typed as MutableLiveData, so a caller of this method, unlike one of
     * getCountriesList, can also set values on the result.
     */
    public MutableLiveData<Resource<CountryDetailResponse>> fetchCountries() {
        MutableLiveData<Resource<CountryDetailResponse>> result = new MutableLiveData<>();
        // No token or app ID is read from the session here, matching the unauthenticated interface
        // method.
        api.getCountriesList()
            .enqueue(new LiveDataCallback<>(result));

        return result;
    }

    @Override
    public LiveData<Resource<ItineraryResponse>> getTravelItineraries() {
        MutableLiveData<Resource<ItineraryResponse>> result = new MutableLiveData<>();
        // Sends only the three session values. The whole list comes back in a single
        // ItineraryResponse.
        api.getTravelItineraries(
            session.getAccessToken(),
            session.getExternalAppId(),
            session.getSessionToken()
        ).enqueue(new LiveDataCallback<>(result));

        return result;
    }
}
