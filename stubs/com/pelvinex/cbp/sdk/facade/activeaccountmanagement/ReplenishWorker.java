// Stands in for com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishWorker of the maker's
// payment-token SDK, which no registry serves: the periodic WorkManager job that tells the registered
// replenish callback which tokens are due (see VisaPaymentSDKImpl.runReplenishCheck).
package com.pelvinex.cbp.sdk.facade.activeaccountmanagement;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl;

public class ReplenishWorker extends Worker {
    public ReplenishWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
    }

    @NonNull
    @Override
    public Result doWork() {
        return VisaPaymentSDKImpl.runReplenishCheck(getApplicationContext()) ? Result.success() : Result.retry();
    }
}
