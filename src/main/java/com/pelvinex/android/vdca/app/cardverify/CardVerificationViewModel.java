/*
 * Drives a card verification screen. It validates the entered fields, then submits a verification
 * code or asks for a new one through CardDetailViewModel. Once a card is verified and both the app
 * and the instrument support NFC payments, it loads enrollment data and provisions a token through
 * WalletManager. Every repository result arrives as a LiveData source attached to the uiState
 * mediator, and the success path runs onVerifyClick, onVerifyResult, loadCard, onCardLoaded,
 * provisionCard, provision and then handleProvisionResult, which posts either step-up requests or
 * the token id. An obsolete-certificate error on a primary attempt refreshes the device
 * registration and restarts loadCard with isPrimary false, so a repeat goes to
 * handleErrorInResponse instead. Static counters and decoders are shared by every instance.
 */
package com.pelvinex.android.vdca.app.cardverify;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.network.services.cbp.vtsmodels.DeviceEncryptionInfo;
import com.pelvinex.android.network.services.cbp.vtsmodels.EnrollmentResponse;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResult;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.carddetail.CardDetailViewModel;
import com.pelvinex.android.vdca.app.carddetail.CardScreenState;
import com.pelvinex.android.vdca.app.cardprovision.StringDecryptor;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.checkout2.CheckoutState;
import com.pelvinex.mobileEnablement.payinstorerepo.PayInStoreRepositoryImpl;
import com.pelvinex.android.vdca.app.event.ActionEvent;
import com.pelvinex.android.vdca.app.addcard2.FieldValidator;
import com.pelvinex.android.vdca.app.paystore.StepUpChallenge;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.gn.ErrorReporter;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.eventtype.EventType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.validation.ValidationType2;
import com.pelvinex.android.vdca.app.validation.ValidationRule;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vdca.app.verification.VerificationRequest;
import com.pelvinex.android.vdca.base.GsmErrorViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.cbp.external.common.StepUpRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CardVerificationViewModel extends GsmErrorViewModel {
    private static final String TAG = "";

    /**
     * Resolves the technical-error dialog text on the load and provisioning failure paths, while
     * stringProvider supplies the verification success texts.
     */
    @Inject
    public ResourceHelper resources;

    /**
     * Supplies the enrollment, provisioning and device-registration LiveData used after
     * verification, and stores the provisioned token in handleProvisionResult.
     */
    @Inject
    public WalletManager cardRepository;

    /**
     * Verification backend: onVerifyClick sends its request through updateCard, requestOtp through
     * deleteCard, and onVerifyResult calls setCardActive and resolves instruments through its
     * instrumentRepository.
     */
    @Inject
    public CardDetailViewModel paymentRepository;

    /**
     * Set once by the constructor; resolves the verified-success alert and the code-sent message.
     */
    private ResourceHelper stringProvider;

    /**
     * Field injection fills resources, cardRepository and paymentRepository only after
     * construction, so none of them may be used in this constructor; only stringProvider is
     * available here.
     */
    @Inject
    public CardVerificationViewModel(ResourceHelper stringProvider) {
        this.stringProvider = stringProvider;
    }

    /**
     * Carries the screen states and also hosts every repository source; MediatorLiveData observes
     * its sources only while it has an active observer, so none of the result callbacks below fire
     * until the screen observes getUiState().
     */
    private MediatorLiveData<CardScreenState> uiState = new MediatorLiveData<>();

    /**
     * Holds the first failing Validator from validateFields, or null after a check in which every
     * field passed.
     */
    private MutableLiveData<Validator> cardLiveData = new MutableLiveData<>();

    /**
     * Enrollment source from the latest loadCard call, kept so onCardLoaded can detach it; each
     * new loadCard overwrites it.
     */
    private LiveData<Resource<EnrollmentResponse>> currentSource;

    /**
     * Provisioning-result source set by provision and detached by handleProvisionResult before it
     * processes the result.
     */
    private LiveData<Resource<Void>> pendingSource;


    /**
     * Starts as the id from setCardContext; onVerifyResult replaces it with the verified
     * instrument id before loadCard, and handleProvisionResult stores the token under it.
     */
    private String cardId;
    /**
     * Enrollment from the last successful load; handleProvisionResult reads the provisioned token
     * from it, so onCardLoaded must have set it before provisioning completes.
     */
    private EnrollmentResponse vtsCard;

    /**
     * When true, onVerifyResult skips the success alert after activating an enabled card.
     */
    private boolean isPrimaryFlow;
    /**
     * Posted with a one-entry map from provisioned token id to its converted step-up requests when
     * provisioning succeeds with a non-empty step-up list.
     */
    private MutableLiveData<Map<String, ArrayList<StepUpRequest>>> stepUpLiveData =
            new MutableLiveData<>();

    /**
     * Receives the provisioned token id when provisioning succeeds without step-up requests; each
     * successful provisioning posts to exactly one of this and stepUpLiveData.
     */
    private MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    /**
     * Card id of the NFC-eligible instrument; loadCard sends it together with cardId to
     * requestProvisionData.
     */
    private String lastInstrumentId;

    /**
     * Returns the mediator itself, so observing the screen state is also what activates every
     * attached repository source.
     */
    public MediatorLiveData<CardScreenState> getUiState() {
        int zero = 2 % 2;
        int next = flowStep + 43;
        flowIndex = next % 128;
        int parity = next % 2;
        MediatorLiveData<CardScreenState> state = uiState;
        if (parity != 0) {
            int fault = 25 / 0;
        }
        return state;
    }

    /**
     * Read-only view of the step-up map; handleProvisionResult fills it with postValue, so
     * observers receive it on the main thread after the post.
     */
    public LiveData<Map<String, ArrayList<StepUpRequest>>> getStepUpLiveData() {
        int zero = 2 % 2;
        int next = flowIndex + 117;
        int index = flowStep = next % 128;
        int parity = next % 2;
        MutableLiveData<Map<String, ArrayList<StepUpRequest>>> liveData = stepUpLiveData;
        int after = index + 93;
        flowIndex = after % 128;
        int afterParity = after % 2;
        return liveData;
    }

    /**
     * Read-only view of the provisioned token id posted by handleProvisionResult when no step-up
     * is needed.
     */
    public LiveData<String> getMessageLiveData() {
        int zero = 2 % 2;
        int next = flowStep + 53;
        int index = next % 128;
        flowIndex = index;
        if (next % 2 != 0) {
            throw null;
        }
        MutableLiveData<String> liveData = messageLiveData;
        index += 111;
        flowStep = index % 128;
        if (index % 2 == 0) {
            throw null;
        }
        return liveData;
    }

    /**
     * Stores the flow flag and the starting card id; call it before onVerifyClick, because
     * onVerifyResult reads isPrimaryFlow when it activates a card.
     */
    public void setCardContext(boolean isPrimaryFlow, String cardId) {
        int zero = 2 % 2;
        int next = flowIndex + 61;
        int index = flowStep = next % 128;
        int parity = next % 2;
        this.isPrimaryFlow = isPrimaryFlow;
        this.cardId = cardId;
        int after = index + 15;
        flowIndex = after % 128;
        int afterParity = after % 2;
    }


    /**
     * Sends nothing unless validation passes; on a failure cardLiveData already holds the failing
     * validator. On a pass it shows the primary spinner and submits a request, and the result goes
     * to onVerifyResult with the state's message value as the instrument id and its enabled flag.
     */
    public void onVerifyClick(CheckoutState checkoutState) {
        int zero = 2 % 2;
        int next = flowIndex + 63;
        flowStep = next % 128;
        if (next % 2 == 0) {
            checkViewModelField(checkoutState.getName(), checkoutState.getItems(), checkoutState.getSettings());
            throw null;
        }
        // checkViewModelField both validates and publishes to cardLiveData, so calling it once
        // here both gates the request and updates the field errors.
        if (checkViewModelField(checkoutState.getName(), checkoutState.getItems(), checkoutState.getSettings())) {
            showPrimaryButtonLoadingLiveData.setValue(true);

            // Built by createWithCode from the state's name and description; onVerifyResult clears
            // the spinner set just above.
            VerificationRequest request = VerificationRequest.createWithCode(
                    checkoutState.getName(), checkoutState.getDescription());
            // Each click attaches a new source to uiState; the lambda captures this checkoutState,
            // so later edits to the form do not change how this result is handled.
            uiState.addSource(paymentRepository.updateCard(request), result -> {
                int innerZero = 2 % 2;
                int inner = flowStep + 93;
                flowIndex = inner % 128;
                if (inner % 2 != 0) {
                    onVerifyResult(result, checkoutState.getMessage(), checkoutState.isEnabled());
                    int fault = 34 / 0;
                } else {
                    onVerifyResult(result, checkoutState.getMessage(), checkoutState.isEnabled());
                }
            });
        }
        int after = flowIndex + 83;
        flowStep = after % 128;
        int parity = after % 2;
    }

    /**
     * Clears the spinner and then acts only on SUCCESS with null data, which is the verified
     * outcome; SUCCESS with non-null data falls through and, not being ERROR, changes nothing
     * more.
     */
    private void onVerifyResult(Resource<Void> result, String instrumentId, boolean isEnabled) {
        int zero = 2 % 2;
        int next = flowIndex + 33;
        flowStep = next % 128;
        verified: {
            if (next % 2 == 0) {
                showPrimaryButtonLoadingLiveData.setValue(false);
                Resource.Status status = result.status;
                Resource.Status success = Resource.Status.SUCCESS;
                int fault = 34 / 0;
                if (status != success) {
                    break verified;
                }
            } else {
                showPrimaryButtonLoadingLiveData.setValue(false);
                if (result.status != Resource.Status.SUCCESS) {
                    break verified;
                }
            }
            // Verified case: the card is activated only when isEnabled, but the NFC eligibility
            // check below runs either way.
            if (result.data == null) {
                if (isEnabled) {
                    int inner = flowIndex + 123;
                    flowStep = inner % 128;
                    int innerParity = inner % 2;
                    paymentRepository.setCardActive(instrumentId, true);
                    if (!isPrimaryFlow) {
                        AlertUtils.AlertMessage message = new AlertUtils.AlertMessage(
                                stringProvider.getString(R.string.verify_card_verified_success),
                                AlertUtils.MessageType.SUCCESS, true);
                        AlertUtils.showAlert(message);
                    }


                }
                // Looks up the instrument by the same id that was activated; a null instrument
                // counts as not eligible.
                PaymentInstrument paymentInstrument = paymentRepository.instrumentRepository.getInstrument(instrumentId);
                if (isNfcEligible(paymentInstrument)) {
                    // cardId becomes the verified instrument id and lastInstrumentId the
                    // instrument's own card id, the pair loadCard sends to requestProvisionData;
                    // isPrimary true allows one device-registration refresh on an obsolete
                    // certificate.
                    cardId = instrumentId;
                    lastInstrumentId = paymentInstrument.getCardId();
                    loadCard(true);

                } else {
                    // Instruments that are not NFC-eligible end the flow here with the plain
                    // verified state.
                    uiState.setValue(CardScreenState.VERIFY_OTVC_SUCCESS);
                }
                return;
            }
        }
        // Errors go to the inherited handleErrorInResponse; any other non-success status leaves
        // the spinner hidden and changes nothing else.
        if (result.status == Resource.Status.ERROR) {
            int inner = flowStep + 93;
            flowIndex = inner % 128;
            if (inner % 2 != 0) {
                handleErrorInResponse(result.error);
                int fault = 36 / 0;
            } else {
                handleErrorInResponse(result.error);
            }
        }
    }

    /**
     * Acts only when isCodeEmpty is true; with a non-empty code the method sends no request and
     * returns.
     */
    public void requestOtp(boolean isCodeEmpty, String cardId, boolean isPrimaryCard) {
        int zero = 2 % 2;
        int next = flowStep + 121;
        flowIndex = next % 128;
        send: {
            if (next % 2 != 0) {
                int fault = 66 / 0;
                if (!isCodeEmpty) {
                    break send;
                }
            } else if (!isCodeEmpty) {
                break send;
            }

            // Shows the secondary spinner, which onOtpResult clears; the request is built by
            // createForGuid from the cardId parameter, not from the cardId field.
            showSecondaryButtonLoadingLiveData.setValue(true);
            VerificationRequest verificationRequest = VerificationRequest.createForGuid(cardId);
            // isPrimaryCard is captured so onOtpResult can decide whether to show the code-sent
            // message.
            uiState.addSource(paymentRepository.deleteCard(verificationRequest), result -> {
                int innerZero = 2 % 2;
                int inner = flowIndex + 111;
                flowStep = inner % 128;
                int innerParity = inner % 2;
                onOtpResult(result, isPrimaryCard);
                if (innerParity == 0) {
                    throw null;
                }
                int innerAfter = flowIndex + 41;
                flowStep = innerAfter % 128;
                int innerAfterParity = innerAfter % 2;
            });
            int sent = flowStep + 65;
            flowIndex = sent % 128;
            if (sent % 2 != 0) {
                int filler = 5 % 5;
            }
        }
        int after = flowIndex + 61;
        flowStep = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Clears the secondary spinner on every emission, whatever its status, before looking at the
     * result.
     */
    private void onOtpResult(Resource<Void> result, boolean isPrimaryCard) {
        int zero = 2 % 2;
        showSecondaryButtonLoadingLiveData.setValue(false);

        sent: {
            // As in onVerifyResult, success means SUCCESS with null data; SUCCESS with non-null
            // data does nothing further.
            if (result.status == Resource.Status.SUCCESS) {
                int next = flowStep + 75;
                flowIndex = next % 128;
                if (next % 2 != 0) {
                    Object data = result.data;
                    int fault = 46 / 0;
                    if (data != null) {
                        break sent;
                    }
                } else if (result.data != null) {
                    break sent;
                }
                // Every successful send moves the screen to the code-sent state, and primary cards
                // also get a success message through gsmSuccessLiveData.
                uiState.setValue(CardScreenState.SEND_OTVC_SUCCESS);

                if (isPrimaryCard) {
                    int inner = flowIndex + 13;
                    flowStep = inner % 128;
                    int innerParity = inner % 2;
                    gsmSuccessLiveData.setValue(stringProvider.getString(R.string.cbp_verify_code_sent));
                }
                return;
            }
        }
        // Errors are passed to handleErrorInResponse; any other status only clears the spinner.
        if (result.status == Resource.Status.ERROR) {
            int next = flowStep + 55;
            flowIndex = next % 128;
            if (next % 2 != 0) {
                handleErrorInResponse(result.error);
                ((Object) null).hashCode();
                throw null;
            }
            handleErrorInResponse(result.error);
        }
    }


    /**
     * Emits either a confirmation prompt or a direct return to the main screen; the view model
     * itself performs no logout.
     */
    public void showLogoutPrompt(boolean showDialogBeforeLogout) {
        int zero = 2 % 2;
        int next = flowStep + 33;
        flowIndex = next % 128;
        int parity = next % 2;
        if (showDialogBeforeLogout) {
            uiState.setValue(CardScreenState.PROMPT_LOGOUT);
            int after = flowIndex + 27;
            flowStep = after % 128;
            int afterParity = after % 2;
        } else {
            uiState.setValue(CardScreenState.GO_BACK_TO_MAIN_SCREEN);
        }
    }

    /**
     * True only when the instrument is non-null, the app supports NFC payments and the instrument
     * has that feature too. For example, a non-null instrument without the feature returns false
     * even when the app supports it.
     */
    private boolean isNfcEligible(PaymentInstrument instrument) {
        int zero = 2 % 2;
        int next = flowStep + 53;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            int fault = 77 / 0;
            if (instrument == null) {
                return false;
            }
        } else if (instrument == null) {
            return false;
        }
        if (FeatureUtils.isFeatureSupported(ApplicationFeature.NFC_PAYMENTS)) {
            int inner = flowIndex + 97;
            flowStep = inner % 128;
            int innerParity = inner % 2;
            if (instrument.hasFeature(ApplicationFeature.NFC_PAYMENTS)) {
                int found = flowIndex + 21;
                flowStep = found % 128;
                int foundParity = found % 2;
                return true;
            }
        }

        return false;
    }

    /**
     * A null value means the last validation passed, so observers should clear any field error
     * when they receive null.
     */
    public LiveData<Validator> getCardLiveData() {
        int zero = 2 % 2;
        int next = flowStep + 9;
        int index = flowIndex = next % 128;
        int parity = next % 2;
        MutableLiveData<Validator> liveData = cardLiveData;
        int after = index + 63;
        flowStep = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return liveData;
    }

    /**
     * Routes through dispatch with selector -1548956637 + 1548956638 = 1, which runs
     * validateFields; the identity hash in the last argument does not affect the selector, and the
     * boxed Boolean result is unboxed here.
     */
    private boolean checkViewModelField(String cardId, List<ValidationType2> fields, ValidationRule validationRule) {
        return (Boolean) dispatch(new Object[]{this, cardId, fields, validationRule}, -1548956637, 1548956638,
                System.identityHashCode(this));
    }

    /**
     * Shows the primary spinner and requests enrollment data for the cardId and lastInstrumentId
     * pair. The source is kept in currentSource so onCardLoaded can detach it, and isPrimary is
     * captured for the error branch.
     */
    private void loadCard(boolean isPrimary) {
        int zero = 2 % 2;
        int next = flowStep + 111;
        flowIndex = next % 128;
        int parity = next % 2;
        showPrimaryButtonLoadingLiveData.setValue(true);
        currentSource = cardRepository.requestProvisionData(this.cardId, lastInstrumentId);
        uiState.addSource(currentSource, result -> {
            int innerZero = 2 % 2;
            int inner = flowIndex + 19;
            flowStep = inner % 128;
            int innerParity = inner % 2;
            onCardLoaded(result, isPrimary);
            int innerAfter = flowIndex + 19;
            flowStep = innerAfter % 128;
            int innerAfterParity = innerAfter % 2;
        });
        int after = flowIndex + 7;
        flowStep = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Detaches currentSource before anything else, so only the first emission of each load reaches
     * the branches below.
     */
    private void onCardLoaded(Resource<EnrollmentResponse> result, boolean isPrimary) {
        int zero = 2 % 2;
        uiState.removeSource(currentSource);
        // A usable result needs both SUCCESS and data; SUCCESS with null data falls to the final
        // else and shows the technical error.
        if (result.data != null && result.status == Resource.Status.SUCCESS) {
            // Stored for handleProvisionResult, which later reads the provisioned token from it.
            vtsCard = result.data;
            String vProvisionedTokenId = vtsCard.getProvisionedTokenResponse()
                    .getVProvisionedTokenID();

            // The logged line is the provisioned token id and the enrollment id, joined by text
            // decoded at runtime.
            Object[] prefix = new Object[1];
            decryptChars("", android.os.Process.getThreadPriority(0) + 20 >> 6, "",
                    (char) ((ViewConfiguration.getTapTimeout() >> 16) + 53423), "", prefix);
            Object[] separator = new Object[1];
            decryptString("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1, separator);
            ConsoleLogger.logLong(TAG, ((String) prefix[0]).intern() + vProvisionedTokenId
                    + ((String) separator[0]).intern() + vtsCard.getVPanEnrollmentID());
            // A null or empty token id cannot be provisioned: the failure is reported, the spinner
            // cleared and the technical error dialog shown, and the method returns.
            if (TextUtils.isEmpty(vProvisionedTokenId)) {
                Object[] subject = new Object[1];
                decryptString("", TextUtils.indexOf("", "", 0) + 1, subject);
                String subjectText = ((String) subject[0]).intern();
                Object[] detail = new Object[1];
                decryptString("", (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1, detail);
                ErrorReporter.INSTANCE.onMessage(subjectText, ((String) detail[0]).intern());
                showPrimaryButtonLoadingLiveData.postValue(false);
                dialogErrorLiveData.postValue(resources.getString(R.string.technical_error_message));
                float complexToFloat = TypedValue.complexToFloat(0);
                Object[] warning = new Object[1];
                decryptChars("", (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) - 1594188942, "",
                        (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 35182), "", warning);
                ConsoleLogger.logWarning(TAG, ((String) warning[0]).intern());
                return;
            } else {
                // canProvision gates provisioning; when it refuses, the same report, spinner and
                // dialog steps run as for a missing token id.
                if (cardRepository.canProvision(vtsCard)) {
                    provisionCard(vtsCard, isPrimary);
                } else {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    Object[] subject = new Object[1];
                    decryptChars("", (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1, "",
                            (char) (Drawable.resolveOpacity(0, 0) + 50424), "", subject);
                    String subjectText = ((String) subject[0]).intern();
                    Object[] detail = new Object[1];
                    decryptString("", -TextUtils.indexOf("", '0', 0), detail);
                    ErrorReporter.INSTANCE.onMessage(subjectText, ((String) detail[0]).intern());
                    showPrimaryButtonLoadingLiveData.postValue(false);
                    Object[] warning = new Object[1];
                    decryptString("", 1 - View.MeasureSpec.getSize(0), warning);
                    ConsoleLogger.logWarning(TAG, ((String) warning[0]).intern());
                    dialogErrorLiveData.postValue(resources.getString(R.string.technical_error_message));
                }
            }

        } else if (result.status == Resource.Status.ERROR) {
            int next = flowIndex + 9;
            flowStep = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // The refresh path calls loadCard(false), so an obsolete certificate on the retry goes
            // to handleErrorInResponse. Because && short-circuits, shouldReportCertificateObsolete
            // and its tracking event run only when isPrimary is true.
            if (isPrimary && shouldReportCertificateObsolete(result)) {
                Object[] message = new Object[1];
                decryptString("", -android.os.Process.getGidForName(""), message);
                ConsoleLogger.logVerbose(TAG, ((String) message[0]).intern());
                // The refresh result goes to onRefreshAfterStepUp, which reloads the card when the
                // returned pass is valid.
                LiveData<Resource<DeviceEncryptionInfo>> refreshSource = cardRepository.fetchDeviceRegistration();
                uiState.addSource(refreshSource, this::onRefreshAfterStepUp);
            } else {
                handleErrorInResponse(result.error);
            }
        } else {
            // Any other outcome, including SUCCESS without data, ends the load with the technical
            // error dialog and a warning log.
            showPrimaryButtonLoadingLiveData.postValue(false);

            Object[] warning = new Object[1];
            decryptChars("", TextUtils.lastIndexOf("", '0') - 1620535447, "",
                    (char) (22250 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)), "", warning);
            ConsoleLogger.logWarning(TAG, ((String) warning[0]).intern());
            dialogErrorLiveData.postValue(resources.getString(R.string.technical_error_message));
            int after = flowIndex + 73;
            flowStep = after % 128;
            int parity = after % 2;
        }

    }

    /**
     * Selector 1261542092 + -1261542092 = 0 has no case of its own in dispatch, so the default
     * branch runs provision with the enrollment and the boxed isPrimary.
     */
    private void provisionCard(EnrollmentResponse enrollment, boolean isPrimary) {
        dispatch(new Object[]{this, enrollment, Boolean.valueOf(isPrimary)}, 1261542092, -1261542092,
                System.identityHashCode(this));
    }

    /**
     * Selector 1567640801 + -1567640799 = 2 runs handleProvisionResult with the result and the
     * boxed isPrimary.
     */
    private void onProvisionResult(Resource<Void> result, boolean isPrimary) {
        dispatch(new Object[]{this, result, Boolean.valueOf(isPrimary)}, 1567640801, -1567640799,
                System.identityHashCode(this));
    }

    /**
     * Callback for the provisioning source. It takes isPrimary first, matching the lambda in
     * provision, but puts the result first in the args array, because handleProvisionResult reads
     * the args in that order.
     */
    private void onProvisionSourceChanged(boolean isPrimary, Resource result) {
        int zero = 2 % 2;
        int next = flowStep + 101;
        flowIndex = next % 128;
        int parity = next % 2;
        dispatch(new Object[]{this, result, Boolean.valueOf(isPrimary)}, 1567640801, -1567640799,
                System.identityHashCode(this));
        int after = flowIndex + 91;
        flowStep = after % 128;
        if (after % 2 == 0) {
            int fault = 55 / 0;
        }
    }

    /**
     * Checks for ERROR with a non-null error whose VMCP error carries the CERTIFICATE_OBSOLETED
     * code; a null error, VMCP error or code gives false. A true result is not free of side
     * effects: each one registers a DEVICE_PERSO tracking event on SessionHolder.
     */
    private boolean shouldReportCertificateObsolete(Resource result) {
        int zero = 2 % 2;
        int next = flowIndex + 29;
        flowStep = next % 128;
        int parity = next % 2;
        boolean obsolete = false;
        check: {
            if (result.status == Resource.Status.ERROR && result.error != null) {
                int inner = flowStep + 59;
                flowIndex = inner % 128;
                if (inner % 2 != 0) {
                    Object serviceError = result.error.getVmcpError();
                    int fault = 26 / 0;
                    if (serviceError == null) {
                        break check;
                    }
                } else if (result.error.getVmcpError() == null) {
                    break check;
                }
                int found = flowIndex + 73;
                flowStep = found % 128;
                int foundParity = found % 2;
                if (result.error.getVmcpError().getCode() != null &&
                        result.error.getVmcpError().getCode().equals(PayInStoreRepositoryImpl.CERTIFICATE_OBSOLETED)) {
                    int matched = flowIndex + 101;
                    flowStep = matched % 128;
                    if (matched % 2 != 0) {
                        obsolete = true;
                    }
                }
            }
        }
        // The event carries the default screen name, the payments flow and the
        // obsolete-certificate label.
        if (obsolete) {
            ActionEvent event = new ActionEvent(EventType.DEVICE_PERSO,
                    new TrackingEvent.Builder().withScreenName(ScreenName.DEFAULT_VALUE).
                            withFlowName(FlowName.PAYMENTS)
                            .withEventLabel(EventLabel.ENC_DEVICE_PERSO_CERTIFICATE_OBSOLETE)
                            .build());
            SessionHolder.register(event);
        }
        return obsolete;
    }

    /**
     * Refresh callback used after a provisioning error. Like onRefreshAfterStepUp, it hands the
     * result to handleDeviceEncryptionRefresh, so both paths reload the card the same way.
     */
    private void onRefreshAfterProvision(Resource<DeviceEncryptionInfo> result) {
        int zero = 2 % 2;
        int next = flowStep + 101;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            handleDeviceEncryptionRefresh(result);
            throw null;
        }
        handleDeviceEncryptionRefresh(result);
        int after = flowStep + 19;
        flowIndex = after % 128;
        int parity = after % 2;
    }

    private void onRefreshAfterStepUp(Resource<DeviceEncryptionInfo> result) {
        int zero = 2 % 2;
        int next = flowIndex + 85;
        flowStep = next % 128;
        int parity = next % 2;
        handleDeviceEncryptionRefresh(result);
        int after = flowIndex + 57;
        flowStep = after % 128;
        int afterParity = after % 2;
    }

    /**
     * On SUCCESS with a pass that isPassValid accepts, restarts the whole load with
     * loadCard(false), which fetches enrollment again and may provision again but cannot refresh
     * again. An invalid pass or a non-success status clears the spinner, shows the technical error
     * and reports the failure.
     */
    private void handleDeviceEncryptionRefresh(Resource<DeviceEncryptionInfo> info) {
        int zero = 2 % 2;
        if (info.status == Resource.Status.SUCCESS) {
            int next = flowStep + 117;
            flowIndex = next % 128;
            int parity = next % 2;
            Object[] started = new Object[1];
            decryptChars("", 1047695814 - TextUtils.indexOf("", '0', 0, 0), "",
                    (char) (57910 - Color.red(0)), "", started);
            ConsoleLogger.logVerbose(TAG, ((String) started[0]).intern());
            if (cardRepository.isPassValid(info.data)) {
                Object[] valid = new Object[1];
                decryptString("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1, valid);
                ConsoleLogger.logVerbose(TAG, ((String) valid[0]).intern());
                // Reloads with the cardId and lastInstrumentId already stored from the first load.
                loadCard(false);
            } else {
                showPrimaryButtonLoadingLiveData.postValue(false);
                dialogErrorLiveData.postValue(resources.getString(R.string.technical_error_message));
                Object[] warning = new Object[1];
                decryptString("", 1 - (ViewConfiguration.getPressedStateDuration() >> 16), warning);
                ConsoleLogger.logWarning(TAG, ((String) warning[0]).intern());
                Object[] subject = new Object[1];
                decryptString("", 1 - (ViewConfiguration.getDoubleTapTimeout() >> 16), subject);
                String subjectText = ((String) subject[0]).intern();
                float scrollFriction = ViewConfiguration.getScrollFriction();
                Object[] detail = new Object[1];
                decryptString("", scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1, detail);
                ErrorReporter.INSTANCE.onMessage(subjectText, ((String) detail[0]).intern());
                int after = flowStep + 29;
                flowIndex = after % 128;
                int afterParity = after % 2;
            }
        } else {
            Object[] failure = new Object[1];
            decryptChars("", (ViewConfiguration.getTapTimeout() >> 16) + 405212232, "",
                    (char) (android.os.Process.myPid() >> 22), "", failure);
            String message = ((String) failure[0]).intern();
            // The error's message is appended only when an error object is present; a failure
            // without one logs the base text alone.
            if (info.error != null) {
                message += info.error.getMessage();
            }
            showPrimaryButtonLoadingLiveData.postValue(false);
            dialogErrorLiveData.postValue(resources.getString(R.string.technical_error_message));
            ConsoleLogger.logWarning(TAG, message);
            Object[] subject = new Object[1];
            decryptString("", (ViewConfiguration.getScrollBarSize() >> 8) + 1, subject);
            String subjectText = ((String) subject[0]).intern();
            Object[] detail = new Object[1];
            decryptChars("", KeyEvent.keyCodeFromString(""), "",
                    (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), "", detail);
            ErrorReporter.INSTANCE.onMessage(subjectText, ((String) detail[0]).intern());

        }
    }

    private static int encodedOffset;

    /**
     * Byte table read by decodeName when reflective method names are built; its length also feeds
     * one such call in decryptString.
     */
    private static byte[] encodedBytes;

    /**
     * keyChar, keyInt and keyLongT are masks used by decryptChars, and keyLongS is the permutation
     * key and seed for decryptString; initStatics sets all four.
     */
    private static char keyChar;
    private static int keyInt;
    private static long keyLongT;
    private static long keyLongS;

    // Counters that drive the decoders' and the view model's opaque branches.
    private static int decodeIndex;
    /**
     * All four counters are static, so every instance and every thread reads and rewrites the same
     * values.
     */
    private static int decodeStep;
    private static int flowIndex;
    private static int flowStep;


    static {
        // initEncodedData runs before the counters are set and initStatics after them, and the
        // block completes before any constructor, so the keys and table are in place before an
        // instance method can reach a decoder.
        initEncodedData();
        decodeIndex = 0;
        decodeStep = 1;
        flowIndex = 0;
        flowStep = 1;
        initStatics();
        int next = flowStep + 3;
        flowIndex = next % 128;
        int parity = next % 2;
    }

    /**
     * Looks up provisioning details for the enrollment's token id. With details, it logs their API
     * and status, submits them, and keeps the returned source in pendingSource so
     * handleProvisionResult can detach it. Without details, it ends the flow with the technical
     * error dialog and a warning.
     */
    private static Object provision(Object[] args) {
        CardVerificationViewModel viewModel = (CardVerificationViewModel) args[0];
        EnrollmentResponse enrollment = (EnrollmentResponse) args[1];
        boolean isPrimary = (Boolean) args[2];
        int zero = 2 % 2;
        int next = flowIndex + 53;
        flowStep = next % 128;
        int parity = next % 2;
        String vProvisionedTokenId = enrollment.getProvisionedTokenResponse().getVProvisionedTokenID();
        ProvisioningResult provision = viewModel.cardRepository.getInstrumentDetail(vProvisionedTokenId);
        if (provision != null) {
            Object[] prefix = new Object[1];
            decryptString("", TextUtils.indexOf("", "", 0, 0) + 1, prefix);
            String prefixText = ((String) prefix[0]).intern();
            String api = provision.getApi();
            Object[] separator = new Object[1];
            decryptString("", 1 - (ViewConfiguration.getKeyRepeatDelay() >> 16), separator);
            ConsoleLogger.logLong(TAG, prefixText + api
                    + ((String) separator[0]).intern() + provision.getProvisioningStatus());
            viewModel.pendingSource = viewModel.cardRepository.submitProvisioningResult(vProvisionedTokenId, provision);
            // isPrimary is captured and passed on, so an obsolete-certificate error during
            // provisioning can still trigger its one refresh.
            viewModel.uiState.addSource(viewModel.pendingSource,
                    vstResult -> viewModel.onProvisionSourceChanged(isPrimary, vstResult));
            return null;
        }
        viewModel.showPrimaryButtonLoadingLiveData.postValue(false);
        viewModel.dialogErrorLiveData.postValue(viewModel.resources.getString(R.string.technical_error_message));
        Object[] warning = new Object[1];
        decryptChars("", TextUtils.lastIndexOf("", '0', 0, 0) + 1, "",
                (char) (TextUtils.lastIndexOf("", '0') + 1), "", warning);
        ConsoleLogger.logWarning(TAG, ((String) warning[0]).intern());
        int after = flowIndex + 87;
        flowStep = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    /**
     * decryptChars XORs keyLongT, keyInt and keyChar with one fixed constant before use.
     * decryptString uses keyLongS both masked, for the permutation, and unmasked, as the
     * per-character seed.
     */
    static void initStatics() {
        keyLongT = -4401602456711640011L;
        keyInt = -449360843;
        keyChar = '\u6dee';
        keyLongS = -728255555823386549L;
    }

    /**
     * Sets the table that decodeName reads; it must run before any decoder resolves a method name.
     */
    static void initEncodedData() {
        encodedBytes = new byte[]{};
        encodedOffset = 67;
    }

    // Routes to one of the static bodies; the selector resolves to first + second.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // Worked values: checkViewModelField passes -1548956637 and 1548956638, giving 1 and
        // validateFields; onProvisionResult and onProvisionSourceChanged give 1567640801 -
        // 1567640799 = 2 and handleProvisionResult; provisionCard gives 0. The third argument
        // cancels out, since every bit combination of first, second and third yields first +
        // second.
        int notFirst = ~first;
        int notSecond = ~second;
        int selector = first * 592 + second * -590 + ~(notFirst | second) * -1182
                + (~(first | second) | ~(notFirst | notSecond | ~third)) * -591
                + (third | notFirst | notSecond) * 591;
        // Only 1 and 2 have their own case; every other selector reaches provision.
        switch (selector) {
            case 1:
                return validateFields(args);
            case 2:
                return handleProvisionResult(args);
            default:
                return provision(args);
        }
    }

    // Decodes an obfuscated string through reflectively resolved helpers; skips a 4-char header.
    private static void decryptString(String encodedStr, int key, Object[] result) {
        // Permutes the input with a key derived from keyLongS and the key argument, then rewrites
        // each character from index 4 onward through a reflectively resolved static method. It
        // returns the text after the first four characters in result[0], and any failure, checked
        // or not, leaves through rethrow.
        try {
            int zero = 2 % 2;
            int next = decodeStep + 119;
            int index = next % 128;
            decodeIndex = index;
            int parity = next % 2;
            Object source;
            if (encodedStr != null) {
                index += 119;
                decodeStep = index % 128;
                int innerParity = index % 2;
                source = encodedStr.toCharArray();
            } else {
                source = encodedStr;
            }
            char[] encodedChars = (char[]) source;
            CharPermuter permuter = new CharPermuter();
            // The loop rewrites decoded in place, but decoded[offset % 4] always reads one of the
            // first four characters, which the loop never writes, so they act as a fixed rolling
            // key.
            char[] decoded = CharPermuter.permute(keyLongS ^ 0x5cfb41d05d94ffa8L, encodedChars, key);
            permuter.offset = 4;
            int step = decodeStep + 37;
            decodeIndex = step % 128;
            if (step % 2 != 0) {
                int filler = 2 % 5;
            }
            // permuter.offset is not incremented in this loop body; the second reflective call,
            // which receives the permuter, is what has to advance it for the loop to end.
            while (permuter.offset < decoded.length) {
                int round = decodeStep + 65;
                decodeIndex = round % 128;
                int roundParity = round % 2;
                // count is the zero-based index of the output character: at offset 6 it is 2, and
                // decoded[6] is mixed with decoded[2].
                permuter.count = permuter.offset - 4;
                int position = permuter.offset;
                long mixed = decoded[permuter.offset] ^ decoded[permuter.offset % 4];
                long count = permuter.count;
                long seed = keyLongS;
                Throwable failure;
                invoke: {
                    char charValue;
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = seed;
                        callArgs[1] = count;
                        callArgs[0] = mixed;
                        // Resolved on first use and cached in ReflectionCache.methodCache under
                        // this key, so later characters and later calls reuse the same Method.
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.resolveClass(844 - AndroidCharacter.getMirror('0'),
                                    KeyEvent.normalizeMetaState(0) + 35, (char) (Color.rgb(0, 0, 0) + 16790547));
                            byte low = (byte) -1;
                            byte high = (byte) (low + 4);
                            Object[] name = new Object[1];
                            decodeName(low, high, (byte) (high - 3), name);
                            method = type.getMethod((String) name[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break invoke;
                    }
                    decoded[position] = charValue;
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = permuter;
                        callArgs[0] = permuter;
                        Object method = ReflectionCache.methodCache.get(-158238883);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.resolveClass(1784 - TextUtils.indexOf("", "", 0),
                                    ExpandableListView.getPackedPositionGroup(0L) + 36,
                                    (char) (android.os.Process.myTid() >> 22));
                            byte length = (byte) encodedBytes.length;
                            Object[] name = new Object[1];
                            decodeName((byte) -1, length, (byte) (length - 4), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, callArgs);
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                // Reflection wraps exceptions thrown by the invoked method in
                // InvocationTargetException, so the cause is rethrown when present to surface the
                // original exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Drops the four leading characters, so a 10-character decoded array yields a
            // 6-character string.
            result[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decodes an obfuscated string using a key, a permutation table and a seed character.
    private static void decryptChars(String keyText, int shift, String tableText, char seed, String cipherText,
                                     Object[] result) {
        // Works on copies of the key and table: the first key character is XORed with seed and the
        // third table character is raised by shift. Each output character then comes from the
        // cipher character, a key character updated every round, and three fixed masks. The copies
        // need at least one key character and three table characters, and key[index % 4] reads the
        // first four key characters.
        try {
            int zero = 2 % 2;
            int next = decodeIndex + 87;
            decodeStep = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            Object cipherSource;
            if (cipherText != null) {
                cipherSource = cipherText.toCharArray();
                int inner = decodeIndex + 115;
                decodeStep = inner % 128;
                int innerParity = inner % 2;
            } else {
                cipherSource = cipherText;
            }
            char[] cipherChars = (char[]) cipherSource;
            Object tableSource;
            if (tableText != null) {
                int inner = decodeIndex + 65;
                decodeStep = inner % 128;
                if (inner % 2 == 0) {
                    tableSource = tableText.toCharArray();
                    int fault = 66 / 0;
                } else {
                    tableSource = tableText.toCharArray();
                }
            } else {
                tableSource = tableText;
            }
            char[] tableChars = (char[]) tableSource;
            Object keySource = keyText != null ? keyText.toCharArray() : keyText;
            char[] keyChars = (char[]) keySource;
            CipherState state = new CipherState();
            int keyLength = keyChars.length;
            char[] key = new char[keyLength];
            int tableLength = tableChars.length;
            char[] table = new char[tableLength];
            System.arraycopy(keyChars, 0, key, 0, keyLength);
            System.arraycopy(tableChars, 0, table, 0, tableLength);
            key[0] ^= seed;
            table[2] += (char) shift;
            int outputLength = cipherChars.length;
            char[] output = new char[outputLength];
            // state.index is the output position; the reflective helpers read and update state,
            // including state.current, which becomes the new key character at slot.
            state.index = 0;
            while (state.index < outputLength) {
                Throwable failure;
                invoke: {
                    int tableIndex;
                    int slot;
                    try {
                        Object[] callArgs = {state};
                        Object method = ReflectionCache.methodCache.get(-134573372);
                        if (method == null) {
                            int classId = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1890;
                            int nameLength = 34 - android.os.Process.getGidForName("");
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class type = (Class) ReflectionCache.resolveClass(classId, nameLength,
                                    (char) (634 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)));
                            byte low = (byte) -1;
                            byte high = (byte) (low + 3);
                            Object[] name = new Object[1];
                            decodeName(low, high, (byte) (high - 2), name);
                            method = type.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-134573372, method);
                        }
                        // tableIndex and slot both come from state and index into table and key,
                        // so the helpers must return values within those arrays.
                        tableIndex = (Integer) ((Method) method).invoke(null, callArgs);
                        Object[] slotArgs = {state};
                        Object slotMethod = ReflectionCache.methodCache.get(1197667147);
                        if (slotMethod == null) {
                            Class type = (Class) ReflectionCache.resolveClass(-16776904 - Color.rgb(0, 0, 0),
                                    (ViewConfiguration.getLongPressTimeout() >> 16) + 34,
                                    (char) (27612 - (ViewConfiguration.getDoubleTapTimeout() >> 16)));
                            byte low = (byte) -1;
                            byte high = (byte) (low + 1);
                            Object[] name = new Object[1];
                            decodeName(low, high, (byte) high, name);
                            slotMethod = type.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(1197667147, slotMethod);
                        }
                        slot = (Integer) ((Method) slotMethod).invoke(null, slotArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break invoke;
                    }
                    // The key character at index % 4 is multiplied by 32718 and passed, with the
                    // current table character, to a helper that updates state; at index 5 this
                    // uses key[1].
                    int keyMix = key[state.index % 4] * 32718;
                    char tableChar = table[tableIndex];
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = (int) tableChar;
                        callArgs[1] = keyMix;
                        callArgs[0] = state;
                        Object method = ReflectionCache.methodCache.get(326162110);
                        if (method == null) {
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class type = (Class) ReflectionCache.resolveClass((globalActionKeyTimeout < 0L ? -1
                                    : globalActionKeyTimeout == 0L ? 0 : 1) + 1107, 35 - Color.alpha(0),
                                    (char) (42735 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                            byte low = (byte) -1;
                            byte high = (byte) -low;
                            Object[] name = new Object[1];
                            decodeName(low, high, (byte) (high - 1), name);
                            method = type.getMethod((String) name[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break invoke;
                    }
                    int slotMix = key[slot] * 32718;
                    char slotChar = table[tableIndex];
                    char charValue;
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = (int) slotChar;
                        callArgs[0] = slotMix;
                        Object method = ReflectionCache.methodCache.get(115901644);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            method = ((Class) ReflectionCache.resolveClass((uptimeMillis < 0L ? -1
                                    : uptimeMillis == 0L ? 0 : 1) + 102, 35 - (ViewConfiguration.getTapTimeout() >> 16),
                                    (char) (TextUtils.indexOf("", '0', 0, 0) + 1))).getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(115901644, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break invoke;
                    }
                    // The table and the key both change at slot every round, so each character
                    // depends on all earlier ones and the output must be produced in order.
                    table[slot] = charValue;
                    key[slot] = state.current;
                    int position = state.index;
                    // The masks are narrowed by casts: keyInt's masked value keeps its low 32 bits
                    // and keyChar's its low 16, and the final cast to char keeps 16 bits of the
                    // combined XOR.
                    long mixed = cipherChars[state.index] ^ key[slot] ^ (keyLongT ^ 0xc2ea5de2e5374c35L);
                    output[position] = (char) (int) ((int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ mixed
                            ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
                    state.index++;
                    continue;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            result[0] = new String(output);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a reflective member name from the encoded byte table.
    private static void decodeName(short offset, short base, byte span, Object[] result) {
        // Builds a byte array of length 1 - 2 * span. The first byte is 119 - base, and each later
        // byte lowers the running value by the next table byte, reading from encodedBytes[offset +
        // 5] on. It stops after writing index -2 * span, so span 0 gives one byte and span -1
        // gives three; String(byte[], 0) maps each byte to a char with a zero high byte.
        int index = offset + 4;
        byte[] source = encodedBytes;
        int doubled = span * 2;
        int value = 119 - base;
        byte[] output = new byte[1 - doubled];
        int last = 0 - doubled;
        int position;
        if (source == null) {
            position = 0;
            value += -last;
        } else {
            position = 0;
        }
        while (true) {
            output[position] = (byte) value;
            if (position == last) {
                result[0] = new String(output, 0);
                return;
            }
            index++;
            position++;
            value += -source[index];
        }
    }

    /**
     * The unchecked cast to the inferred type lets any Throwable, checked ones included, leave a
     * method that declares none. It never returns; the RuntimeException return type only lets
     * callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Detaches pendingSource first, so each provisioning attempt is handled once. SUCCESS logs and
     * stores the token for cardId, enables NFC, refreshes the wallet, then posts either the
     * step-up map or the token id. ERROR refreshes the device registration for a primary attempt
     * with an obsolete certificate, and otherwise clears the spinner, reports and forwards the
     * error. Every path returns null.
     */
    private static Object handleProvisionResult(Object[] args) {
        CardVerificationViewModel viewModel = (CardVerificationViewModel) args[0];
        Resource resource = (Resource) args[1];
        boolean isPrimary = (Boolean) args[2];
        int zero = 2 % 2;
        int next = flowIndex + 89;
        flowStep = next % 128;
        if (next % 2 == 0) {
            viewModel.uiState.removeSource(viewModel.pendingSource);
            Resource.Status status = resource.status;
            Resource.Status success = Resource.Status.SUCCESS;
            throw null;
        }
        viewModel.uiState.removeSource(viewModel.pendingSource);
        if (resource.status == Resource.Status.SUCCESS) {
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            Object[] prefix = new Object[1];
            decryptString("", currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1, prefix);
            ConsoleLogger.logLong(TAG, ((String) prefix[0]).intern() + resource.status);
            // The token is read from vtsCard, set by onCardLoaded, and not from the resource,
            // whose data this method never reads.
            ProvisionedToken provisionedToken = viewModel.vtsCard.getProvisionedTokenResponse();
            viewModel.cardRepository.logInstrument(viewModel.cardId);
            // StepUpChallenge wraps the provisioned token; storeToken and storeTokenId both key by
            // cardId, which onVerifyResult set to the verified instrument id.
            viewModel.cardRepository.storeToken(viewModel.cardId, new StepUpChallenge(provisionedToken));
            viewModel.cardRepository.storeTokenId(viewModel.cardId, provisionedToken.getVProvisionedTokenID());
            viewModel.cardRepository.ensureNfcEnabled();
            viewModel.cardRepository.refreshWallet();
            // A null or empty step-up list leads to messageLiveData instead. A list of two
            // requests becomes one map entry whose value holds both converted requests in the same
            // order.
            if (provisionedToken.getStepUpRequest() != null && provisionedToken.getStepUpRequest().size() > 0) {
                HashMap<String, ArrayList<StepUpRequest>> remoteTokenStepUpMap = new HashMap<>();
                ArrayList<com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest> stepUpRequestList =
                        provisionedToken.getStepUpRequest();
                ArrayList<StepUpRequest> list = new ArrayList<>();
                for (com.pelvinex.android.network.services.cbp.vtsmodels.StepUpRequest request : stepUpRequestList) {
                    // StringDecryptor.convert turns each network-model request into the external
                    // StepUpRequest type that stepUpLiveData carries.
                    list.add(StringDecryptor.convert(request, StepUpRequest.class));
                }
                remoteTokenStepUpMap.put(provisionedToken.getVProvisionedTokenID(), list);
                viewModel.stepUpLiveData.postValue(remoteTokenStepUpMap);
                return null;
            }
            viewModel.messageLiveData.postValue(provisionedToken.getVProvisionedTokenID());
            return null;
        }
        if (resource.status == Resource.Status.ERROR) {
            refresh: {
                // Mirrors onCardLoaded: the tracking check runs only for primary attempts, and
                // after the refresh onRefreshAfterProvision reloads from enrollment rather than
                // resubmitting these details.
                if (isPrimary) {
                    int inner = flowStep + 59;
                    flowIndex = inner % 128;
                    if (inner % 2 != 0) {
                        boolean obsolete = viewModel.shouldReportCertificateObsolete(resource);
                        int fault = 30 / 0;
                        if (!obsolete) {
                            break refresh;
                        }
                    } else if (!viewModel.shouldReportCertificateObsolete(resource)) {
                        break refresh;
                    }
                    Object[] message = new Object[1];
                    decryptString("", Drawable.resolveOpacity(0, 0) + 1, message);
                    ConsoleLogger.logVerbose(TAG, ((String) message[0]).intern());
                    LiveData<Resource<DeviceEncryptionInfo>> refreshSource =
                            viewModel.cardRepository.fetchDeviceRegistration();
                    viewModel.uiState.addSource(refreshSource,
                            refreshResult -> viewModel.onRefreshAfterProvision(refreshResult));
                    return null;
                }
            }
            // Errors that do not trigger a refresh clear the spinner and send a report, then pass
            // the error to handleErrorInResponse.
            viewModel.showPrimaryButtonLoadingLiveData.postValue(false);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] subject = new Object[1];
            decryptString("", zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1, subject);
            String subjectText = ((String) subject[0]).intern();
            Object[] detail = new Object[1];
            decryptChars("", TextUtils.indexOf("", "", 0, 0), "", (char) (37878 - Color.blue(0)), "", detail);
            ErrorReporter.INSTANCE.onMessage(subjectText, ((String) detail[0]).intern());
            viewModel.handleErrorInResponse(resource.error);
        }
        return null;
    }

    /**
     * Asks FieldValidator for the first failing validator over the fields and rule for this card
     * id. A failure is published on cardLiveData and returns false; a pass publishes null to clear
     * any earlier failure and returns true. It uses setValue, so the caller must be on the main
     * thread.
     */
    private static Object validateFields(Object[] args) {
        CardVerificationViewModel viewModel = (CardVerificationViewModel) args[0];
        String cardId = (String) args[1];
        List fields = (List) args[2];
        ValidationRule validationRule = (ValidationRule) args[3];
        int zero = 2 % 2;
        int next = flowIndex + 91;
        flowStep = next % 128;
        Validator failIsValidator;
        if (next % 2 == 0) {
            failIsValidator = FieldValidator.findFailedValidator(cardId, fields, validationRule);
            int fault = 61 / 0;
            if (failIsValidator != null) {
                viewModel.cardLiveData.setValue(failIsValidator);
                return false;
            }
        } else {
            failIsValidator = FieldValidator.findFailedValidator(cardId, fields, validationRule);
            if (null != failIsValidator) {
                viewModel.cardLiveData.setValue(failIsValidator);
                return false;
            }
        }
        viewModel.cardLiveData.setValue(null);
        int after = flowStep + 11;
        flowIndex = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return true;
    }
}
