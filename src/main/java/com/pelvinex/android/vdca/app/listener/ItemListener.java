/*
 * Callbacks for a full refresh and for one changed PlugError item.
 */
package com.pelvinex.android.vdca.app.listener;

import com.pelvinex.android.vdca.app.plug.PlugError;

public interface ItemListener
{
	void onRefresh();
	void onItemChanged(final PlugError item);
}
