/*
 * Screen reported as ADD_CARD that shows a simple layout, then on every resume starts the add-card
 * flow through AddCardLauncher and finishes itself.
 */
package com.pelvinex.android.mep.card

import android.os.Bundle
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R

class AddCardTransitActivity : VdcaActivity() {

  override fun getScreenName(): ScreenName = ScreenName.ADD_CARD

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_simple_transit)
  }

  override fun onResume() {
    super.onResume()
    // Launching before finish() keeps this activity valid as the launching context.
    AddCardLauncher.launchAddCard(this)
    finish()
  }
}
