/*
 * Small string helpers: isEmpty treats null and zero length alike, and join concatenates tokens
 * with a delimiter between them.
 */
package com.pelvinex.android.vdca.digitalissuance.base;

import com.google.common.base.Strings;

public final class StringUtils {
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static String join(CharSequence delimiter, String[] tokens) {
        // Use StringBuilder
        final StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        // A null tokens array throws NullPointerException at this loop.
        for (String token: tokens) {
            // Null and empty tokens are dropped without leaving a delimiter, so {"a", null, "b"}
            // with "," gives "a,b". firstTime places delimiters only between kept tokens.
            if (!Strings.isNullOrEmpty(token)) {
                if (firstTime) {
                    firstTime = false;
                } else {
                    sb.append(delimiter);
                }
                sb.append(token);
            }
        }
        return sb.toString();
    }
}
