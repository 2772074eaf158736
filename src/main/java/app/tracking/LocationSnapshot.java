/*
 * A mutable copy of an Android Location's position, accuracy, time, speed, bearing and altitude,
 * with the time kept in whole seconds. The copy constructor reads each value from the source once,
 * so later changes to the source do not show here.
 */
package app.tracking;

import android.location.Location;

import java.util.concurrent.TimeUnit;

public class LocationSnapshot {
    public double latitude;
    public double longitude;
    public float horizontalAccuracy;
    public long timeStampSecs;
    public float speed;
    public float course;
    public double altitude;

    /**
     * Leaves every field at zero, for callers that fill it through the setters.
     */
    public LocationSnapshot() {
    }

    /**
     * source must be non-null.
     */
    public LocationSnapshot(Location source) {
        this.latitude = source.getLatitude();
        this.longitude = source.getLongitude();
        this.horizontalAccuracy = source.getAccuracy();
        // Location time is in milliseconds and toSeconds truncates, so 12345 ms becomes 12 s.
        this.timeStampSecs = TimeUnit.MILLISECONDS.toSeconds(source.getTime());
        this.speed = source.getSpeed();
        // course holds the Location bearing.
        this.course = source.getBearing();
        this.altitude = source.getAltitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the float accuracy widened to double, while the setter takes a float.
     */
    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public long getTimeStampSecs() {
        return timeStampSecs;
    }

    public void setTimeStampSecs(long timeStampSecs) {
        this.timeStampSecs = timeStampSecs;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getCourse() {
        return course;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public String toString() {
        // Output starts with 'Location{' rather than the class name and lists the fields in
        // declaration order.
        return "Location{"+
                "latitude="+latitude+
                ", longitude="+longitude+
                ", horizontalAccuracy="+horizontalAccuracy+
                ", timeStampSecs="+timeStampSecs+
                ", speed="+speed+
                ", course="+course+
                ", altitude="+altitude+
                '}';
    }
}
