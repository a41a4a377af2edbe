package com.pelvinex.android.common.rest.model.applinking;

public class LinkedAppDetail {

    /** The platform a linked app is published for. */
    public enum Platform {
        ANDROID,
        IOS
    }

    private int sortOrder;
    private String sortKey;
    private String key;
    private Platform platform;

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSortKey() {
        return sortKey;
    }

    /** The key the app is listed under. */
    public String getKey() {
        return key;
    }

    public Platform getPlatform() {
        return platform;
    }
}
