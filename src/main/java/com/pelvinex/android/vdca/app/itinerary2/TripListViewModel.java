/*
 * Holds the trip list screen's state as LiveData. load() marks loading, waits for the repository's
 * config to emit, then subscribes to the repository's itinerary stream and turns each result into
 * a trip state or an error message. tripsState is a MediatorLiveData, so the config source and the
 * itinerary source both feed it. Observers see NO_TRIPS, WITH_TRIPS or UPDATE_TRIPS values.
 * repository is field-injected, so it must be set before load(), submitQuery(),
 * showUpdatingTrips() or refreshTrips() run.
 */
package com.pelvinex.android.vdca.app.itinerary2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;
import com.pelvinex.android.vdca.vtns.model.ItineraryResultSet;
import com.pelvinex.android.vdca.vtns.model.TripsStateType;

import java.util.List;

import javax.inject.Inject;

public class TripListViewModel extends ViewModel {

    /**
     * The empty constructor does not assign this, so it stays null until the members injector
     * writes it.
     */
    @Inject
    public ItineraryRepository repository;

    private MediatorLiveData<ItineraryResultSet> tripsState = new MediatorLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    @Inject
    public TripListViewModel() {

    }

    public void load() {
        setLoading(true);
        // Each config emission calls observeRepository(), which adds the itinerary stream as
        // another source of tripsState.
        tripsState.addSource(repository.getConfig(), config -> observeRepository());
    }

    private void observeRepository() {
        tripsState.addSource(repository.loadItineraries(), this::handleResult);
    }

    public void submitQuery(String inputText) {
        repository.setUserId(inputText);
    }

    /**
     * Loading is cleared for every result, including statuses other than SUCCESS or ERROR, which
     * leave trips and error unchanged.
     */
    private void handleResult(Resource<List<Itinerary>> result) {
        setLoading(false);
        if (result.status == Resource.Status.SUCCESS) {
            postTrips(result.data);
        } else if (result.status == Resource.Status.ERROR) {
            errorMessage.setValue(result.error.getLocalizedMessage());
        }
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<ItineraryResultSet> getTripsState() {
        return tripsState;
    }

    private void postTrips(List<Itinerary> trips) {
        // Null and empty lists both become NO_TRIPS; a list of three itineraries becomes
        // WITH_TRIPS carrying that list.
        if (trips == null || trips.size() == 0) {
            tripsState.setValue(new ItineraryResultSet(TripsStateType.NO_TRIPS));
        } else if (trips.size() > 0) {
            tripsState.setValue(new ItineraryResultSet(TripsStateType.WITH_TRIPS, trips));
        }
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    private void setLoading(boolean loadingState) {
        loading.setValue(loadingState);
    }

    public void showUpdatingTrips() {
        // Shows the cached list as UPDATE_TRIPS; refreshTrips() later republishes the same cache
        // as NO_TRIPS or WITH_TRIPS.
        tripsState.setValue(new ItineraryResultSet(TripsStateType.UPDATE_TRIPS, repository.getCachedItineraries()));
    }

    public void refreshTrips() {
        postTrips(repository.getCachedItineraries());
    }
}
