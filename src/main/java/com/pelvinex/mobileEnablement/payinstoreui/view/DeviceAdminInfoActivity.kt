/*
 * Shows the device admin information screen with a titled toolbar and back button around a
 * SecureDeviceFragment, then reports RESULT_OK and closes when the fragment's listener fires.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelvinex.app.vbaagent.R

class DeviceAdminInfoActivity : PayInStoreBaseActivity(), SecureDeviceFragment.DeviceAdminListener {
    var strDeviceAdminInfoPageTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_general)

        strDeviceAdminInfoPageTitle = getString(R.string.cbp_device_admin_info_page_title)
        configureToolbarWithBackButton(strDeviceAdminInfoPageTitle)

        replaceFragment(SecureDeviceFragment.create())
    }

    /**
     * Called through SecureDeviceFragment.DeviceAdminListener; the result is set before finish so
     * the launching activity receives it.
     */
    override fun requestDeviceAdminClicked() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context?): Intent {
            return Intent(context, DeviceAdminInfoActivity::class.java)
        }
    }
}
