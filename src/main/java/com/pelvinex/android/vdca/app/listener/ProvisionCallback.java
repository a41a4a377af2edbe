/*
 * Named callback with three entry points, each taking the data for one step and, in the first two,
 * the listener that should hear the result.
 */
package com.pelvinex.android.vdca.app.listener;

import android.app.Activity;

import com.pelvinex.android.vdca.app.naming.Named;
import com.pelvinex.android.vdca.app.plug.TokenDetailsRequest;
import com.pelvinex.android.vdca.app.plug.UpdateTokenStatusRequest;

public interface ProvisionCallback extends Named
{
	/**
	 * Receives a token status update request with the ItemListener that should be told about
	 * refreshes or changed items.
	 */
	void onProvisionRequest(final UpdateTokenStatusRequest request, final ItemListener listener);

	/**
	 * Receives a token details request with the ListCallback that should get the selected item or
	 * the loaded list.
	 */
	void onActionSelected(final TokenDetailsRequest details, final ListCallback callback);

	/**
	 * Receives the calling activity, a scanned QR code string and the request code that tells
	 * which request produced the result.
	 */
	void onActivityResult(final Activity calledFrom, final String qrCode, final int requestCode);
}
