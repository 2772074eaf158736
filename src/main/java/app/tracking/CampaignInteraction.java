package app.tracking;

import io.realm.RealmObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's interaction with a campaign (e.g. a shown notification), kept in Realm until it is
 * uploaded. The timestamp identifies it.
 */
public class CampaignInteraction extends RealmObject implements JsonSerializable {

    public String campaign;
    public String placement;
    public String action;
    public long timestamp;

    public CampaignInteraction() {
    }

    public CampaignInteraction(String campaign, String placement, String action) {
        this.campaign = campaign;
        this.placement = placement;
        this.action = action;
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("campaign", campaign).put("placement", placement).put("action", action).put("timestamp", timestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public JSONObject toJsonObject() {
        return toJson();
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
