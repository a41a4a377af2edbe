/*
 * Turns a resource id into display text by asking the label provider from ProviderHolder,
 * returning an empty string when the holder has no provider or the provider gives no label.
 */
package com.pelvinex.pushprovisioning;

import com.pelvinex.android.vdca.app.provider.LabelProvider;
import com.pelvinex.android.vdca.app.provider.ProviderHolder;

public final class StringLookup implements StringResolver {
    @Override
    public String resolve(final int resId) {
        final LabelProvider labelProvider = ProviderHolder.INSTANCE.getProvider();

        if (labelProvider != null) {
            final String labelValue = labelProvider.getLabel(resId);
            if (labelValue != null) {
                return labelValue;
            }
        }

        // The empty-string fallback means callers never receive null from this method.
        return "";
    }
}
