/*
 * Retrofit interface for travel itineraries and the country list. The itinerary calls share one
 * base path under appId and userGuid, with an itineraryId segment added for update and delete. Add
 * posts an ItineraryWrapper and returns an ID holder. Update puts an ItineraryWrapper2 and returns
 * the updated itinerary. The GET returns an ItineraryResponse.
 */
package com.pelvinex.android.network.services.vtns;

import com.pelvinex.android.common.rest.model.travel.CountryDetailResponse;
import com.pelvinex.android.common.rest.model.travel.ItineraryIdHolder;
import com.pelvinex.android.common.rest.model.travel.ItineraryResponse;
import com.pelvinex.android.common.rest.model.travel.ItineraryWrapper;
import com.pelvinex.android.common.rest.model.travel.ItineraryWrapper2;
import com.pelvinex.android.common.rest.model.travel.TravelItineraryWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * In addTravelItinerary and updateTravelItinerary the body comes second, before the path
 * parameters, so positional callers must pass the wrapper right after the token. getCountriesList
 * sends no Authorization header and no app or user segments, only a fixed JSON Accept header, and
 * its showState=true query is fixed in the path.
 */
public interface ITravelServicesAPI {

    //DPS api call interface
    @POST("dps/apps/{appId}/users/{userGuid}/travel/itinerary")
    Call<ItineraryIdHolder> addTravelItinerary(
        @Header("Authorization") String bearerToken,
        @Body ItineraryWrapper itinerary,
        @Path("appId") String externalAppID,
        @Path("userGuid") String userID
    );

    //DPS api call interface
    @PUT("dps/apps/{appId}/users/{userGuid}/travel/itinerary/{itineraryId}")
    Call<TravelItineraryWrapper> updateTravelItinerary(
        @Header("Authorization") String bearerToken,
        @Body ItineraryWrapper2 itinerary,
        @Path("appId") String externalAppID,
        @Path("userGuid") String userID,
        @Path("itineraryId") String itineraryID
    );

    /**
     * Call<Void> means a successful delete carries no parsed body.
     */
    @DELETE("dps/apps/{appId}/users/{userGuid}/travel/itinerary/{itineraryId}")
    Call<Void> deleteTravelItinerary(
        @Header("Authorization") String bearerToken,
        @Path("appId") String externalAppID,
        @Path("userGuid") String userID,
        @Path("itineraryId") String itineraryID
    );

    //DPS api call interface for retrieval of travel itineraries
    @GET("dps/apps/{appId}/users/{userGuid}/travel/itinerary")
    Call<ItineraryResponse> getTravelItineraries(
        @Header("Authorization") String bearerToken,
        @Path("appId") String externalAppID,
        @Path("userGuid") String userID
    );

    //DPS api call interface for retrieval of list of country
    @Headers({"Accept: application/json"})
    @GET("dps/countries?showState=true")
    Call<CountryDetailResponse> getCountriesList();
}
