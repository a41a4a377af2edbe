/*
 * Callback that receives the URL of a website link the user clicked.
 */
package com.pelvinex.android.vmcp.interfaces

interface WebsiteLinkClickListener{

    fun onWebsiteLinkClicked(linkUrl: String)



}
