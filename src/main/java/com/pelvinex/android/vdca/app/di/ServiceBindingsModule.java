/*
 * Declares how Dagger builds the app's service-layer types. Three static @Provides methods
 * construct objects directly, and because they are static, the factory classes in this package
 * call them without a module instance. Each abstract @Binds method maps an interface to an
 * implementation that Dagger must already know how to build, so a request for the interface yields
 * that implementation.
 */
package com.pelvinex.android.vdca.app.di;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.authcode.AuthCodeRepository;
import com.pelvinex.android.vdca.app.authcode.AuthCodeDataSource;
import com.pelvinex.android.vdca.app.failure.AuthFlow;
import com.pelvinex.android.vdca.app.failure.ProbeAuthFlow;
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter;
import com.pelvinex.android.vdca.app.cl.CardDataSource;
import com.pelvinex.android.vdca.app.cl.CardDataViewModel;
import com.pelvinex.android.vdca.app.cards.CardDeletePresenter;
import com.pelvinex.android.vdca.app.cards.PresenterContract;
import com.pelvinex.android.vdca.app.report.CardLookupSource;
import com.pelvinex.android.vdca.app.report.CardLookupViewModel;
import com.pelvinex.android.vdca.app.authprobe.AuthProbeService;
import com.pelvinex.android.vdca.app.authprobe.CardRepository;
import com.pelvinex.android.vdca.app.cardstatus.CardStatusRepository;
import com.pelvinex.android.vdca.app.cardstatus.CardVerificationViewModel;
import com.pelvinex.android.vdca.app.account.CredentialsApi;
import com.pelvinex.android.vdca.app.account.CredentialsViewModel;
import com.pelvinex.android.vdca.app.crypto2.CryptoHelper;
import com.pelvinex.android.vdca.app.crypto2.CryptoSupport;
import com.pelvinex.android.vdca.app.cardpresenter.CardViewModel;
import com.pelvinex.android.vdca.app.cardpresenter.DigitalCardPresenter;
import com.pelvinex.android.vdca.app.dispatcher.DefaultDispatchers;
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import com.pelvinex.android.vdca.app.legacysignin.EnrollmentApi;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.items.ItemsSource;
import com.pelvinex.android.vdca.app.items.ItemsViewModel;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.otp2.OtpRepository;
import com.pelvinex.android.vdca.app.otp2.OtpRepositoryImpl;
import com.pelvinex.android.vdca.app.biometric3.SessionHandle;
import com.pelvinex.android.vdca.app.session.PaymentSettings;
import com.pelvinex.android.vdca.app.session.SettingsRepository;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

@Module
public abstract class ServiceBindingsModule {

    /**
     * Hands all five dependencies to a new ProbeAuthFlow; with no scope annotation, each AuthFlow
     * request builds a new one. SessionHandlerFactory.create calls this method directly.
     */
    @Provides
    static AuthFlow provideAuthFlow(ServiceLocator serviceLocator, AppIdentity appIdentity, WalletManager walletManager, AccountManager accountManager, DispatcherProvider dispatcherProvider) {
        return new ProbeAuthFlow(serviceLocator, appIdentity, walletManager, accountManager, dispatcherProvider);
    }

    /**
     * Returns an AuthProbeService typed as CardRepository, built from the locator, app identity
     * and account manager; BoundHandlerFactory.create reaches it the same way.
     */
    @Provides
    static CardRepository provideCardRepository(ServiceLocator serviceLocator, AppIdentity appIdentity, AccountManager accountManager) {
        return new AuthProbeService(serviceLocator, appIdentity, accountManager);
    }

    /**
     * Takes no inputs and defers to DefaultDispatchers.getInstance; ServiceFactory wraps this call
     * with Dagger's non-null check.
     */
    @Provides
    static DispatcherProvider provideDispatcherProvider() {
        return DefaultDispatchers.getInstance();
    }

    @Binds
    public abstract SettingsRepository bindSettingsRepository(PaymentSettings settings);

    @Binds
    public abstract CredentialsApi bindCredentialsApi(CredentialsViewModel credentialsViewModel);

    @Binds
    public abstract CryptoSupport bindCryptoSupport(CryptoHelper cryptoHelper);

    @Binds
    public abstract ItemsSource bindItemsSource(ItemsViewModel itemsViewModel);

    @Binds
    public abstract CardDataSource bindCardDataSource(CardDataViewModel  cardDataViewModel);

    /**
     * CardDeletePresenter answers requests for PresenterContract; switching implementations means
     * changing only this parameter type.
     */
    @Binds
    public abstract PresenterContract bindPresenterContract(CardDeletePresenter presenter);

    @Binds
    public abstract AuthCodeDataSource bindAuthCodeSource(AuthCodeRepository authCodeRepository);

    @Binds
    public abstract EnrollmentApi bindDmsRepository(DmsRepository dmsRepository);

    @Binds
    public abstract CardViewModel bindCardViewModel(DigitalCardPresenter digitalCardPresenter);

    @Binds
    public abstract SessionHandle bindSessionHandle(BiometricPresenter biometricPresenter);

    @Binds
    public abstract CardStatusRepository bindCardStatusRepository(CardVerificationViewModel cardVerificationViewModel);

    @Binds
    public abstract CardLookupSource bindCardLookupSource(CardLookupViewModel  cardLookupViewModel);

    /**
     * Any class that injects OtpRepository receives an OtpRepositoryImpl, whose own dependencies
     * Dagger resolves from the graph.
     */
    @Binds
    public abstract OtpRepository bindOtpRepository(OtpRepositoryImpl presenter);

}
