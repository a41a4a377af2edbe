/*
 * Supplies a Gson type token that makes the captured response type LocationSearchResult.
 */
package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.locator.LocationSearchResult

class LocationListType : TypeToken<LocationSearchResult>()
