/*
 * Shows one tappable row for each linked app in the local store, inside the llOtherIssuerApps
 * container. The list is read when the fragment object is constructed. onCreateView keeps the
 * container and onViewCreated fills it, so renderLinks must run only after the view exists. A tap
 * passes the fragment, its current context and the app detail to
 * AppLinkHandler.AppLinkOpener.openLinkedApp.
 */
package com.pelvinex.android.vdca.app.locator

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvinex.android.common.rest.model.applinking.LinkedAppDetail
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vmcp.interfaces.AppLinkHandler
import com.pelvinex.app.vbaagent.R
import java.util.ArrayList

class MoreAppsFragment : ActionFragment(), AppLinkHandler {
    /**
     * Read once at construction; nothing in this class reads the store again.
     */
    private var apps: ArrayList<LinkedAppDetail> = AppState.getInstance().getLocalStore().getAllLinkedApps()

    private lateinit var linkContainer: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_more_app_site, container, false)
        this.linkContainer = view.findViewById<ViewGroup>(R.id.llOtherIssuerApps)!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        renderLinks()
    }

    companion object {
        @JvmStatic
        fun newInstance() = MoreAppsFragment()
    }

    private fun renderLinks() {
        // Clearing first means each call leaves exactly one row for each app in the list.
        linkContainer.removeAllViews()

        for (linkedAppDetail: LinkedAppDetail in apps) {
            linkContainer.addView(buildItemView(linkedAppDetail))
        }
    }

    private fun buildItemView(linkedAppDetail: LinkedAppDetail): View {
        // With a null root the layout's own root layout params are not applied; addView then gives
        // the row the container's default params.
        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_more_app_site, null)
        val txtMoreApp = itemView.findViewById<TextView>(R.id.txt_more_app)!!
        txtMoreApp.text = HyperlinkTextHelper.fromHtml(linkedAppDetail.getAppName())
        // Uses the raw app name, not the HTML-rendered text, followed by the link label and the
        // accessibility suffix.
        itemView.contentDescription = linkedAppDetail.getAppName() + " " + getString(R.string.button_nav_link) + " " + getString(R.string.accessibility_more_apps_suffix)
        itemView.setOnClickListener({
            // context is null once the fragment is detached, so a tap at that point does nothing.
            context?.let {
                this.launchApp(it, linkedAppDetail)
            }
        })
        return itemView
    }

    fun launchApp(activity: Context, linkedAppDetail: LinkedAppDetail) {
        AppLinkHandler.AppLinkOpener.openLinkedApp(this@MoreAppsFragment, activity, linkedAppDetail)
    }
}
