/*
 * Callback that receives one PlayIntegrityRequestConfig item per onItem call.
 */
package com.pelvinex.android.vdca.app.navigation5;

import com.pelvinex.android.vdca.app.attestation.PlayIntegrityRequestConfig;

public interface ItemListener { void onItem(PlayIntegrityRequestConfig item); }
