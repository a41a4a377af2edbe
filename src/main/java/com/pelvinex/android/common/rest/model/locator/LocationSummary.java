/*
 * Sortable summary of one location that pairs its metadata with a type description, a distance and
 * a marker URL. Its Comparable order is by distance.
 */
package com.pelvinex.android.common.rest.model.locator;

import java.io.Serializable;

public class LocationSummary implements Serializable, Comparable {


    private LocationMetaData locationMetaData;
    private String locationTypeDesc;
    private Double distance;
    private String markerUrl;

    public String getMarkerUrl() {
        return markerUrl;
    }

    public void setMarkerUrl( String markerUrl ) {
        this.markerUrl = markerUrl;
    }

    public String getLocationTypeDesc() {
        return locationTypeDesc;
    }

    public void setLocationTypeDesc( String locationTypeDesc ) {
        this.locationTypeDesc = locationTypeDesc;
    }

    public LocationMetaData getLocationMetaData() {
        return locationMetaData;
    }

    public void setLocationMetaData( LocationMetaData locationMetaData ) {
        this.locationMetaData = locationMetaData;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance( Double distance ) {
        this.distance = distance;
    }

    @Override
    public int compareTo( Object o ) {
        // Casts without checking, so comparing against any other type throws ClassCastException.
        return compareByDistance( ( LocationSummary ) o );
    }

    /**
     * Orders by ascending distance with Double.compare, so 1.5 comes before 2.0. If o, its
     * distance or this distance is null, it returns 0 and the pair counts as equal.
     */
    public int compareByDistance( LocationSummary o ) {
        if ( this.distance != null && o != null && o.getDistance() != null ) {
            return Double.compare( this.distance, o.getDistance() );
        }

        return 0;
    }
}
