package app.tracking;

import android.location.Location;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Date;

public class CyrifenLocationBuilder {
    public Date time;
    public Location location;
    public AdvertisingIdClient.Info advertisingInfo;
    public DeviceInfo settings;
    public UserActivity deviceInfo;
    public String sessionId;

    /**
     * A non-null time selects the time and session form, and location, advertising info and device
     * data are ignored; with no time, the session id is ignored.
     */
    public CyrifenLocation build() {
        if(time == null) {
            return new CyrifenLocation(location, advertisingInfo, settings, deviceInfo);
        } else {
            return new CyrifenLocation(time, sessionId);
        }
    }

    public CyrifenLocationBuilder setAdvertisingInfo(AdvertisingIdClient.Info advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
        return this;
    }

    public CyrifenLocationBuilder setTime(Date time) {
        this.time = time;
        return this;
    }

    /**
     * Null leaves the user activity from an earlier call in place rather than clearing it.
     */
    public CyrifenLocationBuilder setSettings(DeviceInfo settings) {
        this.settings = settings;
        if(settings != null) {
            this.deviceInfo = settings.getUserActivity();
        }
        return this;
    }

    public CyrifenLocationBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public CyrifenLocationBuilder setLocation(Location location) {
        this.location = location;
        return this;
    }
}
