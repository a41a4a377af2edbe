package com.pelvinex.android.vdca.app.viva;

import com.pelvinex.android.vdca.app.combine.Launcher;

public interface ManageTransactionsLauncher extends Launcher<VisaVivaInput, CardStatusProvider> {
}
