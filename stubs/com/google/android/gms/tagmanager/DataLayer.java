// Stands in for com.google.android.gms.tagmanager.DataLayer of Google Tag Manager v4 (not served by the
// registries here): the data layer that pushed maps are merged into, in the order they were pushed.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    private final Map<String, Object> model = new HashMap<>();
    private final List<Map<String, Object>> pushed = new ArrayList<>();

    DataLayer() {
    }

    public synchronized void push(Map<String, Object> update) {
        Map<String, Object> copy = new HashMap<>(update);
        pushed.add(copy);
        model.putAll(copy);
    }
}
