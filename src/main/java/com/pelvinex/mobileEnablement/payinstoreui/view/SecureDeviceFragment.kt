/*
 * Shows a secure-device prompt whose button passes the device-admin request to the host activity
 * and logs an analytics tap. onAttach binds the host as DeviceAdminListener and fails at once if
 * it does not implement it. onCreateView inflates the layout and finds the button, and
 * onViewCreated wires the click and fills the description from an HTML string resource.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton

class SecureDeviceFragment : PayInStoreBaseFragment() {

    /**
     * Set in onAttach; the safe call in requestDeviceAdmin skips the host while this is null.
     */
    private var deviceAdminListener: DeviceAdminListener? = null
    private lateinit var primaryButton: MepProgressButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.mep_pay_in_store_fragment_secure_device, container, false)
        // requireViewById throws if the layout lacks btPrimaryAction, so primaryButton is always
        // set before onViewCreated uses it.
        primaryButton = view.requireViewById<MepProgressButton>(R.id.btPrimaryAction)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var mSubHeaderText = getString(R.string.secure_device_verify)

        primaryButton.setOnClickListener { requestDeviceAdmin() }

        // A missing description view ends setup quietly; the click listener is already set, so the
        // button still works.
        val descView = view.findViewById<TextView>(R.id.textview_secure_device_desc) ?: return
        descView.setText(Html.fromHtml(mSubHeaderText))
    }

    /**
     * Tells the host first, then registers a ButtonTapEvent tagged CONTINUE on the device-admin
     * info screen of the pay-in-store setup flow.
     */
    private fun requestDeviceAdmin() {
        deviceAdminListener?.requestDeviceAdminClicked()
        SessionHolder.register(
                ButtonTapEvent(
                        AnalyticsEvent2.Builder()
                                .setButtonLabel(ActionType.CONTINUE)
                                .setScreenName(ScreenName.DEVICE_ADMIN_INFO)
                                .setFlowName(FlowName.SET_UP_PAY_IN_STORE)
                                .build()
                )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The exception is rethrown with the host and the required interface named, so a wrong
            // host fails on attach rather than later on click.
            deviceAdminListener = context as DeviceAdminListener
        } catch (classCastException: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement " + DeviceAdminListener::class.java.simpleName)
        }

    }

    interface DeviceAdminListener {
        fun requestDeviceAdminClicked()
    }

    companion object {

        fun create(): SecureDeviceFragment {
            return SecureDeviceFragment()
        }
    }
}
