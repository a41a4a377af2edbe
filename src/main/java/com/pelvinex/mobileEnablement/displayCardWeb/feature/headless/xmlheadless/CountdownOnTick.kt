package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

/**
 * Sends the formatted remaining time as a timer event on each countdown tick [onTick]
 * **/
internal class CountdownOnTick(private val model: ShowCardDetailsViewModel, private val millisUntilFinished: Long) {
    suspend fun onTick(){
        model._screenEvent.send(ScreenEvent.TimerEvent(model.formatTimeTicker(millisUntilFinished)))
    }
}
