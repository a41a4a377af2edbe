/*
 * Schedules periodic background work through WorkManager. replenish collects token keys that pass
 * the repository's checks and hands them to a static callback. Both schedule methods enqueue the
 * same unique work name with KEEP. Only scheduleMinutelyReplenish sets the callback, so replenish
 * hands nothing over until that method has run in the process. Every selection path requires
 * finished re-personalisation through isReplenishComplete, then the token's replenish policy or
 * the repository's ODA check.
 */
package com.pelvinex.cbp.sdk.replenish;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pelvinex.cbp.sdk.facade.TokenRepersoStatus;
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishCallbackInterface;
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishWorker;
import com.pelvinex.cbp.sdk.facade.data.TokenData;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;
import com.pelvinex.cbp.sdk.facade.util.MiscUtils;
import com.pelvinex.cbp.sdk.internal.store.entry.ReplenishEntry;
import com.pelvinex.cbp.sdk.internal.store.TokenRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReplenishScheduler {

    /**
     * Static and shared by all instances; null until scheduleMinutelyReplenish assigns it, and
     * each later call replaces it.
     */
    static ReplenishCallbackInterface callback = null;
    private static final String EMPTY_TAG = "";
    private TokenRepository repository;

    public ReplenishScheduler(TokenRepository repository) {
        this.repository = repository;
    }

    public enum Period {
        /**
         * The only constant; its 24 is read as hours or as minutes depending on which schedule
         * method uses it.
         */
        DAY(24);
        int hours;

        Period(int hours) {
            this.hours = hours;
        }

        final int getHours() {
            return hours;
        }
    }

    public static void scheduleHourlyReplenish(Period period) {
        // Work runs only while the battery is not low; the input data is empty.
        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .build();

        Data.Builder data = new Data.Builder();

        PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(ReplenishWorker.class,
                period.getHours(),
                TimeUnit.HOURS)
                .setInputData(data.build())
                .setConstraints(constraints)
                .build();

        // With KEEP under the shared name, this request is dropped if work with that name is
        // already enqueued, whichever method queued it.
        WorkManager.getInstance().enqueueUniquePeriodicWork(EMPTY_TAG, ExistingPeriodicWorkPolicy.KEEP, periodicWork);
    }

    public static void scheduleMinutelyReplenish(Period period, ReplenishCallbackInterface callbackInterface) {
        // The callback is replaced even when the enqueue below keeps existing work.
        callback = callbackInterface;
        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .build();

        Data.Builder data = new Data.Builder();

        // Same getHours() value read as MINUTES, so DAY yields a 24-minute period, above
        // WorkManager's 15-minute minimum for periodic work.
        PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(ReplenishWorker.class,
                period.getHours(),
                TimeUnit.MINUTES)
                .setInputData(data.build())
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance().enqueueUniquePeriodicWork(EMPTY_TAG, ExistingPeriodicWorkPolicy.KEEP, periodicWork);
    }

    /**
     * Hands the tokens that are due for replenishment, and those due for ODA replenishment,
     * to the registered callback.
     */
    public void replenish(Context context) {

        Calendar.getInstance().getTime();

        // Both lists are built even when callback is null; the regular list is handed over before
        // the ODA list, and an empty list skips its call.
        ArrayList<TokenKey> tokenKeys = getReplenishableKeys(context);

        if (tokenKeys.size() > 0 && callback != null) {
            callback.doReplenish(context, tokenKeys);
        }

        ArrayList<TokenKey> odaTokenKeys = getOdaReplenishableKeys();

        if (odaTokenKeys.size() > 0 && callback != null) {
            callback.doOdaReplenish(context, odaTokenKeys);
        }

    }

    /**
     * return ArrayList<TokenKey> of tokens due for replenishment
     */
    public ArrayList<TokenKey> getReplenishableKeys(Context context) {

        ArrayList<TokenKey> tokenKeys = new ArrayList<>();

        // Only tokens with a replenish entry are considered; a key present in two entries is added
        // twice, since the list is not deduplicated.
        List<ReplenishEntry> replenishEntries = repository.getReplenishEntries();
        if (MiscUtils.isNotEmptyList(replenishEntries)) {
            for (ReplenishEntry replenishEntry : replenishEntries) {

                TokenKey tokenKey = replenishEntry.getTokenKey();

                // Re-personalisation is checked before the policy for the token is looked up.
                if (isReplenishComplete(repository, tokenKey)) {

                    if (repository.getReplenishPolicy(context, tokenKey).isReplenishable(repository, tokenKey)) {
                        tokenKeys.add(tokenKey);
                    }
                }
            }

        }

        return tokenKeys;
    }

    /**
     * return ArrayList<TokenKey> of tokens due for ODA replenishment
     */
    public ArrayList<TokenKey> getOdaReplenishableKeys() {

        ArrayList<TokenKey> odaTokenKeys = new ArrayList<>();

        // Unlike the regular path, this scans every stored token, not only those with replenish
        // entries.
        List<TokenData> allTokenData = repository.getTokenDataList();
        if (MiscUtils.isNotEmptyList(allTokenData)) {

            for (TokenData tokenData : allTokenData) {

                TokenKey tokenKey = tokenData.getTokenKey();

                if (isReplenishComplete(repository, tokenKey)) {

                    if (repository.isOdaReplenishable(tokenKey)) {
                        odaTokenKeys.add(tokenKey);
                    }
                }
            }

        }

        return odaTokenKeys;
    }


    /**
     * Whether the token has replenishment enabled, has finished re-personalisation and
     * passes its replenish policy.
     */
    public boolean isReplenishable(Context context, TokenKey tokenKey) {
        // The && chain short-circuits, so the policy lookup runs only when the first two checks
        // pass.
        return repository.isReplenishEnabled(tokenKey) // does token have Replenish Configuration setup?
                && isReplenishComplete(repository, tokenKey) // is re-personalisation complete?
                && repository.getReplenishPolicy(context, tokenKey).isReplenishable(repository, tokenKey); // is ok to replenish based on replenish policies
    }

    private boolean isReplenishComplete(TokenRepository repository, TokenKey tokenKey) {
        // Only COMPLETED_REPERSO and NO_MIGRATION count; any other status, or null, gives false.
        TokenRepersoStatus repersoStatus = repository.getTokenState(tokenKey).getRepersoStatus();
        return repersoStatus == TokenRepersoStatus.COMPLETED_REPERSO || repersoStatus == TokenRepersoStatus.NO_MIGRATION;
    }


}
