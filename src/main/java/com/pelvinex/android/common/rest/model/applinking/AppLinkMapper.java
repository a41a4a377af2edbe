package com.pelvinex.android.common.rest.model.applinking;

import android.net.Uri;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;

/**
 * Maps an app link to the feature it opens: the link's last path segment is the feature code.
 */
public final class AppLinkMapper {

    private AppLinkMapper() {
    }

    /** The feature the link names, or {@link ApplicationFeature#UNSUPPORTED} for an empty or unknown link. */
    public static ApplicationFeature getFeature(String url) {
        if (url == null || url.isEmpty()) {
            return ApplicationFeature.UNSUPPORTED;
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return ApplicationFeature.get(segment != null ? segment : url);
    }
}
