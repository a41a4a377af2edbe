package com.pelvinex.android.vdca.app.webview;

/**
 * The view states that WebViewModel posts for the custom feature screen (CustomFeatureFragment
 * shows or hides its loading, web view and error views by them).
 */
public enum CustomFeatureViewState {
    SHOW_LOADING,
    HIDE_LOADING,
    SHOW_WEB_VIEW,
    HIDE_WEB_VIEW,
    SHOW_VIEW_ERROR,
    HIDE_VIEW_ERROR,
    FIRST_TIME_LOAD,
    NOT_FIRST_TIME_LOAD
}
