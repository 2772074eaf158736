package consent;

/**
 * How the SDK handles consents: whether it shows its own GDPR dialog, whether it may ask for the
 * location permissions, and whether clearing the location permission removes the stored consent.
 * A missing configuration means the defaults below.
 */
public class SdkConfiguration {
    public boolean useGdprFeature = true;
    public boolean askLocationPermissions = true;
    public boolean removeConsentOnPermissionClear = false;

    public boolean removeConsentOnPermissionClear() {
        return removeConsentOnPermissionClear;
    }
}
