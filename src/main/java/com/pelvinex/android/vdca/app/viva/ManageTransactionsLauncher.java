/*
 * Launcher that takes a VisaVivaInput and produces a SceneResult.
 */
package com.pelvinex.android.vdca.app.viva;

import com.pelvinex.android.vdca.app.combine.Launcher;
import com.pelvinex.android.vdca.app.result.SceneResult;

public interface ManageTransactionsLauncher extends Launcher<VisaVivaInput, SceneResult> {
}
