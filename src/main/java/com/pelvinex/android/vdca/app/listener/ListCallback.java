/*
 * Callbacks for one selected PlugError item and for a fully loaded ItemList.
 */
package com.pelvinex.android.vdca.app.listener;

import com.pelvinex.android.vdca.app.plug.ItemList;
import com.pelvinex.android.vdca.app.plug.PlugError;

public interface ListCallback
{
	void onCardSelected(final PlugError item);

	void onListLoaded(final ItemList listing);
}
