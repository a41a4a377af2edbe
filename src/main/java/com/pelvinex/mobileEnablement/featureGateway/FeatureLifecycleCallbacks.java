/*
 * Callbacks for following an Activity's lifecycle; each receives the Activity except onPause,
 * which takes no arguments.
 */
package com.pelvinex.mobileEnablement.featureGateway;

import android.app.Activity;
import android.os.Bundle;

public interface FeatureLifecycleCallbacks {

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause();

    void onActivityCreated(Bundle savedInstanceState, Activity activity);

}
