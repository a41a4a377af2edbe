/*
 * Holds a list of AID info entries, empty until filled.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import java.util.ArrayList;
import java.util.List;

public class AidInfoHolder {

    private List<Object> aidInfo = new ArrayList<>();
}
