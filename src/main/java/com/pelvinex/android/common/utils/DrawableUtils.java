package com.pelvinex.android.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Loads drawable resources for the screens (card art placeholders, map pins). */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawable(int resId, Context context) {
        return getDrawable(context, resId);
    }

    /** The drawable of resId, through the image cache's loader (CachedImageUtilsKt). */
    public static Drawable loadCachedDrawable(Context context, int resId) {
        return CachedImageUtilsKt.loadCachedDrawable(context, resId);
    }
}
