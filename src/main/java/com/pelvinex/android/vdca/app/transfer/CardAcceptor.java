/*
 * Merchant or acceptor description that nests an Address. It is serialized by Gson under the keys
 * address, idCode, name and terminalId. Only the address and name have setters, and only the
 * address has a getter.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

public class CardAcceptor {

    @SerializedName("address")
    private Address address;

    @SerializedName("idCode")
    private String idCode;

    @SerializedName("name")
    private String name;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SerializedName("terminalId")
    private String terminalId;

    /**
     * Address is a non-static inner class, so creating one from outside needs an enclosing
     * instance, as in cardAcceptor.new Address().
     */
    public class Address {

        @SerializedName("city")
        private String city;

        @SerializedName("country")
        private String country;

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
