/*
 * Builds the process-wide objects when Android creates the application. onCreate fills the static
 * fields that other code reads through App, so those fields hold values only after it has run. The
 * steps go in order: configuration, then Firebase, then the stores over one preferences
 * repository, then services that pair a request object with a store. The analytics and push-token
 * helpers come last. navBarPresence reads the stored context, so it also depends on onCreate
 * having run.
 */
package com.jalverel.helpontour;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.jalverel.helpontour.API.Requests.AppConfigurationRequestImpl;
import com.jalverel.helpontour.API.Requests.NotificationsRequest;
import com.jalverel.helpontour.API.Requests.UserMeRequest;
import com.jalverel.helpontour.API.services.UpdateAppConfigurationService;
import com.jalverel.helpontour.API.services.UpdateCurrentUserService;
import com.jalverel.helpontour.Data.AppConfigurationRepository;
import com.jalverel.helpontour.Data.CartRepository;
import com.jalverel.helpontour.Data.CredentialsStore;
import com.jalverel.helpontour.Data.PreferencesRepository;
import com.jalverel.helpontour.Data.TourRepository;
import com.jalverel.helpontour.Data.UserRepository;
import com.jalverel.helpontour.Data.UserSettingsStore;
import com.jalverel.helpontour.Data.WelcomPageRepository;
import com.jalverel.helpontour.Misc.AppAnalyticsManager;
import com.jalverel.helpontour.Misc.AppStateSwitcher;
import com.jalverel.helpontour.Misc.PushTokensManager;
import com.jalverel.helpontour.Modules.iap.BillingClientManager;
import com.jalverel.helpontour.Modules.notifications.NotificationsManager;
import com.jalverel.helpontour.Modules.notifications.NotificationsRepository;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: loads the UI configuration and creates the stores and services the screens
 * share, once per process, in static fields.
 */
public class App extends Application {

    /**
     * The application context, which lives as long as the process; navBarPresence reads its
     * resources.
     */
    public static Context context;
    public static CredentialsStore credentialsStore;
    public static UserRepository userRepository;
    public static AppConfigurationRepository appConfigurationRepository;
    public static CartRepository cartRepository;
    public static TourRepository tourRepository;
    public static WelcomPageRepository welcomePageRepository;
    public static UserSettingsStore userSettings;
    public static AppStateSwitcher appStateSwitcher;
    public static UpdateAppConfigurationService updateAppConfigurationService;
    public static UpdateCurrentUserService updateCurrentUserService;
    public static NotificationsManager notificationsManager;
    public static BillingClientManager billingClientManager;
    public static PushTokensManager pushTokenManager;
    public static FirebaseAnalytics analytics;
    private static AppAnalyticsManager appAnalyticsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // Runs first, so AppConfig's static fields are filled before any object created below
        // exists.
        AppConfig.load(UIConfig.Companion.loadFromFile());
        // Firebase is initialized before the analytics instance is fetched further down.
        FirebaseApp.initializeApp(context);

        // One preferences file backs every store below.
        PreferencesRepository preferencesRepository = new PreferencesRepository();
        credentialsStore = new CredentialsStore(preferencesRepository);
        userRepository = new UserRepository(preferencesRepository);
        appConfigurationRepository = new AppConfigurationRepository(preferencesRepository);
        cartRepository = new CartRepository(preferencesRepository);
        tourRepository = new TourRepository();
        welcomePageRepository = new WelcomPageRepository(preferencesRepository);
        userSettings = new UserSettingsStore(preferencesRepository);
        // Receives the same credential, user and cart store instances that the static fields
        // expose, so state it changes in them is seen through App too.
        appStateSwitcher = new AppStateSwitcher(credentialsStore, userRepository, cartRepository);

        // Each update service pairs a request object with the repository it writes into, so those
        // repositories must be created before this line.
        updateAppConfigurationService = new UpdateAppConfigurationService(new AppConfigurationRequestImpl(), appConfigurationRepository);
        updateCurrentUserService = new UpdateCurrentUserService(new UserMeRequest(), userRepository);
        // Gets its own NotificationsRepository over the shared preferences; that repository is not
        // kept in any static field.
        notificationsManager = new NotificationsManager(userRepository, credentialsStore,
                new NotificationsRepository(preferencesRepository), new NotificationsRequest());
        billingClientManager = new BillingClientManager(context);

        // Fetched before AppAnalyticsManager, which takes this instance as an argument.
        analytics = FirebaseAnalytics.getInstance(context);
        pushTokenManager = new PushTokensManager(credentialsStore, userRepository);
        appAnalyticsManager = new AppAnalyticsManager(userRepository, analytics);
    }

    /**
     * EXIST when the device draws a navigation bar on screen, i.e. has no hardware Back key.
     */
    public static NavBarPresence navBarPresence() {
        Resources resources = context.getResources();
        // Looks up the framework's own boolean resource by name; getIdentifier returns 0 when no
        // such resource exists.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // Without that resource, a device lacking a hardware Back key is taken to draw the bar.
        // Example: no resource and no Back key gives true, so EXIST.
        boolean shown = id > 0 ? resources.getBoolean(id) : !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return shown ? NavBarPresence.EXIST : NavBarPresence.NOT_EXIST;
    }
}
