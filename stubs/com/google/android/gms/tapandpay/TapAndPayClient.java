// Stands in for com.google.android.gms.tapandpay.TapAndPayClient of Google's tapandpay library, which
// Google hands out privately and no registry serves. It talks to the device's wallet (kept in memory by
// Wallet): the wallet is created on request, push provisioning asks the issuer's credentials generator
// for the opaque payment card and adds the token it was given, tokenize activates a token, listTokens
// returns what the wallet holds. Results come as Tasks of the served play-services-tasks; a call that
// needs a wallet fails with status 15002 (no active wallet) until one is created. The wallet's screens
// are started for result with an Intent that carries what the wallet did.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsRequest;
import com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsResponse;
import com.google.android.gms.tapandpay.issuer.PaymentCredentialsGenerator;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeResult;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenizationOutcome;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TapAndPayClient {
    static final int NO_ACTIVE_WALLET = 15002;
    static final int TOKEN_STATE_ACTIVE = 5;
    static final String EXTRA_PUSH_TOKENIZE_RESULT = "com.google.android.gms.tapandpay.extra.PUSH_TOKENIZE_RESULT";
    static final String EXTRA_ISSUER_TOKEN_ID = "com.google.android.gms.tapandpay.extra.ISSUER_TOKEN_ID";
    static final String EXTRA_WALLET_ID = "com.google.android.gms.tapandpay.extra.WALLET_ID";

    private static final ExecutorService WALLET_THREAD = Executors.newSingleThreadExecutor();
    private static final AtomicInteger PENDING_INTENTS = new AtomicInteger();
    private static final long GENERATE_TIMEOUT_SECONDS = 60;

    private final Context context;
    private final Wallet wallet = Wallet.INSTANCE;

    TapAndPayClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<String> getActiveWalletId() {
        String walletId = wallet.walletId();
        return walletId != null ? Tasks.forResult(walletId) : noWallet();
    }

    public Task<String> getStableHardwareId() {
        return Tasks.forResult(wallet.stableHardwareId());
    }

    public Task<List<TokenInfo>> listTokens() {
        return wallet.walletId() != null ? Tasks.forResult(wallet.tokens()) : noWallet();
    }

    public void createWallet(Activity activity, int requestCode) {
        String walletId = wallet.create();
        activity.startActivityForResult(screen("CREATE_WALLET").putExtra(EXTRA_WALLET_ID, walletId), requestCode);
    }

    /** Activates the token that the issuer names (adding it when the wallet does not hold it yet). */
    public void tokenize(Activity activity, String issuerTokenId, int tokenServiceProvider, String displayName,
                         int network, int requestCode) {
        wallet.create();
        TokenInfo token = wallet.find(issuerTokenId, tokenServiceProvider);
        if (token == null) {
            wallet.add(issuerTokenId, lastFourOf(displayName), network, tokenServiceProvider, displayName,
                    TOKEN_STATE_ACTIVE);
        } else if (token.getTokenState() != TOKEN_STATE_ACTIVE) {
            wallet.replace(token, token.withState(TOKEN_STATE_ACTIVE));
        }
        activity.startActivityForResult(screen("TOKENIZE").putExtra(EXTRA_ISSUER_TOKEN_ID, issuerTokenId),
                requestCode);
    }

    /** Makes the named token the wallet's default, when the wallet holds it. */
    public void requestSelectToken(Activity activity, String issuerTokenId, int tokenServiceProvider,
                                   int requestCode) {
        TokenInfo token = wallet.find(issuerTokenId, tokenServiceProvider);
        if (token != null) {
            wallet.makeDefault(token);
        }
        Intent screen = screen("SELECT_TOKEN");
        if (token != null) {
            screen.putExtra(EXTRA_ISSUER_TOKEN_ID, issuerTokenId);
        }
        activity.startActivityForResult(screen, requestCode);
    }

    /**
     * Push-provisions the card of the request. The result is the PendingIntent of the wallet's
     * push-tokenize screen; its Intent carries the PushTokenizeResult of what the wallet did.
     */
    public Task<PendingIntent> pushTokenize(PushTokenizeRequest request) {
        if (wallet.walletId() == null) {
            return noWallet();
        }
        TaskCompletionSource<PendingIntent> source = new TaskCompletionSource<>();
        WALLET_THREAD.execute(() -> {
            try {
                PushTokenizeResult result = provision(request);
                Intent data = screen("PUSH_TOKENIZE").putExtra(EXTRA_PUSH_TOKENIZE_RESULT, result);
                source.setResult(PendingIntent.getActivity(context, PENDING_INTENTS.incrementAndGet(), data,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            } catch (RuntimeException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private PushTokenizeResult provision(PushTokenizeRequest request) {
        PaymentCredentialsGenerator generator = request.getPaymentCredentialsGenerator();
        if (generator == null) {
            return failed(CommonStatusCodes.DEVELOPER_ERROR);
        }
        boolean googleCardRequested = generator.getGoogleOpaquePaymentCardSupported();
        GeneratePaymentCredentialsResponse response;
        try {
            Future<GeneratePaymentCredentialsResponse> future =
                    generator.generate(new GeneratePaymentCredentialsRequest(wallet.newSessionId(), googleCardRequested));
            response = future.get(GENERATE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            return failed(CommonStatusCodes.TIMEOUT);
        } catch (Exception e) {
            return failed(CommonStatusCodes.INTERNAL_ERROR);
        }
        byte[] opaqueCard = response != null ? response.getOpaquePaymentCard() : null;
        if (opaqueCard == null || opaqueCard.length == 0) {
            return failed(CommonStatusCodes.INTERNAL_ERROR);
        }
        TokenInfo token = null;
        for (TokenInfo held : wallet.tokens()) {
            if (held.getTokenServiceProvider() == request.getTokenServiceProvider()
                    && held.getFpanLastFour().equals(request.getLastDigits())) {
                token = held;
            }
        }
        if (token == null) {
            token = wallet.add(wallet.newIssuerTokenId(), request.getLastDigits(), request.getNetwork(),
                    request.getTokenServiceProvider(), request.getDisplayName(), TOKEN_STATE_ACTIVE);
        }
        boolean cardAdded = googleCardRequested && response.getGoogleOpaquePaymentCard() != null
                && response.getGoogleOpaquePaymentCard().length > 0;
        int cardStatus = cardAdded ? CommonStatusCodes.SUCCESS
                : googleCardRequested ? CommonStatusCodes.INTERNAL_ERROR : CommonStatusCodes.CANCELED;
        return new PushTokenizeResult(cardAdded, cardStatus,
                new TokenizationOutcome(true, CommonStatusCodes.SUCCESS, token.getIssuerTokenId()));
    }

    private static PushTokenizeResult failed(int status) {
        return new PushTokenizeResult(false, status, new TokenizationOutcome(false, status, null));
    }

    private Intent screen(String action) {
        return new Intent("com.google.android.gms.tapandpay." + action).setPackage(context.getPackageName());
    }

    private static String lastFourOf(String displayName) {
        if (displayName == null) {
            return "";
        }
        int start = displayName.length();
        while (start > 0 && Character.isDigit(displayName.charAt(start - 1)) && displayName.length() - start < 4) {
            start--;
        }
        return displayName.substring(start);
    }

    private static <T> Task<T> noWallet() {
        return Tasks.forException(new ApiException(new Status(NO_ACTIVE_WALLET, "No active wallet")));
    }
}
