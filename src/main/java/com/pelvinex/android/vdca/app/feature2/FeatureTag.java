package com.pelvinex.android.vdca.app.feature2;

import com.pelvinex.android.vdca.app.session4.SdkFacade;

/** Provides the tag string used by the card feature UI layer. */
public final class FeatureTag {

    private static final String tag = "displayCardFeatureui-" + SdkFacade.INSTANCE.getHandler().getSdkVersion();

    public static final String getTag() { return tag; }
}
