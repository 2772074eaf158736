/*
 * An immutable snapshot of device, network and location facts, plus the user's current activity.
 * DeviceInfoCollector fills it through create. Most values are kept as plain strings, and any of
 * them may be null when collection of that field was excluded. The location provider and location
 * context arrive as strings and are turned into their enum-like types in the constructor. Only
 * locationContext and userActivity can change after construction.
 */
package app.tracking;

import ai.cyrifen.sdk.core.LocationContext;
import ai.cyrifen.sdk.core.LocationProvider;

public final class DeviceInfo
{
    public final String manufacturer;
    public final String model;
    public final String operatingSystem;
    /**
     * Held as text rather than a boolean. DeviceInfoCollector passes String.valueOf of a boolean,
     * so it is "true", "false", or null when excluded.
     */
    public final String isCharging;
    public final String carrierName;
    public final String wifiSsid;
    public final String wifiBssid;
    public final String connectionType;
    public final LocationProvider locationProvider;
    /**
     * Not final, unlike the fields above, so setLocationContext can replace it after construction.
     */
    public LocationContext locationContext;
    public UserActivity userActivity;

    /**
     * The parameter order puts isCharging before operatingSystem, which differs from the field
     * order. Every argument is a String, so swapping two of them still compiles and silently
     * stores values in the wrong fields.
     */
    public DeviceInfo(String manufacturer, String model, String isCharging, String operatingSystem, String carrierName, String wifiSsid, String wifiBssid, String connectionType, String locationProvider, String locationContext, UserActivity activity)
    {
        this.manufacturer = manufacturer;
        this.model = model;
        this.operatingSystem = operatingSystem;
        this.isCharging = isCharging;
        this.carrierName = carrierName;
        this.wifiSsid = wifiSsid;
        this.wifiBssid = wifiBssid;
        this.connectionType = connectionType;
        // Both location values are parsed from their string form here. DeviceInfoCollector.collect
        // turns its enums into strings with getValue before calling create, so the values make a
        // round trip.
        this.locationProvider = LocationProvider.get(locationProvider);
        this.locationContext = LocationContext.get(locationContext);
        userActivity = activity;
    }

    public static DeviceInfo create(String manufacturer, String model, String isCharging, String operatingSystem, String carrierName, String wifiSsid, String wifiBssid, String connectionType, String locationProvider, String locationContext, UserActivity activity)
    {
        return new DeviceInfo(manufacturer, model, isCharging, operatingSystem, carrierName, wifiSsid, wifiBssid, connectionType, locationProvider, locationContext, activity);
    }

    public String getCarrierName()
    {
        return carrierName;
    }

    public String getConnectionType()
    {
        return connectionType;
    }

    public LocationContext getLocationContext()
    {
        return locationContext;
    }

    public LocationProvider getLocationProvider()
    {
        return locationProvider;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public String getModel()
    {
        return model;
    }

    public String getOperatingSystem()
    {
        return operatingSystem;
    }

    public UserActivity getUserActivity()
    {
        return userActivity;
    }

    public String getWifiBssid()
    {
        return wifiBssid;
    }

    public String getWifiSsid()
    {
        return wifiSsid;
    }

    public String getCharging()
    {
        return isCharging;
    }

    public void setLocationContext(LocationContext locationContext)
    {
        this.locationContext = locationContext;
    }


    @Override
    public String toString()
    {
        // The label reads "InformationFields", not the class name. isCharging, locationProvider,
        // locationContext and userActivity are printed without quotes.
        return "InformationFields{manufacturer='" + manufacturer + "', model='" + model + "', operatingSystem='" + operatingSystem + "', isCharging=" + isCharging + ", carrierName='" + carrierName + "', wifiSsid='" + wifiSsid + "', wifiBssid='" + wifiBssid + "', connectionType='" + connectionType + "', locationProvider=" + locationProvider + ", locationContext=" + locationContext + ", userActivity=" + userActivity + "}";
    }
}
