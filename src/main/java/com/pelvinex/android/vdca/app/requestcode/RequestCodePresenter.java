package com.pelvinex.android.vdca.app.requestcode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pelvinex.android.network.services.cardlessatm.model.CardlessCode;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.network.ApiException2;
import com.pelvinex.android.vdca.app.repository.CardControlViewModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel2;

/**
 * Presenter of the first-time cardless ATM screen: requests the card's first access code and says where
 * the flow goes next (the code screen, or the nearby-ATM finder). The fields are set by
 * RequestPresenterMembersInjector.
 */
public class RequestCodePresenter {

    CardlessAtmViewModel2 cardlessAtmViewModel;
    CardControlViewModel cardControlViewModel;

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<CardlessAtmDestination> destination = new MutableLiveData<>();
    private final MutableLiveData<String> dialogError = new MutableLiveData<>();
    private final MutableLiveData<String> gsmError = new MutableLiveData<>();

    private String cardId;
    private ScreenName screenName;
    private boolean requestInFlight;

    public void initialize() {
        loading.setValue(false);
    }

    /** The card the code is requested for. */
    public void setCardlessCode(String cardId) {
        this.cardId = cardId;
    }

    public void setScreenName(ScreenName screenName) {
        this.screenName = screenName;
    }

    public ScreenName getScreenName() {
        return screenName;
    }

    public LiveData<Boolean> observeLoading() {
        return loading;
    }

    public LiveData<CardlessAtmDestination> observeDestination() {
        return destination;
    }

    public LiveData<String> observeDialogError() {
        return dialogError;
    }

    public LiveData<String> observeGsmError() {
        return gsmError;
    }

    /** Back on screen: the button shows as loading only while a request is still in flight. */
    public void refresh() {
        loading.setValue(requestInFlight);
    }

    /**
     * Requests a new access code for the card. On success the first-time screen counts as seen and the
     * flow goes to the code screen; on failure the error is shown as the screen's status message.
     */
    public void requestCode() {
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        loading.setValue(true);
        final LiveData<Resource<CardlessCode>> result = cardlessAtmViewModel.getAtmDataByCode(cardId);
        result.observeForever(new Observer<Resource<CardlessCode>>() {
            @Override
            public void onChanged(Resource<CardlessCode> resource) {
                if (resource == null) {
                    return;
                }
                result.removeObserver(this);
                requestInFlight = false;
                loading.setValue(false);
                if (resource.status == Resource.Status.SUCCESS) {
                    cardlessAtmViewModel.setAtmEnabled(true);
                    destination.setValue(CardlessAtmDestination.SHOW_ACCESS_CODE);
                } else {
                    gsmError.setValue(messageOf(resource.error));
                }
            }
        });
    }

    public void findAtm() {
        destination.setValue(CardlessAtmDestination.FIND_NEARBY_ATM);
    }

    private static String messageOf(ApiException2 error) {
        if (error == null) {
            return new ApiException2(new Throwable()).getLocalizedMessage();
        }
        if (error.getVmcpError() != null && error.getVmcpError().getCode() != null) {
            return error.getVmcpError().getCode();
        }
        return error.getLocalizedMessage();
    }
}
