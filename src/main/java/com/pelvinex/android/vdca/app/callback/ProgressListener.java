/*
 * Callback for HttpResult updates with an integer progress value, then completion.
 */
package com.pelvinex.android.vdca.app.callback;

import com.pelvinex.android.vdca.app.logging3.HttpResult;

public interface ProgressListener {

    void onProgress(HttpResult result, Integer progress);

    void onComplete();

}
