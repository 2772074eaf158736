/*
 * Holds a rectangle as two ranges of doubles. Range construction throws if a lower bound exceeds
 * its upper bound. shrinkByQuarter narrows the box about its centre, and fitsWithin measures two
 * edges with haversine distances, passing the y value first in each point.
 */
package app.tracking;

import android.util.Range;

public class Range2D {
  public Range<Double> xRange;
  public Range<Double> yRange;

  public Range2D(Double xMin, Double xMax, Double yMin, Double yMax) {
    this(new Range<>(xMin, xMax), new Range<>(yMin, yMax));
  }

  public Range2D(Range<Double> xRange, Range<Double> yRange) {
    this.xRange = xRange;
    this.yRange = yRange;
  }

  public double getXMax() {
    return xRange.getUpper();
  }

  public double getYMax() {
    return yRange.getUpper();
  }

  public double getXMin() {
    return xRange.getLower();
  }

  public double getYMin() {
    return yRange.getLower();
  }

  /**
   * Removes a quarter of each span from both sides, which halves it about its centre. Example: x
   * from 0 to 8 becomes 2 to 6.
   */
  public void shrinkByQuarter() {
    double xRangeFourth = (xRange.getUpper() - xRange.getLower()) / 4d;
    this.xRange = new Range<>(xRange.getLower() + xRangeFourth, xRange.getUpper() - xRangeFourth);

    double yRangeFourth = (yRange.getUpper() - yRange.getLower()) / 4d;
    this.yRange = new Range<>(yRange.getLower() + yRangeFourth, yRange.getUpper() - yRangeFourth);
  }

  /**
   * Returns true when both measured edges fit. The second edge is checked only when the first
   * fits.
   */
  public boolean fitsWithin(double maxDistanceLong, double maxDistanceLat) {
    // Edge along y at xMin, from yMin to yMax, checked against maxDistanceLong.
    double distanceLong = DistanceCalculator.haversineDistance(getYMin(), getXMin(), getYMax(), getXMin());
    if (distanceLong > maxDistanceLong) {
      return false;
    }
    // Edge along x at yMin, from xMin to xMax, checked against maxDistanceLat.
    double distanceLat = DistanceCalculator.haversineDistance(getYMin(), getXMin(), getYMin(), getXMax());
    return distanceLat <= maxDistanceLat;
  }

  @Override
  public String toString() {
    return "[ " + xRange.getLower() + ", " + yRange.getLower() + " ] -> [ " + xRange.getUpper() + ", " + yRange.getUpper() + " ]";
  }
}
