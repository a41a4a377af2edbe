/*
 * Location record that adds merchant, location and place names, a phone number, an ID and seven
 * separate hours strings, which getHours and isHoursEmpty treat as one set.
 */
package com.pelvinex.android.common.rest.model.locator;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationMetaData extends LocationInfo implements Serializable {

    private String merchantName;
    private String locationName;
    private String isMappable;
    private String placeName;
    private String hours1;
    private String hours2;
    private String hours3;
    private String hours4;
    private String hours5;
    private String hours6;
    private String hours7;
    private String phone;
    private String locationID;


    public String getHours1() {
        return hours1;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    /**
     * Builds a new list on each call, with hours1 to hours7 at indexes 0 to 6. Null entries are
     * kept, so the list always has seven items.
     */
    public List<String> getHours() {
        List<String> hoursList = new ArrayList<>();
        hoursList.add( 0, hours1 );
        hoursList.add( 1, hours2 );
        hoursList.add( 2, hours3 );
        hoursList.add( 3, hours4 );
        hoursList.add( 4, hours5 );
        hoursList.add( 5, hours6 );
        hoursList.add( 6, hours7 );
        return hoursList;
    }

    /**
     * True only when all seven strings are null or of length zero; a single space in any of them
     * counts as not empty.
     */
    public boolean isHoursEmpty() {
        return TextUtils.isEmpty( hours1 ) && TextUtils.isEmpty( hours2 )
            && TextUtils.isEmpty( hours3 ) && TextUtils.isEmpty( hours4 )
            && TextUtils.isEmpty( hours5 ) && TextUtils.isEmpty( hours6 )
            && TextUtils.isEmpty( hours7 );
    }

}
