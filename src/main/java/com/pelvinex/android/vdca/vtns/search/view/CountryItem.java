/*
 * Holds one country entry for the search list: code, name, order, region, subtext, summary and
 * note. Both factories go through the private constructor, and the getters only read the fields.
 */
package com.pelvinex.android.vdca.vtns.search.view;

public final class CountryItem {
    private final String code;
    private final String name;
    /**
     * Unlike the other fields it is not final, though no shown method writes it after
     * construction.
     */
    private int order;
    private final String region;
    private final String subtext;
    private final String summary;
    private final String note;

    private CountryItem(String nationality, int order, String code, String subtext, String nativePlace, String countryName, String note) {
        this.name = nationality;
        this.order = order;
        this.code = code;
        this.subtext = subtext;
        this.region = nativePlace;
        this.summary = countryName;
        this.note = note;
    }

    public static CountryItem create(String nationality, String code, String subtext, String description, String title, String countryName) {
        // The arguments do not line up with the field names: description goes to region, title to
        // summary and countryName to note. Integer.MAX_VALUE puts this item after any item given
        // an explicit order.
        return new CountryItem(nationality, Integer.MAX_VALUE, code, subtext, description, title, countryName);
    }

    public static CountryItem createWithOrder(String nationality, int order, String code, String subtext, String nativePlace, String countryName, String note) {
        return new CountryItem(nationality, order, code, subtext, nativePlace, countryName, note);
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    public int getOrder() {
        return this.order;
    }

    public String getSubtext() {
        return this.subtext;
    }

    public String getRegion() {
        return this.region;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getNote() {
        return this.note;
    }
}
