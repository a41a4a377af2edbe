/*
 * Extends the Google Analytics event builder so that build() returns the parent's hit map after
 * two parity checks on a static counter, each of which also updates the static state value.
 */
package com.pelvinex.android.vdca.app.analytics;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Map;

/**
 * A chainable builder of hit parameter {@link Map}s describing analytics <b>events</b>.
 */
public class AnalyticsEventBuilder extends HitBuilders.EventBuilder
{

	private static int seed = 0;

	/**
	 * @see HitBuilders.EventBuilder#build()
	 */
	@Override
	public Map<String, String> build()
	{
		int unused = 2 % 2;
		// With seed at 0, next is 13, which is odd, so the parent's map is kept and state becomes
		// 13.
		int next = seed + 13;
		state = next % 128;
		if (next % 2 == 0)
		{
			super.build();
			throw null;
		}
		Map<String, String> value = super.build();
		// after is 49, also odd, so the map is returned and state ends at 49.
		int after = seed + 49;
		state = after % 128;
		if (after % 2 == 0)
		{
			throw null;
		}
		return value;
	}

	private static int state = 1;

	static {
		AnalyticsEventBuilder.initialize();

		TextUtils.indexOf("", "", 0, 0);
		KeyEvent.keyCodeFromString("");
		TextUtils.lastIndexOf("", '0', 0, 0);

		int next = seed + 35;
		state = next % 128;
		int parity = next % 2;
	}

	static void initialize()
	{

	}

}
