/*
 * Implements the push-payment repository by turning each call into an asynchronous Retrofit
 * request whose outcome is delivered through LiveData. Each method follows the same steps: create
 * an empty MutableLiveData, build the Call with credentials read from AppIdentity, enqueue it with
 * a LiveDataCallback wrapping that LiveData, and return the LiveData at once. The access token
 * becomes the Authorization header, the external app id becomes appId, and the session token fills
 * the userId path segment.
 */
package com.pelvinex.android.network.services.pushpayments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;
import com.pelvinex.android.vdca.app.transfer.PushFundsRequest;
import com.pelvinex.android.vdca.app.transfer.SendMoneyRequest;
import com.pelvinex.android.vdca.app.transfer.TransactionResult;

import javax.inject.Inject;

import retrofit2.Call;

public final class PushPaymentsRepositoryImpl implements PushPaymentsRepository {

    /**
     * Neither field is reassigned after construction. AppIdentity is queried on every request, so
     * its values are not cached here.
     */
    private IPushPaymentsServicesAPI api;
    private AppIdentity config;

    @Inject
    public PushPaymentsRepositoryImpl(IPushPaymentsServicesAPI api,
                                      AppIdentity config) {
        this.api = api;
        this.config = config;
    }

    @Override
    public LiveData<Resource<TransactionResult>> sendMoney(BaseEncDataModel sendMoneyRequest, String panId) {
        MutableLiveData<Resource<TransactionResult>> result = new MutableLiveData<>();
        // Argument order matters for the path values here: the session token is passed where the
        // interface expects userId.
        Call<TransactionResult> call = api.makeSendMoneyTransaction(config.getAccessToken(), sendMoneyRequest,
                config.getExternalAppId(), config.getSessionToken(), panId);
        // enqueue runs the request off the calling thread, so the method returns before any
        // response arrives. LiveDataCallback holds the only other reference to result.
        call.enqueue(new LiveDataCallback<>(result));
        // Returned typed as read-only LiveData. It is new for every call, so observers of one
        // request never see another request's result.
        return result;
    }

    @Override
    public LiveData<Resource<TransactionResult>> scanToPay(PushFundsRequest pushFundsRequest, String panId) {
        MutableLiveData<Resource<TransactionResult>> result = new MutableLiveData<>();
        Call<TransactionResult> call = api.makeScanToPayTransaction(config.getAccessToken(), pushFundsRequest,
                config.getExternalAppId(), config.getSessionToken(), panId);
        call.enqueue(new LiveDataCallback<>(result));
        return result;
    }

    @Override
    public LiveData<Resource<BaseEncDataModel>> getRecipientDetails(SendMoneyRequest sendMoneyRequest) {
        MutableLiveData<Resource<BaseEncDataModel>> result = new MutableLiveData<>();
        // This endpoint's parameter order differs, with the body last, and the arguments are
        // rearranged to match it.
        Call<BaseEncDataModel> call = api.getRecipientDetailsFromAlias(config.getAccessToken(), config.getExternalAppId(),
                config.getSessionToken(), sendMoneyRequest);
        call.enqueue(new LiveDataCallback<>(result));
        return result;
    }

    @Override
    public LiveData<Resource<BaseEncDataModel>> getTransactionHistory(String panId) {
        MutableLiveData<Resource<BaseEncDataModel>> result = new MutableLiveData<>();
        Call<BaseEncDataModel> call = api.getPushPaymentsTransactionHistory(config.getAccessToken(),
                config.getExternalAppId(), config.getSessionToken(), panId);
        call.enqueue(new LiveDataCallback<>(result));
        return result;
    }

}
