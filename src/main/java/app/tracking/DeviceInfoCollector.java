/*
 * Gathers device facts from the Android build, the battery broadcast, telephony, Wi-Fi,
 * connectivity and location helpers, then packs them into a DeviceInfo. The constructor does all
 * the reading, so a collector is fully populated once it is built. Each group is read only when
 * SettingsProvider does not exclude it, and excluded fields stay null. The static collect builds a
 * collector, copies its public fields out, and hands them to DeviceInfo.create.
 */
package app.tracking;

import ai.cyrifen.sdk.core.LocationContext;
import ai.cyrifen.sdk.core.LocationProvider;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfoCollector
{
    /**
     * Each public field is written once by the constructor or the read methods it calls. A field
     * is still null when its group was excluded or its system service was unavailable.
     */
    public Context context;
    public SettingsProvider collectionOptions;
    public String manufacturer;
    public String model;
    public String operatingSystem;
    public String carrierName;
    public String connectionType;
    public String charging;
    public String wifiSsid;
    public String wifiBssid;
    public LocationProvider locationProvider;
    public LocationContext locationContext;

    /**
     * With null options the constructor returns at once, before context is set. Every field then
     * stays null, and collect still returns a DeviceInfo whose values are null apart from the
     * activity.
     */
    public DeviceInfoCollector(Context context, SettingsProvider options)
    {
        if (options == null) {
            return;
        }
        collectionOptions = options;
        this.context = context;

        // Must come after collectionOptions and context are assigned, because readDeviceBuild
        // reads both.
        readDeviceBuild();

        if (!collectionOptions.isCarrierNameExcluded()) {
            readCarrierName();
        }
        if (!collectionOptions.isWifiExcluded()) {
            readWifiInfo();
        }
        if (!collectionOptions.isConnectionTypeExcluded()) {
            readConnectionType();
        }
        if (!collectionOptions.isLocationProviderExcluded()) {
            readLocationProvider();
        }
        if (!collectionOptions.isLocationContextExcluded()) {
            readLocationContext();
        }
    }

    /**
     * The enums are converted back to strings with getValue because DeviceInfo.create takes
     * strings and parses them again. A null enum becomes a null string here.
     */
    public static DeviceInfo collect(Context context, SettingsProvider options, UserActivity activity)
    {

        DeviceInfoCollector collector = new DeviceInfoCollector(context, options);

        String manufacturer = collector.manufacturer;
        String model = collector.model;
        String charging = collector.charging;
        String operatingSystem = collector.operatingSystem;
        String carrierName = collector.carrierName;
        String wifiSsid = collector.wifiSsid;
        String wifiBssid = collector.wifiBssid;
        String connectionType = collector.connectionType;
        String locationProvider = collector.locationProvider == null
                ? null
                : collector.locationProvider.getValue();
        String locationContext = collector.locationContext == null
                ? null
                : collector.locationContext.getValue();

        return DeviceInfo.create(
                manufacturer,
                model,
                charging,
                operatingSystem,
                carrierName,
                wifiSsid,
                wifiBssid,
                connectionType,
                locationProvider,
                locationContext,
                activity
        );
    }

    /**
     * Only forwards to DeviceInfo.create with the same argument order. It does no collection of
     * its own.
     */
    public static DeviceInfo create(String manufacturer, String model, String charging, String operatingSystem, String carrierName, String wifiSsid, String wifiBssid, String connectionType, String locationProvider, String locationContext, UserActivity activity)
    {
        return DeviceInfo.create(manufacturer, model, charging, operatingSystem, carrierName, wifiSsid, wifiBssid, connectionType, locationProvider, locationContext, activity);
    }

    /**
     * If EXTRA_STATUS is missing, the default of 0 does not equal BATTERY_STATUS_CHARGING, so the
     * result is false. Only the charging status counts: a full or discharging battery both give
     * false.
     */
    public final boolean isCharging(Intent batteryStatus)
    {
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * carrierName stays null when the telephony service is unavailable. Otherwise it holds
     * whatever name the network operator reports.
     */
    public final void readCarrierName()
    {
        TelephonyManager telephonyManager = (TelephonyManager)
                (context.getApplicationContext()).getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            carrierName = telephonyManager.getNetworkOperatorName();
        }
    }

    /**
     * Produces one of "cellular", "wifi", "unknown" or "none". Both a missing ConnectivityManager
     * and a missing or disconnected active network give "none". Other connected network types,
     * such as ethernet, fall to "unknown".
     */
    public final void readConnectionType()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                (context.getApplicationContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            connectionType = "none";
            return;
        }

        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    connectionType = "cellular";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "wifi";
                    break;
                default:
                    connectionType = "unknown";
            }
        } else {
            connectionType = "none";
        }
    }

    /**
     * Each Build value is copied only when its exclusion flag is off. For example, a
     * VERSION.RELEASE of "13" becomes operatingSystem "Android 13".
     */
    public final void readDeviceBuild()
    {

        if (!collectionOptions.isManufacturerExcluded()) {
            manufacturer = Build.MANUFACTURER;
        }
        if (!collectionOptions.isModelExcluded()) {
            model = Build.MODEL;
        }
        if (!collectionOptions.isOperatingSystemExcluded()) {
            operatingSystem = "Android " + Build.VERSION.RELEASE;
        }
        if (!collectionOptions.isChargingExcluded()) {
            // Calling registerReceiver with a null receiver registers nothing. It only returns the
            // last sticky ACTION_BATTERY_CHANGED intent, which isCharging then reads.
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            charging = String.valueOf(isCharging(batteryStatus));
        }
    }

    public final void readLocationContext()
    {
        locationContext = LocationContext.getLocationContext();
    }

    public final void readLocationProvider()
    {
        locationProvider = LocationProvider.getLocationProvider(context);
    }

    /**
     * Both Wi-Fi values stay null when either the WifiManager or its connection info is
     * unavailable. Otherwise they are copied as the WifiInfo returns them.
     */
    public final void readWifiInfo()
    {
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                wifiSsid = wifiInfo.getSSID();
                wifiBssid = wifiInfo.getBSSID();
            }
        }
    }

}
