/*
 * Captures CardProfile as a Gson type for reading the decoded alert payload.
 */
package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.card2.CardProfile

class AlertListTypeToken : TypeToken<CardProfile>()
