/*
 * Hosts a single PayInStoreSuccessFragment, created with an empty argument, inside the
 * activity_alwayson_suggestion layout once the activity is created.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.os.Bundle
import com.pelvinex.app.vbaagent.R

@Deprecated(message = "Delete after test")
class AlwaysOnSuggestionActivity : PayInStoreBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alwayson_suggestion)
        replaceFragment(PayInStoreSuccessFragment.newInstance(""))
    }

    companion object {
    }
}
