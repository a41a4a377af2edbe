package com.pelvinex.mobileEnablement.ui;

/**
 * Callback interface for handling clicks on links.
 *
 */
public interface LinkClickListener {
    /**
     * Called when a link is clicked.
     *
     * @param linkUrl the URL of the clicked link
     */
    void onLinkClicked(String linkUrl);
}
