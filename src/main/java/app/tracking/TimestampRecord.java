/*
 * Realm model holding one long timestamp; createEmpty returns an unmanaged record set to zero.
 */
package app.tracking;

import io.realm.RealmObject;

public class TimestampRecord extends RealmObject {
  public long timestamp;

  public static TimestampRecord createEmpty() {
    TimestampRecord record = new TimestampRecord();
    record.setTimestamp(0);
    return record;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
