package app.tracking;

import ai.cyrifen.sdk.core.OpenLocateBasedEndpoint;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every flag is false unless it was set on the builder before build().
 */
public class Settings2 implements SettingsProvider  {
    public boolean highAccuracy;
    public boolean backgroundEnabled;
    public boolean debugMode;
    public boolean verboseLogging;
    public boolean wifiScan;
    public boolean sendImmediately;
    public boolean autoStart;
    public boolean enabled;
    public boolean offline;

    /**
     * Copies every flag once. Booleans are copied by value, so later changes to the builder do not
     * reach this instance.
     */
    public Settings2(SettingsBuilder settingsBuilder) {
        Context context = SettingsBuilder.getContext(settingsBuilder);
        ArrayList<OpenLocateBasedEndpoint> endpoints = SettingsBuilder.getEndpoints(settingsBuilder);
        highAccuracy = SettingsBuilder.isHighAccuracy(settingsBuilder);
        backgroundEnabled = SettingsBuilder.isBackgroundEnabled(settingsBuilder);
        debugMode = SettingsBuilder.isDebugMode(settingsBuilder);
        verboseLogging = SettingsBuilder.isVerboseLogging(settingsBuilder);
        wifiScan = SettingsBuilder.isWifiScan(settingsBuilder);
        sendImmediately = SettingsBuilder.isSendImmediately(settingsBuilder);
        autoStart = SettingsBuilder.isAutoStart(settingsBuilder);
        offline = SettingsBuilder.isOffline(settingsBuilder);
        enabled = SettingsBuilder.isEnabled(settingsBuilder);
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public boolean isVerboseLogging() {
        return verboseLogging;
    }

    @Override
    public boolean isHighAccuracy() {
        return highAccuracy;
    }

    @Override
    public boolean isSendImmediately() {
        return sendImmediately;
    }

    @Override
    public boolean isAutoStart() {
        return autoStart;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    @Override
    public boolean isOffline() {
        return offline;
    }

    @Override
    public boolean isWifiScan() {
        return wifiScan;
    }



    /*
     * Builds the configuration from the builder values. If a URL is supplied, an endpoint is
     * created for it and added to the collection of endpoints.
     */
    public static final class SettingsBuilder {
        public Context context;
        public ArrayList<OpenLocateBasedEndpoint> endpoints;
        public String url;
        public HashMap<String, String> headers;
        public boolean highAccuracy;
        public boolean enabled;
        public boolean backgroundEnabled;
        public boolean debugMode;
        public boolean verboseLogging;
        public boolean wifiScan;
        public boolean sendImmediately;
        public boolean autoStart;
        public boolean offline;

        /**
         * Keeps the application context rather than the one passed in, so a long-lived builder
         * does not hold an Activity; a null context throws here. The endpoint list is kept by
         * reference and build() may add to it, so the caller's list changes too.
         */
        public SettingsBuilder(Context context, ArrayList<OpenLocateBasedEndpoint> endpoints) {
            this.context = context.getApplicationContext();
            this.endpoints = endpoints;
        }

        public static Context getContext(SettingsBuilder settingsBuilder) {
            return settingsBuilder.context;
        }

        /**
         * Returns the list without a type argument; the constructor assigns it to a typed local
         * unchecked.
         */
        public static ArrayList getEndpoints(SettingsBuilder settingsBuilder) {
            return settingsBuilder.endpoints;
        }

        public static boolean isEnabled(SettingsBuilder settingsBuilder) {
            return settingsBuilder.enabled;
        }

        public static boolean isHighAccuracy(SettingsBuilder settingsBuilder) {
            return settingsBuilder.highAccuracy;
        }

        public static boolean isBackgroundEnabled(SettingsBuilder settingsBuilder) {
            return settingsBuilder.backgroundEnabled;
        }


        public static boolean isDebugMode(SettingsBuilder settingsBuilder) {
            return settingsBuilder.debugMode;
        }

        public static boolean isVerboseLogging(SettingsBuilder settingsBuilder) {
            return settingsBuilder.verboseLogging;
        }


        public static boolean isWifiScan(SettingsBuilder settingsBuilder) {
            return settingsBuilder.wifiScan;
        }


        public static boolean isSendImmediately(SettingsBuilder settingsBuilder) {
            return settingsBuilder.sendImmediately;
        }

        public static boolean isAutoStart(SettingsBuilder settingsBuilder) {
            return settingsBuilder.autoStart;
        }

        public static boolean isOffline(SettingsBuilder settingsBuilder) {
            return settingsBuilder.offline;
        }

        /**
         * Appends an endpoint for url only when url is set, creating the list if it is null;
         * headers are passed on unchanged. Each call appends again, so building twice with a url
         * adds the endpoint twice.
         */
        public SettingsProvider build() {
            if(url != null){
                OpenLocateBasedEndpoint endpoint = new OpenLocateBasedEndpoint(url, headers);
                if (endpoints == null) {
                    endpoints = new ArrayList<>();
                }
                endpoints.add(endpoint);
            }
            return new Settings2(this);
        }
    }
}
