package com.pelvinex.android.vdca.app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvinex.android.common.rest.model.locator.LocationType;

import java.util.ArrayList;

/**
 * Keeps the location types chosen in the locator filter, as JSON in the app's private preferences.
 */
public final class LocationTypePrefs {

    private static final String PREFS_NAME = LocationTypePrefs.class.getName();
    private static final String KEY_LOCATION_TYPES = "locationTypes";

    private LocationTypePrefs() {
    }

    static void saveLocationTypes(String json, Context context) {
        preferences(context).edit().putString(KEY_LOCATION_TYPES, json).apply();
    }

    /**
     * @return the saved location types, or null when none were saved.
     */
    public static ArrayList<LocationType> loadLocationTypes(Context context) {
        String json = preferences(context).getString(KEY_LOCATION_TYPES, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<LocationType>>() {}.getType());
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
