package consent.manager;

import android.text.TextUtils;

import consent.AccuratConfiguration;
import consent.ConsentManagerState;
import consent.ConsentType;
import consent.SdkConfiguration;
import preferences.AppPreferences;

/**
 * The stored configuration of the app (API credentials, package, notification target) and the
 * consents kept for the tracking settings. Everything lives in the app preferences, so every
 * process sees the configuration that initFromUser saved.
 */
public final class ApiCredentials {

    public static boolean isValid(AccuratConfiguration configuration) {
        return configuration != null
                && !TextUtils.isEmpty(configuration.getUsername())
                && !TextUtils.isEmpty(configuration.getPassword());
    }

    public static void saveConfiguration(AccuratConfiguration configuration) {
        AppPreferences.putString("credentials.configuration", configuration.toJson().toString());
    }

    public static AccuratConfiguration getConfiguration() {
        return AccuratConfiguration.fromJson(AppPreferences.getString("credentials.configuration", null));
    }

    public static String getKeyId() {
        AccuratConfiguration configuration = getConfiguration();
        return configuration == null ? null : configuration.getUsername();
    }

    public static String getSecretKey() {
        AccuratConfiguration configuration = getConfiguration();
        return configuration == null ? null : configuration.getPassword();
    }

    public static String getPackageName() {
        AccuratConfiguration configuration = getConfiguration();
        return configuration == null ? null : configuration.getPackageName();
    }

    public static String getTargetClass() {
        AccuratConfiguration configuration = getConfiguration();
        return configuration == null ? null : configuration.getTargetClass();
    }

    /** Names the app's notification channel, so it follows the configured key ID. */
    public static String getIdentifier() {
        return getKeyId();
    }

    public static boolean hasGdprConsent() {
        return ConsentManagerState.consentChecker.hasConsent(ConsentType.GDPR);
    }

    public static boolean hasLocationPermission() {
        return ConsentManagerState.consentChecker.hasConsent(ConsentType.IN_APP_LOCATION);
    }

    public static SdkConfiguration getSettings() {
        SdkConfiguration configuration = ConsentManagerState.load().getConfig();
        return configuration == null ? new SdkConfiguration() : configuration;
    }

    public static String getStoredConsents() {
        return AppPreferences.getString("credentials.consents", "");
    }

    public static void storeConsents(String consents) {
        AppPreferences.putString("credentials.consents", consents);
    }
}
