/*
 * Single-method callback that gets a ModelSource of any ModelItem subtype through deliver.
 */
package com.pelvinex.android.vdca.app.events;

import com.pelvinex.mobileEnablement.model.ModelItem;
import com.pelvinex.mobileEnablement.model.ModelSource;

public interface ResultHandler {
    void deliver(ModelSource<? extends ModelItem> source);
}
