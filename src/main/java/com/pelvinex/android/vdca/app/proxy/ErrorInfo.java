/*
 * Declares an error's title, description and string-keyed parameter map.
 */
package com.pelvinex.android.vdca.app.proxy;

import java.util.Map;

public interface ErrorInfo {

    String getTitle();

    String getDescription();

    Map<String, Object> getParams();

}
