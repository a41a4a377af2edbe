package com.pelvinex.android.common.utils;

import java.io.Serializable;

/**
 * The app configuration kept in the session store (SessionStore.getConfig / setConfig).
 */
public class AppConfiguration implements Serializable {
}
