/*
 * Models one trip for Gson and parcelling: its dates, ID, partner bid, destinations and masked
 * card info. The Parcel constructor and writeToParcel must keep the same field order, and CREATOR
 * rebuilds instances from that stream. Equality and hashing rest on the two dates and the
 * destination list, with destination matching handed to ItineraryUtils. Sorting goes through
 * compareTo to ItineraryUtils.compareByDate.
 */
package com.pelvinex.android.common.rest.model.travel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Itinerary implements Parcelable, Comparable {
    @SerializedName("returnDate")
    private String returnDate;
    @SerializedName("partnerBid")
    private String partnerBid;
    @SerializedName("itineraryID")
    private String itineraryID;
    @SerializedName("destinations")
    private List<Destination> destinations;
    @SerializedName("primaryAccountNumbers")
    private List<MaskedCardInfo> primaryAccountNumbers;
    @SerializedName("departureDate")
    private String departureDate;

    public Itinerary() {
    }

    /**
     * The fields are read in the order writeToParcel writes them; the destination list is rebuilt
     * with Destination.CREATOR. primaryAccountNumbers is not part of the parcel, so it is null on
     * a rebuilt instance.
     */
    protected Itinerary(Parcel in) {
        returnDate = in.readString();
        partnerBid = in.readString();
        itineraryID = in.readString();
        destinations = in.createTypedArrayList(Destination.CREATOR);
        departureDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(returnDate);
        dest.writeString(partnerBid);
        dest.writeString(itineraryID);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so a missing destination list survives the round trip.
        dest.writeTypedList(destinations);
        dest.writeString(departureDate);
    }

    public static final Creator<Itinerary> CREATOR = new Creator<Itinerary>() {
        @Override
        public Itinerary createFromParcel(Parcel in) {
            return new Itinerary(in);
        }

        @Override
        public Itinerary[] newArray(int size) {
            return new Itinerary[size];
        }
    };

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setItineraryID(String itineraryID) {
        this.itineraryID = itineraryID;
    }

    public String getItineraryID() {
        return itineraryID;
    }

    public void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }

    public void setPrimaryAccountNumbers(List<MaskedCardInfo> primaryAccountNumbers) {
        this.primaryAccountNumbers = primaryAccountNumbers;
    }

    public List<MaskedCardInfo> getPrimaryAccountNumbers() {
        return primaryAccountNumbers;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    @Override
    public boolean equals(Object o) {
        // Only returnDate, the destinations and departureDate decide equality; itineraryID,
        // partnerBid and card info are ignored, so two itineraries with different IDs but the same
        // trip compare equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Itinerary itinerary = (Itinerary) o;
        return Objects.equals(returnDate, itinerary.returnDate) &&
                ItineraryUtils.sameDestinations(this.destinations, itinerary.destinations) &&
                Objects.equals(departureDate, itinerary.departureDate);
    }

    @Override
    public int hashCode() {
        // The same three fields feed the hash; destinations contributes its List hash.
        return Objects.hash(returnDate, destinations, departureDate);
    }

    /**
     * The raw Comparable cast throws ClassCastException for anything that is not an Itinerary.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareItinerary((Itinerary) o);
    }

    public int compareItinerary(Itinerary o) {
        return ItineraryUtils.compareByDate(this, o);
    }
}
