/*
 * Narrows Handler2 to ErrorInfo events and adds a showError call that takes an Android Context and
 * a string tag.
 */
package com.pelvinex.android.vdca.app.proxy;

import android.content.Context;

public interface ErrorHandler extends Handler2<ErrorInfo> {

    void showError(final Context ctx, final String errorTag);

}
