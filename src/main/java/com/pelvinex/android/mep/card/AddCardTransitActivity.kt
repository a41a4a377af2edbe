package com.pelvinex.android.mep.card

import android.os.Bundle
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R

class AddCardTransitActivity : VdcaActivity() {

  override val screenName: ScreenName
    get() = ScreenName.ADD_CARD

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_simple_transit)
  }

  override fun onResume() {
    super.onResume()
    launchAddCardDefaults(this)
    finish()
  }
}
