package app.tracking;

/**
 * Calculates distances between coordinates with the haversine formula.
 */
public class DistanceCalculator {

    public static double haversineDistance(double lon1, double lat1, double lon2, double lat2) {
        if (lat1 == lat2 && lon1 == lon2) {
            return 0;
        };

        // Radius of the Earth in m
        int R = 6371008;

        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double delta_phi = Math.toRadians(lat2 - lat1);
        double delta_lambda = Math.toRadians(lon2 - lon1);

        double a = Math.pow(Math.sin(delta_phi / 2), 2) + Math.cos(phi1) * Math.cos(phi2) * Math.pow(Math.sin(delta_lambda / 2), 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return R * c;
    }

}
