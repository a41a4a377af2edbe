// Stands in for com.pelvinex.cbp.sdk.facade.util.MiscUtils of the maker's payment-token SDK, which no
// registry serves: small helpers.
package com.pelvinex.cbp.sdk.facade.util;

import java.util.List;

public final class MiscUtils {
    private MiscUtils() {
    }

    public static boolean isNotEmptyList(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
