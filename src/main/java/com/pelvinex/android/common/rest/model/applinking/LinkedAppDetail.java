package com.pelvinex.android.common.rest.model.applinking;

public class LinkedAppDetail {

    /** The platform a linked app is published for. */
    public enum Platform {
        ANDROID,
        IOS
    }

    /** How a linked app is opened: through its Android app link or its web link. */
    public enum LinkType {
        ANDROID,
        WEB
    }

    private String appName;
    private LinkType linkType;
    private String androidLink;
    private String webLink;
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

    /** The app's name as the menus show it. */
    public String getAppName() {
        return appName;
    }

    public LinkType linkType() {
        return linkType;
    }

    /** The Android app link (package or intent link) that opens the app. */
    public String androidLink() {
        return androidLink;
    }

    /** The web page that stands in for the app, or opens it. */
    public String webLink() {
        return webLink;
    }
}
