package app.tracking;

/**
 * The tracker's configuration, and which device details stay out of a tracked location. Unless a
 * configuration says otherwise, every detail is collected.
 */
public interface SettingsProvider {
    boolean isDebugMode();

    boolean isVerboseLogging();

    boolean isHighAccuracy();

    boolean isSendImmediately();

    boolean isAutoStart();

    boolean isEnabled();

    boolean isBackgroundEnabled();

    boolean isOffline();

    boolean isWifiScan();

    default boolean isManufacturerExcluded() {
        return false;
    }

    default boolean isModelExcluded() {
        return false;
    }

    default boolean isOperatingSystemExcluded() {
        return false;
    }

    default boolean isChargingExcluded() {
        return false;
    }

    default boolean isCarrierNameExcluded() {
        return false;
    }

    default boolean isWifiExcluded() {
        return false;
    }

    default boolean isConnectionTypeExcluded() {
        return false;
    }

    default boolean isLocationProviderExcluded() {
        return false;
    }

    default boolean isLocationContextExcluded() {
        return false;
    }
}
