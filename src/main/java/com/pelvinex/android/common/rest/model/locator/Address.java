package com.pelvinex.android.common.rest.model.locator;

import java.io.Serializable;

/**
 * The address of the location provider.
 */
public class Address implements Serializable {

    /**
     * the street number and street name (e.g. 123 Main St.).
     */
    private String street;

    /**
     * the second street line.
     */
    private String street2;

    /**
     * the city (e.g. San Francisco).
     */
    private String city;

    /**
     * the state or district to which the address belongs
     */
    private String state;

    /**
     * the postal/zip code.
     */
    private String postalCode;

    /**
     * the formatted address of the location provider.
     */
    private String formattedAddress;
    /**
     * the country the address is in
     */
    private String country;

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    /** The first line of the address: the street. */
    public String getFirstLine() {
        return street;
    }

    /** The second line of the address: the second street line. */
    public String getSecondLine() {
        return street2;
    }

    /** The third line of the address: city, state and postal code, as far as they are known. */
    public String getThirdLine() {
        StringBuilder line = new StringBuilder();
        if (city != null && !city.isEmpty()) {
            line.append(city);
        }
        if (state != null && !state.isEmpty()) {
            line.append(line.length() > 0 ? ", " : "").append(state);
        }
        if (postalCode != null && !postalCode.isEmpty()) {
            line.append(line.length() > 0 ? " " : "").append(postalCode);
        }
        return line.toString();
    }

}
