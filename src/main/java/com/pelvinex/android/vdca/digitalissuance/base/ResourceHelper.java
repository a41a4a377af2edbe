/*
 * Resolves string and color resources. getString goes through LocaleUtils.getStringResource and
 * ignores the held context. getColor resolves the color id against the injected Context through
 * ContextCompat.
 */
package com.pelvinex.android.vdca.digitalissuance.base;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.pelvinex.android.common.utils.LocaleUtils;

import javax.inject.Inject;

public class ResourceHelper {
    private Context context;

    @Inject
    public ResourceHelper(Context context){
        this.context = context;
    }

    public String getString(@StringRes int resID){

        return LocaleUtils.getStringResource(resID);
    }

    @ColorInt
    public int getColor(@ColorRes int resID){

        // An id that names no color resource makes ContextCompat.getColor throw
        // Resources.NotFoundException.
        return ContextCompat.getColor(context, resID);
    }
}
