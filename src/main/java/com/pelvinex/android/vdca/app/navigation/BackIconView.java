/*
 * Declares the setters a view offers for its back icon, covering its resource, click listener,
 * background colour and accessibility text, plus a callback for a click on the icon.
 */
package com.pelvinex.android.vdca.app.navigation;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

public interface BackIconView {
    void setBackIconRes(int backIconRes);

    void setBackIconClickListener(View.OnClickListener backIconClickListener);

    void setBackgroundDrawable(ColorDrawable colorBackground);

    void setBackIconAccessibility(String accessibility);

    void onBackIconClicked();
}
