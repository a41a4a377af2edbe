package com.pelvinex.android.common.rest.model.applinking;

public class LinkedAppDetail {

    private int sortOrder;
    private String sortKey;

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSortKey() {
        return sortKey;
    }
}
